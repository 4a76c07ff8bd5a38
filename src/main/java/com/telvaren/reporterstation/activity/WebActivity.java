/*
 * Shows a web page in a WebView, taking the toolbar title from the intent extra title and the
 * address from the extra url. The back key steps back through the page history before it closes
 * the activity.
 */
package com.telvaren.reporterstation.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telvaren.reporterstation.R;

/**
 * 网页：extra url 为地址，title 为标题
 */
public class WebActivity extends BaseActivity {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.web_view)
    WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbarTitle.setText(getIntent().getStringExtra("title"));
        String url = getIntent().getStringExtra("url");
        // An address with no scheme gets the http scheme prepended, while an empty or null url is
        // passed on unchanged.
        if (!TextUtils.isEmpty(url) && Uri.parse(url).getScheme() == null) {
            url = "http://" + url;  //公司网址可能没有 http://
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @OnClick(R.id.back)
    public void onViewClicked(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
