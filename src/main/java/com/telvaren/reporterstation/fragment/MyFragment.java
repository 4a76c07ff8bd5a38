/*
 * Shows the signed-in user's profile page and links to the interview, feedback and edit-profile
 * screens. Each time the page resumes, or becomes visible while resumed, getUserDetail posts the
 * stored token and user id and fills in the avatar, signature and nickname from the reply. A
 * failure reply with one particular error code makes MainActivity log out instead. Logout asks for
 * confirmation, clears the stored credentials and third-party login data, drops the app-level user
 * info and reopens LoginActivity. Requests tagged with this fragment are cancelled when its view
 * is destroyed.
 */
package com.telvaren.reporterstation.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.telvaren.reporterstation.MyApp;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.activity.BaseInfoActivity;
import com.telvaren.reporterstation.activity.DefaultQuestionActivity1;
import com.telvaren.reporterstation.activity.LoginActivity;
import com.telvaren.reporterstation.activity.MainActivity;
import com.telvaren.reporterstation.activity.feedBackActivity;
import com.telvaren.reporterstation.bean.BaseBean;
import com.telvaren.reporterstation.bean.JizhezhanUserInfo;
import com.telvaren.reporterstation.callback.DialogCallback;
import com.telvaren.reporterstation.util.ReporterSP;
import com.telvaren.reporterstation.weidget.ExitDialog;

public class MyFragment extends BaseFragment {

    Unbinder unbinder;
    @BindView(R.id.tv_sign)
    TextView tv_sign;
    @BindView(R.id.head_img)
    SimpleDraweeView headImg;
    @BindView(R.id.nick_name)
    TextView nickName;
    @BindView(R.id.edit_data)
    TextView editData;
    @BindView(R.id.caifang)
    Button caifang;
    @BindView(R.id.feedback)
    Button feedback;
    @BindView(R.id.logout)
    Button logout;
    private String mSign;
    private View view;
    private BaseBean baseBean;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Fresco is initialized here before headImg, a SimpleDraweeView, is given an image URI in
        // getUserDetail.
        Fresco.initialize(getActivity());
        initview();
        return view;
    }


    /**
     * When the page becomes visible while already resumed, this adjusts the host MainActivity's
     * toolbar (title, search and settings icons) and refreshes the profile. If the fragment is not
     * resumed yet, onResume does the refresh instead. The cast assumes the host activity is
     * MainActivity.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            ((MainActivity) getActivity()).toolbarTitle.setText("个人中心");
            ((MainActivity) getActivity()).iv_search.setVisibility(View.GONE);
            ((MainActivity) getActivity()).iv_setting.setVisibility(View.GONE);
            getUserDetail();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause so analytics measures the time spent on this page.
        MobclickAgent.onPageStart("MyFragment");
        getUserDetail();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFragment");
    }

    private void initview() {

    }


    @OnClick ({R.id.caifang, R.id.feedback, R.id.logout, R.id.edit_data})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.caifang:
                startActivity(new Intent(getActivity(), DefaultQuestionActivity1.class));
                break;
            case R.id.feedback:
                startActivity(new Intent(getActivity(), feedBackActivity.class));

                break;
            case R.id.logout:
                showExitDialog();
                break;
            case R.id.edit_data:
                startActivity(new Intent(getActivity(), BaseInfoActivity.class));
                break;
        }
    }

    /**
     * Uses the token and user id saved at login, tagged with this fragment so onDestroyView can
     * cancel it. The reply is parsed as BaseBean for the flag, message and error code, and then as
     * JizhezhanUserInfo only on success.
     */
    public void getUserDetail() {
        PostRequest<String> post = OkGo.<String>post("http://api.newsdesk.example:8080/reportercenter-api/user/queryAppUserByUserid")
                .params("token", ReporterSP.getInstance(MyApp.getContext()).getLoginToken())
                .params("userId", ReporterSP.getInstance(MyApp.getContext()).getUserId())
                .tag(this);
        post.execute(new DialogCallback<String>(getActivity()) {
            @Override
            public void onSuccess(Response<String> response) {
                Logger.e(response.body());
                Logger.json(response.body());
                baseBean = new Gson().fromJson(response.body(), BaseBean.class);
                // There are three outcomes. Success fills the views. Error code 95998 calls
                // MainActivity.exitLogin. Any other failure shows the server message in a
                // Snackbar.
                if (baseBean.isSuccess()) {
                    JizhezhanUserInfo jizhezhanUserInfo = new Gson().fromJson(response.body(), JizhezhanUserInfo.class);
                    JizhezhanUserInfo.ValueBean userInfo = jizhezhanUserInfo.getValue();
                    Log.e("MyFragment", "onSuccess: " + userInfo.toString());
                    // The photo URL is turned into a Uri so the SimpleDraweeView can load it.
                    Uri uri = Uri.parse(userInfo.getPhotoUrl());
                    headImg.setImageURI(uri);
                    tv_sign.setText(userInfo.getRemark());
                    // The nickname is saved as-is, even when empty. The fallback built below from
                    // a fixed prefix plus the last four characters of the id is only shown on
                    // screen.
                    ReporterSP.getInstance(MyApp.getContext()).setNiceName(userInfo.getNickname());
                    String id = userInfo.getId();
//                    游客唯一标识获取和记者详情的获取
                    if (!userInfo.getNickname().equals("")) {
                        nickName.setText(userInfo.getNickname());
                    } else {
                        nickName.setText("游客" + id.substring(id.length() - 4, id.length()));
                    }
                } else if (baseBean.getErrorCode() == 95998) {
//                    错误码 95998 时退出登录
                    ((MainActivity) getActivity()).exitLogin();
                } else {
                    showToast(editData, baseBean.getMsg());
                }

            }

            @Override
            public void onError(Response<String> response) {
                // On transport failure a fixed message is shown in a Snackbar anchored to the
                // edit-profile view, whatever the cause.
                showToast(editData, "网络连接失败~");
            }
        });
    }


    /**
     * Clears local state only after the user confirms; the no button just closes the dialog.
     */
    private void showExitDialog() {
        new ExitDialog(getContext(), "您确定退出吗？").setOnYesClickListener(new ExitDialog.OnYesClickListener() {
            @Override
            public void onYesClick(ExitDialog dialog) {
                dialog.dismiss();
                // Nulls the saved login name, photo, token and password plus the third-party
                // nickname, openid and logo. The third-party type is an int, so it is reset to -1
                // instead.
                ReporterSP.getInstance(MyApp.getContext()).setLoginName(null);
                ReporterSP.getInstance(MyApp.getContext()).setUserPhotoUrl(null);
                ReporterSP.getInstance(MyApp.getContext()).setLoginToken(null);
                ReporterSP.getInstance(MyApp.getContext()).setLoginPsw(null);
                ReporterSP.getInstance(MyApp.getContext()).setThirdNickname(null);
                ReporterSP.getInstance(MyApp.getContext()).setThirdOpenid(null);
                ReporterSP.getInstance(MyApp.getContext()).setThirdLogo(null);
                ReporterSP.getInstance(MyApp.getContext()).setThirdType(-1);
                // Also clears the user info held by the app object, so the profile kept in memory
                // and the one in ReporterSP are both cleared.
                getJizheZhanApp().setmUserInfo(null);
                // LoginActivity is started before finishAllActivity runs.
                Intent intent = new Intent(MyApp.getContext(), LoginActivity.class);
                startActivity(intent);
                getJizheZhanApp().finishAllActivity();
            }
        }).setOnNoClickListener(new ExitDialog.OnNoClickListener() {
            @Override
            public void onNoClick(ExitDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending requests tagged with this fragment are cancelled before unbinding, so a late
        // reply does not reach views that are no longer bound.
        OkGo.getInstance().cancelTag(this);
        unbinder.unbind();
    }
}
