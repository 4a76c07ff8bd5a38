/*
 * Settings screen built from activity_setting, whose back control simply finishes the activity.
 */
package com.telvaren.reporterstation.activity;

import com.telvaren.reporterstation.R;

import butterknife.OnClick;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }
}
