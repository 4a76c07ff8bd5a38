// Stand-in for the OkGo library (com.lzy.okgo), written for this app from its call sites; not the library's code.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> implements Callback<T> {

    @Override
    public void onStart(Request<T, ? extends Request> request) {
    }

    @Override
    public void onCacheSuccess(Response<T> response) {
    }

    @Override
    public void onError(Response<T> response) {
        Log.e("OkGo", "request failed", response.getException());
    }

    @Override
    public void onFinish() {
    }
}
