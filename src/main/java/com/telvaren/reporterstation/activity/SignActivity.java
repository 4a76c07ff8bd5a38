/*
 * Edits the user's remark. The intent extra "remark" prefills the text box. Confirm hides the
 * keyboard, stores the text in ReporterSP as the login nickname and posts it as "remark". A
 * success flag in the response shows the server message and closes the screen, and back closes it
 * at once.
 */
package com.telvaren.reporterstation.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.sdsmdg.tastytoast.TastyToast;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.callback.DialogCallback;
import com.telvaren.reporterstation.model.GankResponse;
import com.telvaren.reporterstation.util.ReporterSP;

public class SignActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.sign_edit)
    EditText signEdit;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.confirm)
    TextView confirm;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        String mRemark = getIntent().getStringExtra("remark");
        // getStringExtra gives null when the extra is absent, and setText then shows an empty box.
        signEdit.setText(mRemark);
    }

    /**
     * Clicks on the edit box, toolbar and title are routed here too, but they have no case in the
     * switch and do nothing.
     */
    @OnClick({R.id.back, R.id.confirm, R.id.sign_edit, R.id.toolbar, R.id.toolbar_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.confirm:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the edit box's window token to close the keyboard before the request dialog
                // appears.
                imm.hideSoftInputFromWindow(signEdit.getWindowToken(), 0);
                // Saved locally before the request, so the new value is kept even if the request
                // fails.
                ReporterSP.getInstance(this).setLoginNickname(signEdit.getText().toString());
                modifySign();
                break;
        }
    }

    private void modifySign() {
        // This request sends only the remark parameter, with no userId or token.
        OkGo.<GankResponse>post("http://api.reporter.example:8080/reportercenter-api/user/updateAppUserById")
                .tag(this)
                .params("remark", signEdit.getText().toString())
                .execute(new DialogCallback<GankResponse>(this) {

                    @Override
                    public void onSuccess(Response<GankResponse> response) {
                        // A response without the success flag leaves the screen open and shows no
                        // message.
                        if (response.body().isSuccess()) {
                            TastyToast.makeText(SignActivity.this, response.body().getMsg(),
                                    TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Response<GankResponse> response) {
                        TastyToast.makeText(SignActivity.this, "请检查网络连接！",TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    }
                });
    }

}
