// Stand-in for the OkGo library (com.lzy.okgo), written for this app from its call sites; not the library's code.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private final OkHttpClient client = new OkHttpClient();
    /** Calls sent and not yet answered on the main thread. */
    public final List<Call> pending = new CopyOnWriteArrayList<>();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    /** Nothing to set up: the OkHttp client needs no context. */
    public OkGo init(Application app) {
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** Cancels the calls sent with this tag; their callbacks are not called. */
    public void cancelTag(Object tag) {
        for (Call call : pending) {
            if (call.request().tag() == tag) call.cancel();
        }
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
