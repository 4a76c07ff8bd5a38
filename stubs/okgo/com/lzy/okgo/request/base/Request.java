// Stand-in for the OkGo library (com.lzy.okgo), written for this app from its call sites; not the library's code.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/** A request under construction; R is the concrete request type so that the fluent calls keep it. */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Map<String, File> files = new LinkedHashMap<>();
    protected Object tag;

    protected Request(String url) {
        this.url = url;
    }

    /** OkGo.cancelTag(tag) cancels the request and drops its answer. */
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** No cache: every mode goes to the network. */
    public R cacheMode(CacheMode cacheMode) {
        return (R) this;
    }

    /** A null value is left out. */
    public R params(String key, String value) {
        if (value != null) params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, File file) {
        if (file != null) files.put(key, file);
        return (R) this;
    }

    protected abstract okhttp3.Request generateRequest();

    /** Sends asynchronously: onStart now, then onSuccess or onError and onFinish on the main thread, unless cancelled. */
    public void execute(final Callback<T> callback) {
        callback.onStart(this);
        final Handler main = new Handler(Looper.getMainLooper());
        final Call call = OkGo.getInstance().getOkHttpClient().newCall(generateRequest().newBuilder().tag(tag).build());
        OkGo.getInstance().pending.add(call);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(Response.<T>error(e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    deliver(Response.<T>error(new IOException("HTTP " + response.code() + " " + response.message())));
                    return;
                }
                try {
                    deliver(Response.success(callback.convertResponse(response)));
                } catch (Throwable t) {
                    deliver(Response.<T>error(t));
                }
            }

            private void deliver(final Response<T> result) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        OkGo.getInstance().pending.remove(call);
                        if (call.isCanceled()) return;
                        if (result.getException() == null) callback.onSuccess(result);
                        else callback.onError(result);
                        callback.onFinish();
                    }
                });
            }
        });
    }
}
