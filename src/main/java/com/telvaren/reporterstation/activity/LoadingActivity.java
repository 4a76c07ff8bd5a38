/*
 * Splash screen that waits half a second and then routes the user. It reads the stored user id and
 * login token in onCreate and posts a delayed message to its handler. The handler opens
 * LoginActivity when either value is empty and MainActivity otherwise, finishing itself in both
 * cases.
 */
package com.telvaren.reporterstation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.util.ReporterSP;
import com.telvaren.reporterstation.util.StatusBarUtil;

public class LoadingActivity extends AppCompatActivity {
    public final int MSG_FINISH_LAUNCHERACTIVITY = 500;

    private Context mContext;
    /**
     * Read once in onCreate and checked only when the delayed message runs.
     */
    private String userId, loginToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_loading);
        //debug模式
        MobclickAgent.setDebugMode(false);
        //替换状态栏
        StatusBarUtil.setTranslucent(this, 0);
        //获取sheredPreference中的数据
        userId = ReporterSP.getInstance(mContext).getUserId();
        loginToken = ReporterSP.getInstance(mContext).getLoginToken();
        // The first argument is the code matched in handleMessage; the second is the delay in
        // milliseconds.
        mHandler.sendEmptyMessageDelayed(MSG_FINISH_LAUNCHERACTIVITY, 500);
    }

    public Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FINISH_LAUNCHERACTIVITY:
                    // TextUtils.isEmpty treats both null and "" as empty, so a missing value in
                    // either field leads to the login screen.
                    if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(loginToken)) {
                        startActivity(new Intent(LoadingActivity.this, LoginActivity.class));
                    } else {
                        startActivity(new Intent(LoadingActivity.this, MainActivity.class));
                    }
                    finish();
                    break;
            }
        }
    };
}
