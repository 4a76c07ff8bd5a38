/*
 * Base callback for OkGo requests: before each request it adds the stored user id and login token
 * as parameters, and when the response arrives it turns the body into T, either as the raw string
 * or through Gson.
 */
package com.telvaren.reporterstation.callback;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;
import com.telvaren.reporterstation.MyApp;
import com.telvaren.reporterstation.util.ReporterSP;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * 解析返回的 json：T 为 String 时原样返回，否则按完整泛型用 Gson 解析。
 * 服务器返回 success=false 时也走 onSuccess，由调用方判断。
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    public JsonCallback() {
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        // 每个请求都带上当前登录用户
        ReporterSP sp = ReporterSP.getInstance(MyApp.getContext());
        // Both values are read from ReporterSP on every start, so a login or logout takes effect
        // on the next request.
        request.params("userId", sp.getUserId());
        request.params("token", sp.getLoginToken());
    }

    @SuppressWarnings("unchecked")
    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        // T is read from the concrete class's generic superclass, so the callback must be a
        // subclass that names the type, as in new DialogCallback<UpdateBean>(activity) {...}; a
        // raw instance fails the ParameterizedType cast.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        ResponseBody body = response.body();
        try {
            if (type == String.class) return (T) body.string();
            return new Gson().fromJson(body.charStream(), type);
        } finally {
            // Closing in finally releases the response whether reading succeeds or throws.
            response.close();
        }
    }
}
