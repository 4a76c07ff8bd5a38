/*
 * Lets a logged-in user set a first password or change an existing one. onCreate reads the
 * isSettedPwd flag from the intent extras, and that flag decides two things: whether the
 * old-password field is shown and which update request the confirm button sends. Confirm first
 * runs checkInput. It then calls modifyNewPwd or modifyPwd, which both compare the trimmed new and
 * confirm entries and post userId and token from ReporterSP with the new password. The change path
 * also sends the old one. A response whose success flag is set closes the screen.
 */
package com.telvaren.reporterstation.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.sdsmdg.tastytoast.TastyToast;
import com.telvaren.reporterstation.MyApp;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.callback.DialogCallback;
import com.telvaren.reporterstation.model.GankResponse;
import com.telvaren.reporterstation.util.ReporterSP;

public class PwdSetting extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.phone_num)
    TextView phoneNum;

    /**
     * Raw, untrimmed text captured by checkInput on each confirm press.
     */
    private String mOldPwd;
    private String mNewPwd;
    private String mConfirmNewPwd;
    @BindView(R.id.old_pwd)
    EditText oldPwd;
    @BindView(R.id.maohao)
    TextView maohao;
    @BindView(R.id.new_pwd)
    EditText newPwd;

    /**
     * True when the user already has a password; read once in onCreate.
     */
    private boolean isSettedPwd;
    @BindView(R.id.confirm_new_pwd)
    EditText confirmNewPwd;
    @BindView(R.id.call_up)
    RelativeLayout callUp;
    @BindView(R.id.at_phone_num)
    TextView atPhoneNum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pwd_setting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneNum.setText(ReporterSP.getInstance(this).getPhone());
        // getExtras() is null if the launching intent carries no extras, so callers must always
        // pass them; a missing key reads as false.
        isSettedPwd = getIntent().getExtras().getBoolean("isSettedPwd");
        // GONE also removes the old-password field from layout, so a first-time setter never sees
        // it.
        if (!isSettedPwd) {
            oldPwd.setVisibility(View.GONE);
        } else {
            oldPwd.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.back, R.id.confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.confirm:
                // checkInput shows its own toast when it fails, so nothing else is needed here.
                if (checkInput()) {
                    if (isSettedPwd) {
                        modifyNewPwd();
                    } else {
                        modifyPwd();
                    }
                }
                break;
        }
    }

    /**
     * First-password path: it posts only the new password, with no old value.
     */
    private void modifyPwd() {
        String newPasswordStr = newPwd.getText().toString().trim();
        String confirmNewPasswordStr = confirmNewPwd.getText().toString().trim();
        // The comparison uses trimmed text, so "abc " and "abc" match, while the value posted
        // below is the untrimmed entry.
        if (!newPasswordStr.equals(confirmNewPasswordStr)) {
            TastyToast.makeText(getApplicationContext(), "两次密码不一致！", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
        } else {
            // Tagging the request with this activity lets it be cancelled by tag along with the
            // screen's other calls.
            OkGo.<GankResponse>post("http://api.reporter.example:8080/reportercenter-api/user/updatePassword")
                    .tag(this)
                    .params("userId", ReporterSP.getInstance(MyApp.getContext()).getUserId())
                    .params("token", ReporterSP.getInstance(MyApp.getContext()).getLoginToken())
                    .params("password", newPwd.getText().toString())
                    .execute(new DialogCallback<GankResponse>(this) {


                        @Override
                        public void onSuccess(Response<GankResponse> response) {
                            Log.e("pwdsetting", "onSuccess: " + response.body().toString());
                            // The screen closes only when the success flag is set; otherwise it
                            // stays open without a message.
                            if (response.body().isSuccess()) {
                                TastyToast.makeText(PwdSetting.this, response.body().getMsg(),
                                        TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                                finish();
                            }
                        }

                        @Override
                        public void onError(Response<GankResponse> response) {
                            // Any request failure gets the same network message, whatever the
                            // cause.
                            TastyToast.makeText(PwdSetting.this, "请检查网络连接！", TastyToast
                                    .LENGTH_SHORT, TastyToast.ERROR);
                        }
                    });
        }
    }

    /**
     * Change path for users who already have a password: it sends the old password as "old" next
     * to the new one.
     */
    private void modifyNewPwd() {
        String newPasswordStr = newPwd.getText().toString().trim();
        String confirmNewPasswordStr = confirmNewPwd.getText().toString().trim();
        if (!newPasswordStr.equals(confirmNewPasswordStr)) {
            TastyToast.makeText(getApplicationContext(), "两次密码不一致！", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
        } else {
            OkGo.<GankResponse>post("http://api.reporter.example:8080/reportercenter-api/user/updatePasswordById")
                    .tag(this)
                    .params("userId", ReporterSP.getInstance(MyApp.getContext()).getUserId())
                    .params("token", ReporterSP.getInstance(MyApp.getContext()).getLoginToken())
                    .params("old", oldPwd.getText().toString())
                    .params("password", newPwd.getText().toString())
                    .execute(new DialogCallback<GankResponse>(this) {


                        @Override
                        public void onSuccess(Response<GankResponse> response) {
                            Log.e("pwdsetting", "onSuccess: " + response.body().toString());
                            // The server's message is shown whenever a body arrives, success or
                            // not.
                            if (response.body() != null) {
                                TastyToast.makeText(PwdSetting.this, response.body().getMsg(),
                                        TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                                // On failure the screen stays open with the entered text, so the
                                // user can correct it and retry.
                                if (response.body().isSuccess()) {
                                    finish();
                                }
                            }
                        }

                        @Override
                        public void onError(Response<GankResponse> response) {
                            TastyToast.makeText(PwdSetting.this, "请检查网络连接！", TastyToast
                                    .LENGTH_SHORT, TastyToast.ERROR);
                        }
                    });
        }
    }

    /**
     * Returns true only when both the new and confirm fields are non-empty. For example, new "abc"
     * with confirm "" shows a toast and returns false. The old-password entry is read but not
     * tested here.
     */
    private boolean checkInput() {
        boolean flag = false;
        mOldPwd = oldPwd.getText().toString();
        mNewPwd = newPwd.getText().toString();
        mConfirmNewPwd = confirmNewPwd.getText().toString();
        if (TextUtils.isEmpty(mNewPwd)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mConfirmNewPwd)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }
}
