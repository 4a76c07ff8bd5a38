/*
 * Resets a forgotten password by SMS code. The phone number is checked locally, a code is
 * requested from the server, and a 90 second countdown locks the request button in the meantime.
 * Submitting sends the phone, code and new password. When the reply carries a success flag, the
 * returned user id, phone, remark and token are saved through ReporterSP, MainActivity is started
 * and this screen closes. The check methods copy the fields into mPhone, mCode and mPsw, so each
 * request must follow its check, and an error from either request is shown in a Snackbar and
 * resets the countdown button.
 */
package com.telvaren.reporterstation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.bean.BaseBean;
import com.telvaren.reporterstation.bean.JizhezhanUserInfo;
import com.telvaren.reporterstation.callback.DialogCallback;
import com.telvaren.reporterstation.model.GankResponse;
import com.telvaren.reporterstation.util.AESUtils;
import com.telvaren.reporterstation.util.ReporterSP;
import com.telvaren.reporterstation.views.PasswordToggleEditText;

public class FindPwdActivity extends BaseActivity {
    @BindView(R.id.phone_num)
    EditText phoneNum;
    @BindView(R.id.code_num)
    EditText codeNum;
    @BindView(R.id.identif_code)
    Button identifCode;
    @BindView(R.id.pwd_edit)
    PasswordToggleEditText pwdEdit;
    @BindView(R.id.submit_find_pwd)
    Button submitFindPwd;
    Context mContext = this;

    /**
     * Filled by checkInputBeforeSMS or checkInput and read by the request methods. They hold
     * nothing valid before a check has run.
     */
    public String mPhone;
    public String mCode;
    public String mPsw;
    @BindView(R.id.back)
    Button back;
    /**
     * Created once in onCreate and restarted by each code request.
     */
    private TimeCount time;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_pwd;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 90000 ms in total with 1000 ms ticks. The button label shows millisUntilFinished / 1000,
        // counting down from about 90, and onFinish restores it after 90 s.
        time = new TimeCount(90000, 1000);
        pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());


    }

    @OnClick({R.id.identif_code, R.id.submit_find_pwd, R.id.back})
    public void onViewClicked(View view) {
        // One handler serves three buttons. A failed check only shows a toast and sends nothing.
        switch (view.getId()) {
            case R.id.identif_code:
                if (checkInputBeforeSMS()) {
                    requestSendSms();
                    // The countdown starts as soon as the request is dispatched, without waiting
                    // for a reply. onError cancels it again.
                    time.start();//开始计时
                }
                break;
            case R.id.submit_find_pwd:
                if (checkInput()) {
                    requestSmsLogin();
                }
                break;

            case R.id.back:
                finish();
                break;
        }
    }

    private boolean checkInputBeforeSMS() {
        mPhone = phoneNum.getText().toString();
        // The phone must be non-empty, exactly PasswordLogin.PHONE_LENGTH characters long and
        // match PasswordLogin.PHONE_REGEX. A number one digit short fails on length, so the regex
        // is never tried.
        if (TextUtils.isEmpty(mPhone) || mPhone.length() != PasswordLogin.PHONE_LENGTH || (!mPhone.matches(PasswordLogin.PHONE_REGEX))) {
            Toast.makeText(mContext, R.string.no_phone, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    private boolean checkInput() {
        mPhone = phoneNum.getText().toString();
        mCode = codeNum.getText().toString();
        mPsw = pwdEdit.getText().toString();
        // The checks run in the order phone, code, password, and only the first failure is
        // reported.
        if (TextUtils.isEmpty(mPhone) || mPhone.length() != PasswordLogin.PHONE_LENGTH || (!mPhone.matches(PasswordLogin.PHONE_REGEX))) {
            Toast.makeText(mContext, R.string.no_phone, Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(mCode)) {
            Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(mPsw)) {
            Toast.makeText(mContext, R.string.no_psw, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * 获取短信，type为2
     */
    public void requestSendSms() {
        try {
            // The phone is encrypted with AESUtils before it is sent, and type 2 is the value the
            // Javadoc ties to this request. If encrypt throws, the catch below ends the method
            // with no request and no message.
            OkGo.<GankResponse>post("http://api.reporter.example:8080/reportercenter-api/sendSms")
                    .tag(this) // 请求的 tag, 主要用于取消对应的请求
                    .params("phone", AESUtils.encrypt(mPhone))
                    .params("type", 2)
                    .execute(new DialogCallback<GankResponse>(this) {
                        @Override
                        public void onSuccess(Response<GankResponse> response) {
                            showToast(response.body().getMsg());
                        }

                        @Override
                        public void onError(Response<GankResponse> response) {
                            showToast(response.getException().getMessage());
                            // Stops the countdown and re-enables the button so the user can ask
                            // for a code again at once.
                            time.cancelTime();
                        }
                    });

        } catch (Exception e) {

        }
    }

    /**
     * 用短信验证码重设密码，成功后登录
     */
    public void requestSmsLogin() {
        // Unlike requestSendSms, this sends the phone, code and password exactly as entered.
        OkGo.<String>post("http://api.reporter.example:8080/reportercenter-api/retrievalPwd")
                .tag(this) // 请求的 tag, 主要用于取消对应的请求
                .params("phone", mPhone)
                .params("code", mCode)
                .params("password", mPsw)
                .execute(new DialogCallback<String>(this) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The body is parsed twice. The first pass reads the BaseBean success flag
                        // and message, and the second reaches the JizhezhanUserInfo value object
                        // holding the user's fields.
                        BaseBean baseBean = new Gson().fromJson(response.body(), BaseBean.class);
                        if (baseBean.isSuccess()) {
                            JizhezhanUserInfo jizhezhanUserInfo = new Gson().fromJson(response.body(), JizhezhanUserInfo.class);
                            JizhezhanUserInfo.ValueBean userInfo = jizhezhanUserInfo.getValue();
                            ReporterSP.getInstance(mContext).setUserId(userInfo.getId());
                            ReporterSP.getInstance(mContext).setPhone(userInfo.getPhone());
                            ReporterSP.getInstance(mContext).setSign(userInfo.getRemark());
                            ReporterSP.getInstance(mContext).setLoginToken(userInfo.getToken());
                            startActivity(new Intent(FindPwdActivity.this, MainActivity.class));
                            // Registers the user id as the signed-in profile with Umeng analytics
                            // before the screen closes.
                            MobclickAgent.onProfileSignIn(userInfo.getId());
                            finish();
                        } else {
                            showToast(baseBean.getMsg());
                        }

                    }


                    @Override
                    public void onError(Response<String> response) {
                        showToast(response.getException().getMessage());
                        // Also resets the countdown button, so a failed submit lets the user
                        // request a new code immediately.
                        time.cancelTime();
                    }
                });

    }


    /**
     * Inner class so it can reach identifCode and mContext. A single instance, held in time, lives
     * as long as the activity.
     */
    class TimeCount extends CountDownTimer {
        /**
         * @param millisInFuture    总时长
         * @param countDownInterval 间隔时间
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {
            identifCode.setText(mContext.getString(R.string.get_vfcode));
            identifCode.setClickable(true);//再次获取可点击
            identifCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            identifCode.setClickable(false);//获取后不可点击
            identifCode.setEnabled(false);
            identifCode.setText(String.format(mContext.getString(R.string.get_vfcode_new), millisUntilFinished / 1000));
        }

        /**
         * Cancels through the outer field time, which is this same instance. It then restores the
         * label and click state that onFinish would set.
         */
        public void cancelTime() {
            time.cancel();
            identifCode.setText(mContext.getString(R.string.get_vfcode));
            identifCode.setClickable(true);//再次获取可点击
            identifCode.setEnabled(true);
        }

    }


    /**
     * Bound to the password field but does nothing.
     */
    @OnClick(R.id.pwd_edit)
    public void onViewClicked() {

    }

    /**
     * Messages appear in a Snackbar anchored to the submit button.
     */
    public void showToast(String msg) {
        Snackbar.make(submitFindPwd, msg, Snackbar.LENGTH_SHORT)
                .setActionTextColor(R.color.register).show();
    }
}
