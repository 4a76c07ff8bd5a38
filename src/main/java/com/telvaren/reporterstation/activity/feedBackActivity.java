/*
 * Lets the user pick a feedback category from a drop-down popup and send typed feedback text to
 * the server. Clicks on the bound views go through onViewClicked, which either closes the screen,
 * opens the popup or starts the request. Picking a popup entry sets both the button label and the
 * shared type field, and feedbackRequest reads that field when it sends. A successful response
 * hides the keyboard and finishes the activity.
 */
package com.telvaren.reporterstation.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telvaren.reporterstation.views.CustomPopWindow;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.sdsmdg.tastytoast.TastyToast;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.callback.DialogCallback;
import com.telvaren.reporterstation.model.GankResponse;
import com.telvaren.reporterstation.util.KeyboardUtils;

public class feedBackActivity extends BaseActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.submit)
    TextView submit;
    @BindView(R.id.leixing)
    TextView leixing;
    @BindView(R.id.pop)
    Button pop;
    @BindView(R.id.neirong)
    TextView neirong;
    @BindView(R.id.feedback_txt)
    EditText feedbackTxt;
    @BindView(R.id.line)
    LinearLayout line;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    /**
     * 弹出显示的PopWindow
     */
    private CustomPopWindow mCustomPopWindow;
    /**
     * Category code sent as the "type" parameter: 0 for the first popup entry and 1 for the
     * second. An int starts at 0, so submitting without choosing sends the first category.
     */
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }


    /**
     * Many ids are bound here, but only back, submit and pop have cases. Clicks on the other views
     * match no case and do nothing.
     */
    @OnClick({R.id.toolbar_title, R.id.back, R.id.submit, R.id.toolbar, R.id.leixing, R.id.pop, R.id.line, R.id.neirong,
            R.id.feedback_txt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                feedbackRequest();
                break;
            case R.id.pop:
                showpopwindow();
                break;
        }
    }

    /**
     * 显示下拉框
     */
    private void showpopwindow() {
        // The layout is inflated without a parent because the popup supplies its own window.
        // handleLogic wires the menu items before the popup is built and shown.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_menu_two, null);
        handleLogic(contentView);

        //创建并显示popWindow
        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .setView(contentView)
                .create()
                .showAsDropDown(pop, 0, 10);
    }

    private void handleLogic(View contentView) {
        // A single listener serves both menu items and tells them apart by the clicked view's id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes first, so it goes away whichever entry was tapped.
                if (mCustomPopWindow != null) {
                    mCustomPopWindow.dissmiss();
                }

                switch (v.getId()) {
                    case R.id.menu1:
                        pop.setText("bug");
                        type = 0;

                        break;
                    case R.id.menu2:
                        pop.setText("建议");
                        type =1;

                        break;
                }
            }
        };
        contentView.findViewById(R.id.menu1).setOnClickListener(listener);
        contentView.findViewById(R.id.menu2).setOnClickListener(listener);

    }

    /**
     * 意见反馈请求
     */
    private void feedbackRequest() {

        // Sends the current text and type as form parameters. tag(this) files the request under
        // this activity, so it can be cancelled by that tag.
        OkGo.<GankResponse>post("http://api.newsdesk.example:8080/reportercenter-api/feedback/saveFeedback")
                .tag(this)
                .params("content", feedbackTxt.getText().toString())
                .params("type", type)
                .execute(new DialogCallback<GankResponse>(this) {
                    @Override
                    public void onSuccess(Response<GankResponse> response) {
                        // Only a body that reports success shows the server message and closes the
                        // screen. Any other body leaves the user on the form with no message.
                        if (response.body().isSuccess()) {
                            TastyToast.makeText(feedBackActivity.this, response.body().getMsg(), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                            KeyboardUtils.hideSoftInput(feedBackActivity.this);
                            feedBackActivity.this.finish();
                        }
                    }

                    @Override
                    public void onError(Response<GankResponse> response) {
                        // A failed request shows a fixed error toast and keeps the screen open, so
                        // the same text can be sent again.
                        TastyToast.makeText(feedBackActivity.this, "请检查网络连接！", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    }
                });

    }


}
