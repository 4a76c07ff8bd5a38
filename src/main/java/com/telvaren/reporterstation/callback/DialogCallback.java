/*
 * A JsonCallback that shows a spinner dialog on the given Activity from the start of a request
 * until it finishes; the dialog is built once per callback and reused for each of its requests.
 */
package com.telvaren.reporterstation.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Window;

import com.lzy.okgo.request.base.Request;

/**
 * 请求网络时显示进度框
 */
public abstract class DialogCallback<T> extends JsonCallback<T> {

    private ProgressDialog dialog;

    public DialogCallback(Activity activity) {
        dialog = new ProgressDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside touches do not dismiss it; only onFinish or the back key does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("请求网络中...");
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        // Calling super first keeps the userId and token parameters that JsonCallback adds.
        super.onStart(request);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
