/*
 * User agreement screen showing the activity_protocol layout; tapping tv_back finishes the
 * activity.
 */
package com.telvaren.reporterstation.activity;

import android.view.View;

import butterknife.OnClick;

import com.telvaren.reporterstation.R;

/**
 * 用户协议
 */
public class protocolActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_protocol;
    }

    @OnClick(R.id.tv_back)
    public void onViewClicked(View view) {
        finish();
    }
}
