/*
 * Serves as the base for screens. onCreate locks portrait orientation, sets the layout the
 * subclass returns from getLayoutId, styles the status bar, binds views and registers the activity
 * with MyApp. onDestroy unregisters it and releases the ImmersionBar state. onResume and onPause
 * report each screen to MobclickAgent.
 */
package com.telvaren.reporterstation.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.telvaren.reporterstation.MyApp;
import com.telvaren.reporterstation.R;

/**
 * activity基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Context mContext;

    protected abstract
    @LayoutRes
    int getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // setContentView must run before ButterKnife.bind so the bound views exist, which is why
        // subclasses read them only after calling super.onCreate.
        setContentView(getLayoutId());
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.baseColor)
                .init();
        ButterKnife.bind(this);
        mContext = this;
        getMyApp().AddContextStack(mContext);
    }

    protected MyApp getMyApp() {
        return (MyApp) this.getApplication();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the entry that AddContextStack added in onCreate.
        if (getApplication() != null) {
            ((MyApp) getApplication()).removeContext(this);
        }
        ImmersionBar.with(this).destroy();
    }

    public void showToast(View view, String msg) {
        Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();
    }

    //    统计和分析在activity的基类中添加
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
