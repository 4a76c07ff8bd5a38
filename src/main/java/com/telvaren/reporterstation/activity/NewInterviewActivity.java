/*
 * Runs a three-step wizard for creating a new interview. A list of three fragments is built once,
 * and switchFragment shows the one at a given index inside the container while hiding any others
 * already added. Steps advance through EventBus: each MessageEvent received on the main thread
 * switches to the fragment after the number it carries, so the activity registers in onCreate and
 * unregisters in onDestroy. The back arrow, the back key and a back press all open the same
 * confirmation dialog. Confirming posts a delete request for the draft using ids kept in shared
 * preferences; on success it clears those ids, posts refresh events and closes the activity.
 */
package com.telvaren.reporterstation.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.transition.Explode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.telvaren.reporterstation.MyApp;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.callback.DialogCallback;
import com.telvaren.reporterstation.eventbus.MessageEvent;
import com.telvaren.reporterstation.fragment.CompanyInfoFragment;
import com.telvaren.reporterstation.fragment.InterviewInfoFragment1;
import com.telvaren.reporterstation.fragment.PeopleInfoFragment;
import com.telvaren.reporterstation.model.GankResponse;
import com.telvaren.reporterstation.util.ReporterSP;
import com.telvaren.reporterstation.util.SPInfo;
import com.telvaren.reporterstation.util.SPUtils;
import com.telvaren.reporterstation.weidget.ExitDialog;
import com.telvaren.reporterstation.fragment.CaifangFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewInterviewActivity extends BaseActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.toolbar_title)
    public TextView toolbarTitle;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.tv_next)
    public TextView tv_next;

    private Context mContext;
    /**
     * The order of this list defines the step indexes used by switchFragment and onEvent: 0 is
     * people, 1 is company, 2 is interview info.
     */
    private List<Fragment> fragments;
    /**
     * Each call to switchFragment begins a fresh transaction and stores it here; a transaction can
     * be committed only once, so it is never reused.
     */
    private FragmentTransaction fragmentTransaction;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The Explode transition exists only from API 21 (Lollipop), so older devices skip it. It
        // is set before super.onCreate runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setEnterTransition(new Explode());
        }
        super.onCreate(savedInstanceState);
        // Registration lets the step fragments move the wizard forward by posting MessageEvents;
        // it must be matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        mContext = this;

        // initView must run first because switchFragment iterates the fragments list; index 0 then
        // adds the people step as the first visible page.
        initView();
        switchFragment(0);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_interview;
    }

    private void initView() {
        fragments = new ArrayList();
        fragments.add(new PeopleInfoFragment());
        fragments.add(new CompanyInfoFragment());
        fragments.add(new InterviewInfoFragment1());
    }

    @OnClick(R.id.back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                createDialog();
                break;
        }
    }

    public void createDialog() {
        // The dialog asks the user to confirm leaving new-interview creation; only the yes branch
        // discards the draft on the server.
        ExitDialog exitDialog = new ExitDialog(this, "您确定退出新建采访吗？");
        exitDialog.setOnYesClickListener(new ExitDialog.OnYesClickListener() {
            @Override
            public void onYesClick(ExitDialog dialog) {
                dialog.dismiss();
                deleteInfo();
            }
        }).setOnNoClickListener(new ExitDialog.OnNoClickListener() {
            @Override
            public void onNoClick(ExitDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Each stored id defaults to an empty string when absent. On success the four ids are reset to
     * empty, so later reads fall back to the default. Events carrying MainActivity.CHECK_CF and
     * CaifangFragment.REFRESH_CF are posted before the activity finishes. On failure a toast is
     * anchored on the back view and the screen stays open.
     */
    private void deleteInfo() {
        OkGo.<GankResponse>post("http://reporter.example:8080/reportercenter-api/information/delInformationVoById")
                .tag(this)
                .params("token", ReporterSP.getInstance(MyApp.getContext()).getLoginToken())
                .params("userId", ReporterSP.getInstance(MyApp.getContext()).getUserId())
                .params("informationId", SPUtils.get(MyApp.getContext(), SPInfo.INFORMATION_ID, ""))
                .params("intervieweeId", SPUtils.get(MyApp.getContext(), SPInfo.INTERVIEWEE_ID, ""))
                .params("companyId", SPUtils.get(MyApp.getContext(), SPInfo.COMPANY_ID, ""))
                .params("logoId", SPUtils.get(MyApp.getContext(), SPInfo.LOGO_ID, ""))
                .execute(new DialogCallback<GankResponse>(this) {

                    @Override
                    public void onSuccess(Response<GankResponse> response) {
                        Logger.e(response.body().toString());
                        SPUtils.put(MyApp.getContext(), SPInfo.INFORMATION_ID, "");
                        SPUtils.put(MyApp.getContext(), SPInfo.INTERVIEWEE_ID, "");
                        SPUtils.put(MyApp.getContext(), SPInfo.COMPANY_ID, "");
                        SPUtils.put(MyApp.getContext(), SPInfo.LOGO_ID, "");
                        EventBus.getDefault().post(new MessageEvent(MainActivity.CHECK_CF));
                        EventBus.getDefault().post(new MessageEvent(CaifangFragment.REFRESH_CF));
                        finish();
                    }

                    @Override
                    public void onError(Response<GankResponse> response) {
                        showToast(back, "网络连接失败~");
                    }
                });
    }


    @Override
    public void onBackPressed() {
        createDialog();
    }

    /**
     * Example: with fragment 0 already added, position 1 hides fragment 0 and adds fragment 1 to
     * fl_container; fragment 2 is untouched because it was never added. A position outside 0..2
     * matches no fragment, so every added fragment is hidden and none is shown.
     */
    public void switchFragment(int position) {
        //事物的处理一般都是需要开启的  并且提交
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == position) {
                // A fragment is added only the first time it is shown and is shown or hidden after
                // that, so its view and entered data survive moving between steps.
                if (fragment.isAdded()) {
                    fragmentTransaction.show(fragment);
                } else {
                    fragmentTransaction.add(R.id.fl_container, fragment);
                }
            } else {
                if (fragment.isAdded()) {
                    fragmentTransaction.hide(fragment);
                }
            }
        }
        // commit() schedules the transaction on the main thread rather than applying it
        // immediately.
        fragmentTransaction.commit();

    }

    /**
     * The message number selects the next step: 0 shows index 1 (company) and 1 shows index 2
     * (interview info). A value of 4 also closes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        if (messageEvent.getMessage() == 4) {
            finish();
        }
        switchFragment(messageEvent.getMessage() + 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching a destroyed activity and releases
        // EventBus's reference to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            createDialog();
            return true;   // 已处理：不再交给默认处理，否则松开时 onBackPressed 又弹一次
        }
        return super.onKeyDown(keyCode, event);
    }

}
