// Stand-in for the OkGo library (com.lzy.okgo), written for this app from its call sites; not the library's code.
package com.lzy.okgo.callback;

/** Delivers the response body as a String. */
public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        try {
            return response.body().string();
        } finally {
            response.close();
        }
    }
}
