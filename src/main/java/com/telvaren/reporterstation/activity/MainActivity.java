/*
 * Hosts the four main tabs in a ViewPager kept in step with a bottom radio group. On create it
 * registers with EventBus, builds the tabs and asks the server for the latest version. If the
 * server reports a higher version code, it hands the stored response to the update library through
 * a custom parser. It also offers a non-cancelable re-login dialog, toolbar shortcuts, an event
 * that jumps to the interview-info tab, and a double back press to quit.
 */
package com.telvaren.reporterstation.activity;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.telvaren.reporterstation.MyApp;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.bean.UpdateBean;
import com.telvaren.reporterstation.eventbus.MessageEvent;
import com.telvaren.reporterstation.fragment.CaifangFragment;
import com.telvaren.reporterstation.fragment.MyFragment;
import com.telvaren.reporterstation.fragment.NewsFragment;
import com.telvaren.reporterstation.fragment.YuyueFragment;
import com.telvaren.reporterstation.util.AppUtils;
import com.telvaren.reporterstation.util.ReporterSP;

import ezy.boost.update.IUpdateParser;
import ezy.boost.update.UpdateInfo;
import ezy.boost.update.UpdateManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面：采访预约、采访信息、相关消息、个人中心
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.rb_reservation)
    public RadioButton rb_reservation;

    @BindView(R.id.rb_interviewInfo)
    public RadioButton rb_interviewInfo;

    @BindView(R.id.rb_news)
    public RadioButton rb_news;

    @BindView(R.id.my)
    public RadioButton my;

    @BindView(R.id.toolbar_title)
    public TextView toolbarTitle;

    @BindView(R.id.iv_setting)
    public ImageView iv_setting;

    @BindView(R.id.iv_search)
    public ImageView iv_search;

    @BindView(R.id.iv_addNew)
    ImageView iv_addNew;

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.rg)
    RadioGroup rg;
    private List<Fragment> fragments;
    Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Paired with the unregister in onDestroy; onEvent receives messages only between the two
        // calls.
        EventBus.getDefault().register(this);
        initView();
        checkUpdata();
    }

    String mUpdateUrl = "http://updates.example/androidUpdateInfo/rs" +
        ".apk";//最新更新地址
    /**
     * mCheckUrl is fetched twice: once by checkUpdata through OkGo, and again by UpdateManager
     * inside check, whose parser ignores that second response.
     */
    String mCheckUrl = "http://api.example:8080/reportercenter-api/company/checkAndroidAppVer";
    /**
     * Set by the success callback in checkUpdata and read later by the parser in check, so check
     * must not run before a successful version check.
     */
    private UpdateBean updateBean;
    private String replaceDesc;

    /**
     * 检查最新版本是否需要更新
     */
    private void checkUpdata() {
        OkGo.<String>get(mCheckUrl).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Logger.json(response.body());
                updateBean = new Gson().fromJson(response.body(), UpdateBean.class);
                // Turns each literal backslash followed by n in the description into a real line
                // break before it becomes the update content.
                replaceDesc = updateBean.getValue().getDesc().replace("\\n", "\n");
                // Only a strictly higher server version code starts the update flow: local 5
                // against server 6 calls check, while 6 against 6 does nothing. A non-numeric
                // verCode makes parseInt throw here.
                if (AppUtils.getVersionCode(getApplicationContext()) < Integer.parseInt(updateBean.getValue().getVerCode())) {
                    // Requests manual mode with an update present, not forced, not silent and not
                    // ignorable, and passes 998 through as the notification id.
                    check(true, true, false, false, false, 998);
                }
            }
        });
    }

    void check(boolean isManual, boolean hasUpdate, boolean isForce, boolean isSilent, boolean isIgnorable, int notifyId) {
        UpdateManager.Builder manager = UpdateManager.create(this);
        manager.setUrl(mCheckUrl)
                .setNotifyId(notifyId)
                .setManual(isManual)
                .setParser(new IUpdateParser() {
                    @Override
                    public UpdateInfo parse(String source) throws Exception {
                        UpdateInfo info = new UpdateInfo();
                        info.hasUpdate = hasUpdate;
                        info.updateContent = replaceDesc;
                        info.versionCode = Integer.parseInt(updateBean.getValue().getVerCode());
                        info.versionName = "v" + updateBean.getValue().getVerName();
                        info.url = mUpdateUrl;
                        info.md5 = "8E:FA:53:A6:09:B8:85:F5:BF:D3:8F:7E:FA:55:58:12";
                        // A missing or non-numeric size makes Long.parseLong throw inside the
                        // library's parse call.
                        info.size = Long.parseLong(updateBean.getValue().getSize());
                        info.isForce = isForce;
                        info.isIgnorable = isIgnorable;
                        info.isSilent = isSilent;
                        return info;
                    }
                })
                .check();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    private void initView() {
        //添加四个Fragment
        fragments = new ArrayList<>();
        fragments.add(new YuyueFragment());
        fragments.add(new CaifangFragment());
        fragments.add(new NewsFragment());
        fragments.add(new MyFragment());
        //设置默认显示
        rb_reservation.setChecked(true);
        viewPager.setCurrentItem(0);
        //设置缓存
        viewPager.setOffscreenPageLimit(3);
        // The adapter returns the prebuilt instances by position, so the list order must match the
        // radio cases: 0 reservation, 1 interview info, 2 news, 3 my.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe checks the matching radio button, which fires the group listener below.
                // That listener asks for the page that is already current, so the two listeners do
                // not loop.
                switch (position) {
                    case 0:
                        rb_reservation.setChecked(true);
                        break;
                    case 1:
                        rb_interviewInfo.setChecked(true);
                        break;
                    case 2:
                        rb_news.setChecked(true);
                        break;
                    case 3:
                        my.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //底部选择点击跳转
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_reservation:
                        Log.e("yuyue", "rb_reservation");
                        // Passing false jumps to the page without the scroll animation.
                        viewPager.setCurrentItem(0, false);
                        break;
                    case R.id.rb_interviewInfo:
                        viewPager.setCurrentItem(1, false);
                        break;
                    case R.id.rb_news:
                        viewPager.setCurrentItem(2, false);
                        break;
                    case R.id.my:
                        viewPager.setCurrentItem(3, false);
                        break;
                }
            }
        });
    }

    /**
     * 提示重新登录
     */
    public void exitLogin() {
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.myDialog))
                .setMessage("您的账号在其它设备登录，请重新登录")
                .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resets the saved name, photo, token, password and third-party details,
                        // and the in-memory user info, before returning to the login screen.
                        ReporterSP.getInstance(MyApp.getContext()).setLoginName(null);
                        ReporterSP.getInstance(MyApp.getContext()).setUserPhotoUrl(null);
                        ReporterSP.getInstance(MyApp.getContext()).setLoginToken(null);
                        ReporterSP.getInstance(MyApp.getContext()).setLoginPsw(null);
                        ReporterSP.getInstance(MyApp.getContext()).setThirdNickname(null);
                        ReporterSP.getInstance(MyApp.getContext()).setThirdOpenid(null);
                        ReporterSP.getInstance(MyApp.getContext()).setThirdLogo(null);
                        ReporterSP.getInstance(MyApp.getContext()).setThirdType(-1);
                        getMyApp().setmUserInfo(null);
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @OnClick({R.id.iv_search, R.id.iv_setting, R.id.iv_addNew})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                Intent intent1 = new Intent(this, SearchActivity.class);
                // Scene transitions need API 21. iv_search is shared under the name
                // searchTransition, and the search screen's view must use the same name for the
                // animation to match.
                if (Build.VERSION.SDK_INT >= 21) {
                    startActivity(intent1, ActivityOptions.makeSceneTransitionAnimation(this, iv_search, "searchTransition").toBundle());
                } else {
                    startActivity(intent1);
                }
                break;
            case R.id.iv_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.iv_addNew:
                Intent intent = new Intent(this, NewInterviewActivity.class);
                if (Build.VERSION.SDK_INT >= 21) {
                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                } else {
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Message code that onEvent answers by switching to the interview-info tab; onEvent ignores
     * any other code.
     */
    public static final int CHECK_CF = 123;

    //切换到采访信息页
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        switch (messageEvent.getMessage()) {
            case CHECK_CF:
                // Checking the radio runs the group listener, which moves the pager to page 1.
                // ThreadMode.MAIN delivers the event on the UI thread, where view changes must
                // happen.
                rb_interviewInfo.setChecked(true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //监听返回键
    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the hardware back key to the double-press logic and consumes it, so the default
        // back handling never finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //退出
    private long clickTime = 0;

    private void exit() {
        // A second press within 2000 ms exits. A press at t shows the toast and stores t. A press
        // at t+1500 gives 1500, which is not above 2000, so it calls exitApp. A press at t+2500
        // instead shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - clickTime) > 2000) {
            Toast.makeText(this, "再按一次后退键退出程序", Toast.LENGTH_SHORT).show();
            clickTime = System.currentTimeMillis();
        } else {
            getMyApp().exitApp();
        }
    }
}
