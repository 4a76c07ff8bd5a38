// Stand-in for the OkGo library (com.lzy.okgo), written for this app from its call sites; not the library's code.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.HttpUrl;

/** GET: the params go into the query string. */
public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest() {
        HttpUrl.Builder b = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) b.addQueryParameter(e.getKey(), e.getValue());
        return new okhttp3.Request.Builder().url(b.build()).get().build();
    }
}
