/*
 * Lets a user log in with a phone number and an SMS code. The send-code button checks the phone
 * number, posts an encrypted copy of it, and starts a 90-second countdown that keeps that button
 * disabled and shows the seconds left. A failed send cancels the countdown. The login button
 * checks the phone, the code and the agreement checkbox, then posts phone and code. On a success
 * reply it stores the returned profile in ReporterSP, opens MainActivity and finishes the host
 * activity. The checks write mPhone and mCode, which the request methods then read, so a check
 * must run before each request.
 */
package com.telvaren.reporterstation.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.umeng.analytics.MobclickAgent;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.activity.MainActivity;
import com.telvaren.reporterstation.activity.protocolActivity;
import com.telvaren.reporterstation.bean.BaseBean;
import com.telvaren.reporterstation.bean.JizhezhanUserInfo;
import com.telvaren.reporterstation.callback.DialogCallback;
import com.telvaren.reporterstation.model.GankResponse;
import com.telvaren.reporterstation.util.AESUtils;
import com.telvaren.reporterstation.util.KeyboardUtils;
import com.telvaren.reporterstation.util.ReporterSP;
import com.telvaren.reporterstation.activity.PasswordLogin;

public class LoginVerifiFragment extends Fragment {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.et_verifi)
    EditText etVerifi;
    @BindView(R.id.btn_verifi)
    Button btnVerifi;
    @BindView(R.id.xieyi)
    TextView xieyi;
    @BindView(R.id.cb)
    CheckBox cb;
    Unbinder unbinder;

    /**
     * Written by checkInputBeforeSMS and checkInput even when the input fails the check, and read
     * by requestSendSms and requestSmsLogin.
     */
    private String mPhone;
    private String mCode;

    /**
     * Created once per view in onCreateView, and cancelled in onDestroyView so it stops updating
     * the send-code button.
     */
    private TimeCount time;
    private InputMethodManager inputMethodManager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_verifi, container, false);
        unbinder = ButterKnife.bind(this, view);
        // 90000 ms in total with a tick every 1000 ms, so the label counts down once per second
        // for 90 seconds.
        time = new TimeCount(90000, 1000);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        time.cancelTime();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unbinder.unbind();
    }

    @OnClick ({R.id.btn_login, R.id.btn_verifi, R.id.xieyi})
    public void onViewClicked(View view) {
        switch (view.getId()) {
//            验证码登录按钮
            case R.id.btn_login:
                if (checkInput()) {
                    // Hides the keyboard using the code field's window token before the login
                    // request and its progress dialog start.
                    inputMethodManager.hideSoftInputFromWindow(etVerifi.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    requestSmsLogin();
                }
                break;
            case R.id.btn_verifi:
                if (checkInputBeforeSMS()) {
                    KeyboardUtils.hideSoftInput(getActivity());
                    requestSendSms();
                    // The countdown starts as soon as the request is queued, without waiting for
                    // the reply; requestSendSms's onError cancels it again.
                    time.start();
                }
                break;
            case R.id.xieyi:
                startActivity(new Intent(getActivity(), protocolActivity.class));
                break;
        }
    }


    /**
     * Sends phone and code as plain form fields, tagged with this fragment. The reply is parsed
     * twice: as BaseBean for the success flag and message, then as JizhezhanUserInfo for the value
     * payload.
     */
    public void requestSmsLogin() {
        try {
            PostRequest<String> post = OkGo.<String>post("http://api.newsdesk.example:8080/reportercenter-api/codelogin")
                    .tag(this)
                    .params("phone", mPhone)
                    .params("code", mCode);
            post.execute(new DialogCallback<String>(getActivity()) {
                @Override
                public void onSuccess(Response<String> response) {
                    BaseBean baseBean = new Gson().fromJson(response.body(), BaseBean.class);
                    if (baseBean.isSuccess()) {
                        JizhezhanUserInfo jizhezhanUserInfo = new Gson().fromJson(response.body(), JizhezhanUserInfo.class);
                        JizhezhanUserInfo.ValueBean userInfo = jizhezhanUserInfo.getValue();
                        String id = userInfo.getId();
                        if (!userInfo.getNickname().equals("")) {
                            ReporterSP.getInstance(getContext()).setNiceName(userInfo.getNickname());
                        } else {
                            ReporterSP.getInstance(getContext()).setNiceName("游客" + id.substring(id.length() - 4, id.length()));
                        }
                        ReporterSP.getInstance(getContext()).setUserId(userInfo.getId());
                        ReporterSP.getInstance(getContext()).setPhone(userInfo.getPhone());
                        ReporterSP.getInstance(getContext()).setSign(userInfo.getRemark());
                        ReporterSP.getInstance(getContext()).setLoginNickname(userInfo.getNickname());
                        ReporterSP.getInstance(getContext()).setLoginToken(userInfo.getToken());
                        ReporterSP.getInstance(getContext()).setUserPhotoUrl(userInfo.getPhotoUrl());
                        // MainActivity is started and the sign-in is recorded in analytics under
                        // the user id before the host activity finishes, so Back no longer returns
                        // to this screen.
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        MobclickAgent.onProfileSignIn(userInfo.getId());
                        getActivity().finish();
                    } else {
                        Toast.makeText(getContext(), baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // Transport failures show the exception message in a Snackbar anchored to the
                    // login button.
                    showToast(btnLogin, response.getException().getMessage());
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are only printed, and
            // nothing is shown to the user.
            e.printStackTrace();
        }
    }

    /**
     * Checks only the phone: it must be non-empty, exactly PasswordLogin.PHONE_LENGTH long and
     * match PasswordLogin.PHONE_REGEX. Otherwise it shows the no-phone toast and returns false.
     */
    private boolean checkInputBeforeSMS() {
        boolean flag = false;
        //        获取手机
        mPhone = etPhone.getText().toString();
        if (!TextUtils.isEmpty(mPhone) && mPhone.length() == PasswordLogin.PHONE_LENGTH && mPhone.matches(PasswordLogin.PHONE_REGEX)) {
            flag = true;
        } else {
            Toast.makeText(getContext(), R.string.no_phone, Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    /**
     * Runs its checks in order: phone, then a non-empty code, then the agreement checkbox. The
     * first check that fails shows its own toast, and only when all three pass does it return
     * true. The code's content is not checked beyond being non-empty.
     */
    private boolean checkInput() {
        boolean flag = false;
//        获取手机
        mPhone = etPhone.getText().toString();
//        获取验证码
        mCode = etVerifi.getText().toString();
        if (!TextUtils.isEmpty(mPhone) && mPhone.length() == PasswordLogin.PHONE_LENGTH && mPhone.matches(PasswordLogin.PHONE_REGEX)) {
            if (TextUtils.isEmpty(mCode)) {
                Toast.makeText(getContext(), R.string.no_code, Toast.LENGTH_SHORT).show();
            } else {
                boolean checked = cb.isChecked();
                if (!checked) {
                    Toast.makeText(getContext(), R.string.xieyi, Toast.LENGTH_SHORT).show();
                } else {
                    flag = true;
                }
            }
        } else {
            Toast.makeText(getContext(), R.string.no_phone, Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    /**
     * Unlike the login request, this one encrypts the phone with AESUtils before sending and adds
     * type 1. The callback turns the body into a GankResponse, and its message is shown whether or
     * not the send succeeded. An exception while building the request is swallowed, and the
     * countdown the caller starts still runs.
     */
    public void requestSendSms() {
        try {
            PostRequest<GankResponse> post = OkGo.<GankResponse>post("http://api.newsdesk.example:8080/reportercenter-api/sendSms")
                    .tag(this)
                    .params("phone", AESUtils.encrypt(mPhone))
                    .params("type", 1);
            post.execute(new DialogCallback<GankResponse>(getActivity()) {
                @Override
                public void onSuccess(Response<GankResponse> response) {
                    showToast(btnLogin, response.body().getMsg());
                }

                @Override
                public void onError(Response<GankResponse> response) {
                    showToast(btnLogin, response.getException().getMessage());
                    // Cancelling on failure re-enables the send-code button at once so the user
                    // can retry.
                    time.cancelTime();
                }
            });
        } catch (Exception e) {

        }
    }

    public void showToast(View view, String msg) {
        Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * A non-static inner class, so its callbacks can reach btnVerifi and the fragment's context.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时器结束
            // Restores the original label and turns the button back on once the full 90 seconds
            // have passed.
            btnVerifi.setText(getContext().getString(R.string.get_vfcode));
            btnVerifi.setClickable(true);
            btnVerifi.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时器正在进行
            // Disabled again on every tick, so the button stays off for the whole countdown.
            btnVerifi.setClickable(false);
            btnVerifi.setEnabled(false);
            // Whole seconds come from integer division, so 45500 ms left shows as 45.
            btnVerifi.setText(String.format(getContext().getString(R.string.get_vfcode_new), millisUntilFinished / 1000));
        }

        public void cancelTime() {
            // Cancels the fragment's own timer field, which is this same instance.
            // CountDownTimer.cancel does not call onFinish, so the button is reset here by hand,
            // the same way onFinish resets it.
            LoginVerifiFragment.this.time.cancel();
            btnVerifi.setText(getContext().getString(R.string.get_vfcode));
            btnVerifi.setClickable(true);
            btnVerifi.setEnabled(true);
        }
    }



}
