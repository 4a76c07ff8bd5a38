/*
 * Login screen holding two fragments, a verification-code login at index 0 and a password login at
 * index 1. It shows one of them at a time in the fl_login container as the matching radio button
 * is tapped, and it starts on index 0.
 */
package com.telvaren.reporterstation.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.fragment.LoginPasswordFragment;
import com.telvaren.reporterstation.fragment.LoginVerifiFragment;

/**
 * 登录：验证码登录 / 密码登录 两个页面
 */
public class LoginActivity extends BaseActivity {
    @BindView(R.id.rb_verifi)
    RadioButton rbVerifi;
    @BindView(R.id.rb_password)
    RadioButton rbPassword;

    /**
     * Both fragments are created along with the activity, and switchFragment adds each one to the
     * fragment manager only the first time it is shown.
     */
    private Fragment[] fragments = {new LoginVerifiFragment(), new LoginPasswordFragment()};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchFragment(0);
    }

    @OnClick({R.id.rb_verifi, R.id.rb_password})
    public void onViewClicked(View view) {
        // Any view other than rb_password maps to index 0.
        switchFragment(view.getId() == R.id.rb_password ? 1 : 0);
    }

    /**
     * Checks the matching radio button first, so the group agrees with the shown page even when
     * called from onCreate. One transaction then shows the chosen fragment, or adds it if it is
     * not yet added, and hides any other fragment that is already added.
     */
    private void switchFragment(int position) {
        (position == 0 ? rbVerifi : rbPassword).setChecked(true);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == position) {
                if (fragments[i].isAdded()) ft.show(fragments[i]);
                else ft.add(R.id.fl_login, fragments[i]);
            } else if (fragments[i].isAdded()) {
                ft.hide(fragments[i]);
            }
        }
        ft.commit();
    }
}
