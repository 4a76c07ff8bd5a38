/*
 * Shows one interview record as two switchable fragments, one for the interviewee and one for the
 * company. initview reads the ids from the launching intent, gives each fragment its own argument
 * bundle and shows the person fragment first. After that, the radio buttons call switchFragment,
 * which shows one fragment from the shared list and hides the other. When the screen is destroyed
 * it posts a refresh event.
 */
package com.telvaren.reporterstation.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.eventbus.MessageEvent;
import com.telvaren.reporterstation.fragment.InterviewCompanyFragment1;
import com.telvaren.reporterstation.fragment.InterviewPersonFragment1;
import com.telvaren.reporterstation.fragment.CaifangFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InfoDetailActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;

    @BindView(R.id.rb_people)
    RadioButton rbPeople;

    @BindView(R.id.rb_company)
    RadioButton rbCompany;

    @BindView(R.id.rg_info)
    RadioGroup rgInfo;

    @BindView(R.id.fl_container)
    FrameLayout flContainer;

    /**
     * Read from the intent extras in initview; any extra the caller did not supply is null and is
     * passed to the fragment arguments as null.
     */
    private String informationId;

    private String companyId;

    private String intervieweeId;

    /**
     * Fixed order: index 0 is the person fragment and index 1 the company fragment, and
     * switchFragment and onViewClicked rely on these positions.
     */
    private List<Fragment> fragments;

    @BindView(R.id.tv_save)
    public TextView tv_save;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initview touches the bound rgInfo, so it has to run after super.onCreate.
        initview();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info_detail;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 人物的和公司的信息fragment
     */
    private void initview() {
        //获取传来的参数
        informationId = getIntent().getStringExtra("informationId");
        intervieweeId = getIntent().getStringExtra("intervieweeId");
        companyId = getIntent().getStringExtra("companyId");

        fragments = new ArrayList<>();
        InterviewPersonFragment1 personFragment = new InterviewPersonFragment1();
        InterviewCompanyFragment1 companyFragment = new InterviewCompanyFragment1();

        //创建两个不同的bundle分别存储不同的内容
        Bundle bundle1 = new Bundle();
        // Both bundles carry informationId, but the person bundle adds only intervieweeId and the
        // company bundle only companyId.
        bundle1.putString("informationId", informationId);
        bundle1.putString("intervieweeId", intervieweeId);
        personFragment.setArguments(bundle1);

        Bundle bundle2 = new Bundle();
        bundle2.putString("informationId", informationId);
        bundle2.putString("companyId", companyId);
        companyFragment.setArguments(bundle2);

        fragments.add(personFragment);
        fragments.add(companyFragment);

        //单选按钮，选择默认是人物信息
        rgInfo.check(R.id.rb_people);
        // Checking the radio button in code does not fire the click handler, so the first fragment
        // has to be shown explicitly.
        switchFragment(0);
    }

    /**
     * 替换fragment
     *
     * @param position
     */
    public void switchFragment(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A fragment is added the first time it is chosen and afterwards only shown or hidden, so
        // it keeps its state. For example, switchFragment(1) after the first switchFragment(0)
        // hides the person fragment and adds the company one. A position outside 0..1 hides every
        // added fragment.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            // 如果当前需要被展示
            if (i == position) {
                //如果这个fragment已经被add了
                if (fragment.isAdded()) {
                    fragmentTransaction.show(fragment);
                } else {
                    fragmentTransaction.add(R.id.fl_container, fragment);
                }
            } else {
                // 如果切换的fragment不是当前展示的fragment，则直接隐藏
                if (fragment.isAdded()) {
                    fragmentTransaction.hide(fragment);
                }
            }
        }
        // commit schedules the transaction rather than running it at once, so isAdded can still be
        // false just after this returns.
        fragmentTransaction.commit();
    }

    @OnClick({R.id.back, R.id.tv_save, R.id.rb_people, R.id.rb_company, R.id.rb_interview, R.id.rb_news})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rb_people:
                switchFragment(0);
                break;
            case R.id.rb_company:
                switchFragment(1);
                break;
        }
    }

    /**
     * 在InfoDetailActivity关闭之后通知刷新
     */
    @Override
    protected void onDestroy() {
        // Every EventBus subscriber for MessageEvent gets the REFRESH_CF message as this screen
        // closes.
        EventBus.getDefault().post(new MessageEvent(CaifangFragment.REFRESH_CF));
        super.onDestroy();
    }

}
