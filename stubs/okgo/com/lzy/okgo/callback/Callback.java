// Stand-in for the OkGo library (com.lzy.okgo), written for this app from its call sites; not the library's code.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Request callbacks. onStart runs on the calling thread before the request is built; convertResponse runs on
 * OkHttp's thread; onSuccess or onError, then onFinish, run on the main thread.
 */
public interface Callback<T> {
    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onCacheSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    T convertResponse(okhttp3.Response response) throws Throwable;
}
