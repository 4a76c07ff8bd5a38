/*
 * Collects a real name, a document number and a document type for identity verification and posts
 * them with the stored user id and token. onCreate pre-fills the two text fields and the spinner
 * from the Intent extras. comfirm validates the inputs, maps the spinner text back to a type code
 * and sends the request. The codes 0, 1 and 2 match the three spinner labels in order, and the
 * same mapping is used in both directions.
 */
package com.telvaren.reporterstation.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.sdsmdg.tastytoast.TastyToast;
import com.telvaren.reporterstation.MyApp;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.bean.BaseBean;
import com.telvaren.reporterstation.util.KeyboardUtils;
import com.telvaren.reporterstation.util.ReporterSP;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

public class AuthActivity extends BaseActivity {


    @BindView(R.id.back)
    ImageView back;

    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.nice_spinner)
    NiceSpinner nice_spinner;
    @BindView(R.id.real_name)
    EditText realName;
    @BindView(R.id.certificate_style)
    EditText certificateStyle;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    /**
     * Type code that is sent, derived in comfirm from the spinner text.
     */
    private int idcardType;
    private String name_;
    private String idNumber_;
    /**
     * Type code from the Intent, used only to preset the spinner; a missing extra gives 0, the
     * first label.
     */
    private int idcardType_;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // BaseActivity.onCreate sets the layout and binds the views, so the bound fields can only
        // be used after this call.
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        name_ = intent.getStringExtra("name");
        idNumber_ = intent.getStringExtra("idNumber");
        idcardType_ = intent.getIntExtra("idcardType", 0);

        realName.setText(name_);
        certificateStyle.setText(idNumber_);

        // The list order fixes which label stands for codes 0, 1 and 2, matching the switch below
        // and the one in comfirm.
        List<String> dataset = new LinkedList<>(Arrays.asList("身份证", "港澳通行证", "护照"));
        nice_spinner.attachDataSource(dataset);
        nice_spinner.setTextColor(Color.parseColor("#424242"));
        nice_spinner.setTintColor(R.color.text_black);

//        0.身份证 1.港澳通行证 2.护照
        switch (idcardType_) {
            // A code outside 0 to 2 matches no case and leaves the spinner text unchanged.
            case 0:
                nice_spinner.setText("身份证");
                break;
            case 1:
                nice_spinner.setText("港澳通行证");
                break;
            case 2:
                nice_spinner.setText("护照");
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth;
    }

    @OnClick({R.id.back, R.id.confirm,})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.confirm:
                comfirm();
                break;
        }
    }

    private void comfirm() {

        // The document number is checked before the name, so when both are empty only the number
        // message appears. Values are trimmed both here and when sent.
        if (TextUtils.isEmpty(certificateStyle.getText().toString().trim())) {
            Toast.makeText(this, "证件号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(realName.getText().toString().trim())) {
            Toast.makeText(this, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Maps the shown label back to a code. Text matching none of the three labels leaves
        // idcardType at its previous value, which is 0 on the first call.
        switch (nice_spinner.getText().toString()) {
            case "身份证":
                idcardType = 0;
                break;
            case "港澳通行证":
                idcardType = 1;
                break;
            case "护照":
                idcardType = 2;
                break;
        }

        OkGo.<String>post("http://station.example:8080/reportercenter-api/user/identification")  // 请求方式和请求url
                .params("userId", ReporterSP.getInstance(MyApp.getContext()).getUserId())  // 这里可以上传参数，使用    params(params)
                .params("token", ReporterSP.getInstance(MyApp.getContext()).getLoginToken())  // 这里可以上传参数，使用    params(params)
                .params("idcardType", idcardType)  // 这里可以上传参数，使用    params(params)
                .params("idNumber", certificateStyle.getText().toString().trim())  // 这里可以上传参数，使用    params(params)
                .params("name", realName.getText().toString().trim())  // 这里可以上传参数，使用    params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        Logger.e(response.body());
                        Logger.json(response.body());
                        BaseBean baseBean = new Gson().fromJson(response.body(), BaseBean.class);
                        // Only a successful result hides the keyboard and finishes the screen; a
                        // failure shows the server message and leaves the form open for
                        // correction.
                        if (!baseBean.isSuccess()) {
                            TastyToast.makeText(getApplicationContext(), baseBean.getMsg(), Toast.LENGTH_SHORT, TastyToast.ERROR);
                            return;
                        }
                        TastyToast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT, TastyToast.SUCCESS);
                        KeyboardUtils.hideSoftInput(AuthActivity.this);
                        AuthActivity.this.finish();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Network errors use the Snackbar helper from BaseActivity, anchored to
                        // the confirm view, instead of a toast.
                        showToast(confirm, "网络连接失败~");
                    }
                });

    }

}
