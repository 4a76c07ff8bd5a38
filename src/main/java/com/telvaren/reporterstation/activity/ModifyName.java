/*
 * Lets the user edit their nickname. The current name arrives as the mNickName extra. Confirm
 * hides the keyboard, stores the new name locally, posts it to the server and closes the screen
 * when the server reports success.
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

public class ModifyName extends BaseActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.name_edit)
    EditText nameEdit;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String mNickName = getIntent().getStringExtra("mNickName");
        // A missing extra gives null, which leaves the field empty.
        nameEdit.setText(mNickName);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_name;
    }


    @OnClick({R.id.toolbar_title, R.id.back, R.id.confirm, R.id.toolbar, R.id.name_edit})
    public void onViewClicked(View view) {
        // Clicks on the title, toolbar and name field reach no case and do nothing.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.confirm:
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);

                // The name is saved locally before the request, so the local value stays changed
                // even if the server call fails or reports failure.
                ReporterSP.getInstance(this).setLoginNickname(nameEdit.getText().toString());
                modifyName();

                break;
        }
    }

    private void modifyName() {
        OkGo.<GankResponse>post("http://api.example:8080/reportercenter-api/user/updateAppUserById")
                .tag(this)
                .params("nickname", nameEdit.getText().toString())
                .execute(new DialogCallback<GankResponse>(this) {
                    @Override
                    public void onSuccess(Response<GankResponse> response) {
                        // If the server answers but isSuccess is false, nothing is shown and the
                        // screen stays open.
                        if (response.body().isSuccess()) {
                            TastyToast.makeText(ModifyName.this, response.body().getMsg(), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Response<GankResponse> response) {
                        // Failures reported by OkGo land here with a fixed network message, and
                        // the screen stays open for another try.
                        TastyToast.makeText(ModifyName.this, "请检查网络连接！", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    }
                });
    }
}
