/*
 * Signs the user in with a phone number and password. Tapping login runs checkInput, which reads
 * both fields and rejects a phone number that is empty, the wrong length or not matching
 * PasswordLogin's pattern, and then an empty password. Only then does requestJson post the pair.
 * On a success response the user id, phone, remark and token are saved in ReporterSP, the sign-in
 * is reported to MobclickAgent, MainActivity starts and this activity finishes; a failure response
 * shows the server message in a Snackbar. The find-password link opens FindPwdActivity.
 */
package com.telvaren.reporterstation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.telvaren.reporterstation.activity.FindPwdActivity;
import com.telvaren.reporterstation.activity.MainActivity;
import com.telvaren.reporterstation.bean.BaseBean;
import com.telvaren.reporterstation.bean.JizhezhanUserInfo;
import com.telvaren.reporterstation.callback.DialogCallback;
import com.telvaren.reporterstation.util.ReporterSP;
import com.telvaren.reporterstation.views.PasswordToggleEditText;
import com.telvaren.reporterstation.activity.PasswordLogin;

public class LoginPasswordFragment extends Fragment {
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_password)
    PasswordToggleEditText etPassword;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_findPwd)
    TextView tvFindPwd;

    Unbinder unbinder;
    private String mPhone;
    private String mPsw;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_password, container, false);
        unbinder = ButterKnife.bind(this,view);

        // The password starts out masked.
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @OnClick({R.id.btn_login, R.id.tv_findPwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                if(checkInput()){
                    requestJson();
                }
                break;
            case R.id.tv_findPwd:
                startActivity(new Intent(getActivity(),FindPwdActivity.class));
                break;
        }
    }


    /*
   判断用户输入电话是否符合要求~
    */
    private boolean checkInput() {
        boolean valid = true;
        this.mPhone = etPhone.getText().toString();
        this.mPsw = etPassword.getText().toString();
        // The checks run in order and stop at the first failure, so only one toast appears. For an
        // empty or wrong-length phone number the regex is never tried.
        if (TextUtils.isEmpty(mPhone) || mPhone.length() != PasswordLogin.PHONE_LENGTH || !mPhone.matches(PasswordLogin.PHONE_REGEX)) {
            valid = false;
            Toast.makeText(getContext(), R.string.no_phone, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mPsw)) {
            valid = false;
            Toast.makeText(getContext(), R.string.no_psw, Toast.LENGTH_SHORT).show();
        }

        return valid;
    }

    /*
    post请求 上传服务器 接受数据 不需要上传token
     */
    public void requestJson() {
        PostRequest<String> stringPostRequest = OkGo.<String>post("http://reporter.example:8080/reportercenter-api/login")
                .tag(this)
                .params("phone", mPhone)
                .params("password", mPsw);
        stringPostRequest.execute(new DialogCallback<String>(getActivity()) {
                                      @Override
                                      public void onSuccess(Response<String> response) {

                                          // The body is parsed twice: first as BaseBean to read
                                          // the success flag, then as JizhezhanUserInfo for the
                                          // user data.
                                          BaseBean baseBean = new Gson().fromJson(response.body(), BaseBean.class);
                                          if (baseBean.isSuccess()) {
                                              JizhezhanUserInfo userInfo = new Gson().fromJson(response.body(), JizhezhanUserInfo.class);
                                              ReporterSP.getInstance(getContext()).setUserId(userInfo.getValue().getId());
                                              ReporterSP.getInstance(getContext()).setPhone(userInfo.getValue().getPhone());
                                              ReporterSP.getInstance(getContext()).setSign(userInfo.getValue().getRemark());
                                              // The token stored here is read back through
                                              // ReporterSP.getLoginToken by other screens, which
                                              // send it with their requests.
                                              ReporterSP.getInstance(getContext()).setLoginToken(userInfo.getValue().getToken());
                                              startActivity(new Intent(getActivity(), MainActivity.class));//进入主界面
                                              MobclickAgent.onProfileSignIn(userInfo.getValue().getId());
                                              // Finishing the host removes the login screen, so
                                              // pressing Back from the main screen does not return
                                              // here.
                                              getActivity().finish();
                                          } else {
                                              showToast(btnLogin,baseBean.getMsg());
                                          }

                                      }

                                      @Override
                                      public void onError(Response<String> response) {
                                          // Any request error shows the same check-network
                                          // message, whatever its cause.
                                          Toast.makeText(getContext(), "请检查网络连接！", Toast.LENGTH_SHORT).show();
                                      }


                                  }

        );

    }

    /**
     * Shows msg as a short Snackbar found from the given view, which must be attached to a window
     * for the Snackbar to appear.
     */
    public void showToast(View view, String msg) {
        Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();
    }
}
