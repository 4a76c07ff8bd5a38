/*
 * Signs a user in with a phone number and password. Tapping login checks the input locally and
 * then posts both values to the login endpoint. The response body is parsed twice with Gson, first
 * for the success flag and message and then for the user record. The user's id, phone, remark and
 * token are saved through ReporterSP before MainActivity opens and this screen closes. The other
 * two buttons open password recovery or close this screen.
 */
package com.telvaren.reporterstation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.bean.BaseBean;
import com.telvaren.reporterstation.bean.JizhezhanUserInfo;
import com.telvaren.reporterstation.callback.DialogCallback;
import com.telvaren.reporterstation.util.ReporterSP;

public class PasswordLogin extends BaseActivity {
    private static final String TAG = "LoginActivity";
    /**
     * String.matches requires the whole string to match: 11 digits, starting with 1, with a second
     * digit of 3, 4, 5, 7 or 8. For example, 13812345678 passes and 16812345678 fails.
     */
    public static final String PHONE_REGEX = "1[34578]\\d{9}";// 正则手机号
    public static final int PHONE_LENGTH = 11;//手机号长度
    @BindView(R.id.head_img)
    RelativeLayout headImg;
    @BindView(R.id.phone_edit)
    EditText phoneEdit;
    @BindView(R.id.line_num)
    LinearLayout lineNum;
    @BindView(R.id.pwd_edit)
    EditText pwdEdit;
    @BindView(R.id.pwd_img)
    ImageView pwdImg;
    @BindView(R.id.find_pwd_btn)
    TextView findPwdBtn;
    @BindView(R.id.line_pwd)
    RelativeLayout linePwd;
    @BindView(R.id.without_pwd_login)
    TextView withoutPwdLogin;
    @BindView(R.id.login)
    Button login;
    @BindView(R.id.relative_login)
    RelativeLayout relativeLogin;

    private Context mContext;
    public String mPhone;
    public String mPsw;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Masks the typed password with dots.
        pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_login;
    }


    @OnClick({R.id.login, R.id.find_pwd_btn, R.id.without_pwd_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.login:
                if (checkInput()) {
                    requestJson();
                }
                break;
            case R.id.find_pwd_btn:
                startActivity(new Intent(PasswordLogin.this, FindPwdActivity.class));
                break;
            case R.id.without_pwd_login:
                finish();
                break;
        }
    }

    //验证账号密码是否输入正确
    private boolean checkInput() {
        // These fields are filled here and then read by requestJson, so requestJson depends on
        // checkInput having run first.
        mPhone = phoneEdit.getText().toString();
        mPsw = pwdEdit.getText().toString();
        // The phone is checked before the password, and only the first failure shows a toast. For
        // example, the 10-digit 1381234567 fails the length check, so the empty-password case is
        // never reached. The method returns true only when both checks pass.
        if (TextUtils.isEmpty(mPhone) || mPhone.length() != PHONE_LENGTH || mPhone.matches(PHONE_REGEX) == false) {
            Toast.makeText(mContext, R.string.no_phone, Toast.LENGTH_SHORT).show();

        } else {
            if (TextUtils.isEmpty(mPsw)) {
                Toast.makeText(mContext, R.string.no_psw, Toast.LENGTH_SHORT).show();
            } else {
                return true;
            }

        }
        return false;
    }

    public void requestJson() {
        OkGo.<String>post("http://reporter.example:8080/reportercenter-api/login")
                .tag(this)
                .params("phone", mPhone)
                .params("password", mPsw)
                .execute(new DialogCallback<String>(PasswordLogin.this) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        //解析外层
                        BaseBean baseBean = new Gson().fromJson(response.body(), BaseBean.class);
                        // When the flag is false, the server's message is shown anchored on the
                        // login button and the user stays on this screen.
                        if (baseBean.isSuccess()) {
                            //解析value
                            JizhezhanUserInfo jizhezhanUserInfo = new Gson().fromJson(response.body(), JizhezhanUserInfo.class);
                            // The same body is parsed again to read the user record under value.
                            JizhezhanUserInfo.ValueBean userInfo = jizhezhanUserInfo.getValue();
                            ReporterSP.getInstance(mContext).setUserId(userInfo.getId());
                            ReporterSP.getInstance(mContext).setPhone(userInfo.getPhone());
                            // The stored sign is taken from the user's remark field.
                            ReporterSP.getInstance(mContext).setSign(userInfo.getRemark());
                            ReporterSP.getInstance(mContext).setLoginToken(userInfo.getToken());
                            // finish() removes this screen after MainActivity starts, so going
                            // back does not return to the login form.
                            startActivity(new Intent(PasswordLogin.this, MainActivity.class));
                            finish();
                        } else {
                            showToast(login, baseBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Any request failure shows a generic message asking the user to check the
                        // network.
                        Toast.makeText(mContext, "请检查网络连接！", Toast.LENGTH_SHORT).show();
                    }
                });

    }
}
