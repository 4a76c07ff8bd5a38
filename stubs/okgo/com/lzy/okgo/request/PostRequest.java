// Stand-in for the OkGo library (com.lzy.okgo), written for this app from its call sites; not the library's code.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** POST: a JSON body when upJson was given, multipart when a File param exists, a form otherwise. */
public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private String json;

    public PostRequest(String url) {
        super(url);
    }

    /** The whole body; params are not sent then. */
    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    @Override
    protected okhttp3.Request generateRequest() {
        RequestBody body;
        if (json != null) {
            body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        } else if (!files.isEmpty()) {
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) b.addFormDataPart(e.getKey(), e.getValue());
            for (Map.Entry<String, File> e : files.entrySet()) {
                File f = e.getValue();
                String type = URLConnection.guessContentTypeFromName(f.getName());
                b.addFormDataPart(e.getKey(), f.getName(),
                        RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), f));
            }
            body = b.build();
        } else {
            FormBody.Builder b = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) b.add(e.getKey(), e.getValue());
            body = b.build();
        }
        return new okhttp3.Request.Builder().url(url).post(body).build();
    }
}
