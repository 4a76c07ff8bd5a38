/*
 * Loads one interviewee record for editing, lets the user change it, and posts the changes back.
 * onCreateView reads informationId and intervieweeId from the arguments and binds the views, then
 * initData queries the record and fills the form; if the record carries a figureId, searchInfo
 * fetches that figure and fills the reference panel with education, career and links. Picking a
 * name in the search box also calls searchInfo, and a search with no match clears figureId. The
 * host activity's save button runs checkInput, which snapshots every field through getEdit, then
 * requestCreatePersonInfo sends them with figureId and mIsMiddleman and closes the screen on
 * success. Each request is tagged with this fragment so onDestroyView can cancel any that are
 * still pending.
 */
package com.telvaren.reporterstation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.logger.Logger;
import com.sdsmdg.tastytoast.TastyToast;
import com.telvaren.reporterstation.MyApp;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.activity.InfoDetailActivity;
import com.telvaren.reporterstation.bean.BaseBean;
import com.telvaren.reporterstation.bean.DateUtil;
import com.telvaren.reporterstation.bean.EditPersonBean;
import com.telvaren.reporterstation.bean.SearchManDetailBean;
import com.telvaren.reporterstation.callback.DialogCallback;
import com.telvaren.reporterstation.util.KeyboardUtils;
import com.telvaren.reporterstation.util.ReporterSP;
import com.telvaren.reporterstation.views.SearchManEditText;

/**
 * Needs arguments carrying informationId and intervieweeId, and a host that is an
 * InfoDetailActivity, because initListener casts getActivity() to that type to reach its save
 * button.
 */
public class InterviewPersonFragment1 extends BaseFragment {
    /**
     * Name field that also searches, reporting a chosen match through onSearchInfo or no match
     * through notHaveInfo.
     */
    @BindView(R.id.person_name)
    SearchManEditText searchEt_man;
    @BindView(R.id.et_job)
    EditText et_job;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_email)
    EditText et_email;
    @BindView(R.id.et_other)
    EditText et_other;
    //中间人信息

    @BindView(R.id.rl_middlePerson)
    RelativeLayout rl_middlePerson;
    //添加中间人信息

    @BindView(R.id.middle_people_name)
    EditText middlePeopleName;

    @BindView(R.id.middle_position)
    EditText middlePosition;

    @BindView(R.id.middle_phone_num)
    EditText middlePhoneNum;

    @BindView(R.id.middle_email)
    EditText middleEmail;

    //被访者名称
    private String mPerName;
    //职务
    private String mposition;
    //电话
    private String mPhoneNum;
    //邮箱
    private String mEmail;
    //被访者简要介绍
    private String mOther;
    //中间人名称
    private String mMiddlePeopleName;
    //中间人职务
    private String mMiddlePosition;
    //中间人邮箱
    private String mMiddleEmail;
    //中间人电话
    private String mMiddlePhoneNum;
    //判断是否添加中间人 0为不添加 1为添加
    private int mIsMiddleman = 0;
    //返回context
    private Context mContext;
    //定义全局tag
    private String TAG;
    /**
     * Key sent to the interviewee query in initData, read from the fragment arguments.
     */
    private String informationId;
    /**
     * Sent as id in the update request to select which record is changed.
     */
    private String intervieweeId;
    /**
     * Container of the middleman fields; its visibility follows mIsMiddleman, which is set from
     * the server value in initData and toggled in onViewClicked.
     */
    @BindView(R.id.has_middle_people)
    LinearLayout hasMiddlePeople;
    /**
     * Reference panel for a linked figure, shown when a figure is searched or loaded and hidden by
     * notHaveInfo; it also anchors the server-error messages.
     */
    @BindView(R.id.ll_referInfo)
    LinearLayout ll_referInfo;
    @BindView(R.id.tv_eduInfo)
    TextView tv_eduInfo;

    @BindView(R.id.rv_workInfo)
    RecyclerView rv_workInfo;
    @BindView(R.id.rv_specialLink)
    RecyclerView rv_specialLink;
    @BindView(R.id.tv_specialLink)
    TextView tv_specialLink;

    /**
     * Result of the last successful figure lookup; its lists back the two RecyclerView adapters.
     */
    private SearchManDetailBean searchManDetailBean;
    /**
     * Id of the linked figure sent with the update. It is set from the loaded record, replaced by
     * a successful lookup and emptied when the search finds no match; it stays null if none of
     * these happen.
     */
    private String figureId;

    Unbinder unbinder;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TAG = getActivity().getLocalClassName();
        mContext=getContext();
        View view = inflater.inflate(R.layout.fragment_people_info, container, false);
        unbinder = ButterKnife.bind(this,view);
        Logger.t("InterviewPersonFragment1");
        // getArguments() must not be null here or these calls throw, and both ids must be present
        // before initData sends its request.
        informationId=getArguments().getString("informationId");
        intervieweeId = getArguments().getString("intervieweeId");
        // These run after bind so every view they touch is already assigned.
        initView();
        initData();
        initListener();
        return view;
    }

    private void initView(){
        searchEt_man.setActivity(getActivity());

        // Turning off horizontal scrolling and lifting the line cap lets the profile text wrap
        // onto as many lines as it needs.
        et_other.setHorizontallyScrolling(false);
        et_other.setMaxLines(Integer.MAX_VALUE);
    }

    private void initData(){
        // Fetches the stored record by informationId, sending the login token and user id held in
        // ReporterSP.
        PostRequest<String> stringPostRequest = OkGo.<String>post("http://reporter.example:8080/reportercenter-api/interviewee/queryIntervieweeById")
                .tag(this)
                .params("informationId", informationId);
        stringPostRequest
                .params("token", ReporterSP.getInstance(MyApp.getContext()).getLoginToken())
                .params("userId", ReporterSP.getInstance(MyApp.getContext()).getUserId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        Logger.json(response.body());
                        Logger.e(response.body());

                        EditPersonBean editPersonBean = new Gson().fromJson(response.body(), EditPersonBean.class);
                        // The form is filled only when the parsed value is non-null; otherwise
                        // every field stays empty and figureId and mIsMiddleman keep their earlier
                        // values.
                        if (editPersonBean.getValue() != null) {
                            figureId = editPersonBean.getValue().getFigureId();
                            mIsMiddleman = editPersonBean.getValue().getIsMiddleman();
                            // Only a server value of exactly 1 shows the middleman fields; any
                            // other value hides them.
                            hasMiddlePeople.setVisibility(mIsMiddleman == 1 ? View.VISIBLE : View.GONE);
                            searchEt_man.setText(editPersonBean.getValue().getName());
                            et_job.setText(editPersonBean.getValue().getPosition());
                            et_other.setText(editPersonBean.getValue().getProfile());
                            et_phone.setText(editPersonBean.getValue().getPhoneNumber());
                            et_email.setText(editPersonBean.getValue().getEmail());
                            middlePeopleName.setText(editPersonBean.getValue().getMiddlemanName());
                            middlePosition.setText(editPersonBean.getValue().getMiddlemanPosition());
                            middlePhoneNum.setText(editPersonBean.getValue().getMiddlemanPhoneNumber());
                            middleEmail.setText(editPersonBean.getValue().getMiddlemanEmail());
                            // A stored figure link starts a lookup with isClickInfo false, so the
                            // job and profile loaded from the record are kept rather than replaced
                            // by the figure's.
                            if(!TextUtils.isEmpty(editPersonBean.getValue().getFigureId())){
                                ll_referInfo.setVisibility(View.VISIBLE);
                                searchInfo(editPersonBean.getValue().getFigureId(),false);
                            }
                        }

                    }
                });
    }

    private void initListener() {

        ((InfoDetailActivity) getActivity()).tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update is sent only when checkInput accepts the name.
                if (checkInput()){
                    requestCreatePersonInfo();
                }
            }
        });

        searchEt_man.setOnSearchInfoListener(new SearchManEditText.OnSearchInfoListener() {
            @Override
            public void onSearchInfo(String info) {
                // The panel is shown before the lookup returns; its contents fill in only if the
                // lookup succeeds.
                ll_referInfo.setVisibility(View.VISIBLE);
                searchInfo(info,true);

            }

            @Override
            public void notHaveInfo() {
                // With no match the figure link is dropped, so the next save sends an empty
                // figureId.
                figureId = "";
                ll_referInfo.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Looks up the figure fid and fills the reference panel. A true isClickInfo means the user has
     * just picked the figure, so its position and profile also overwrite the job and intro fields;
     * false keeps the existing text. figureId changes to fid only on a success response; a failure
     * shows the server message and leaves figureId unchanged.
     */
    private void searchInfo(String fid,boolean isClickInfo) {
        PostRequest<String> stringPostRequest = OkGo.<String>post("http://reporter.example:8080/reportercenter-api/interviewee/queryFigureVoById")
                .tag(this)
                .params("figureId", fid);
        stringPostRequest
                .params("userId", ReporterSP.getInstance(MyApp.getContext()).getUserId())
                .params("token", ReporterSP.getInstance(MyApp.getContext()).getLoginToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {

                        Logger.e(response.body());
                        Logger.json(response.body());

                        BaseBean baseBean = new Gson().fromJson(response.body(), BaseBean.class);
                        if (!baseBean.isSuccess()) {
                            showToast(ll_referInfo,baseBean.getMsg());
                        } else {
                            searchManDetailBean = new Gson().fromJson(response.body(), SearchManDetailBean.class);
                            figureId = fid;
                            if (isClickInfo){
                                et_job.setText(searchManDetailBean.getValue().getPosition());
                                et_other.setText(searchManDetailBean.getValue().getProfile());
                            }
                            // getAppendixList must return a list here; an empty list hides the
                            // links heading.
                            if (searchManDetailBean.getValue().getAppendixList().size() > 0){
                                tv_specialLink.setVisibility(View.VISIBLE);
                            } else {
                                tv_specialLink.setVisibility(View.GONE);
                            }
                            tv_eduInfo.setText(searchManDetailBean.getValue().getEducation());
                            // Each successful lookup sets a new layout manager and adapter,
                            // replacing the previous figure's lists.
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                            rv_workInfo.setLayoutManager(linearLayoutManager);
                            rv_workInfo.setAdapter(new BaseQuickAdapter<SearchManDetailBean.ValueBean.CareerListBean, BaseViewHolder>(R.layout.item_work_info, searchManDetailBean.getValue().getCareerList()) {

                                @Override
                                protected void convert(BaseViewHolder helper, SearchManDetailBean.ValueBean.CareerListBean item) {
                                    // The start time is parsed by DateUtil and printed as
                                    // yyyy-MM-dd. With no end time the row shows the start only;
                                    // otherwise it shows both, for example 2015-03-01 至
                                    // 2018-06-30. The job text joins the company name and remark
                                    // with no separator.
                                    String startTime = DateUtil.date2Str(DateUtil.str2Date(item.getStartTime()), "yyyy-MM-dd");
                                    if (TextUtils.isEmpty(item.getEndTime())) {
                                        helper.setText(R.id.tv_time, startTime).setText(R.id.tv_job, item.getCompanyName() + item.getRemark());
                                    } else {
                                        String endTime = DateUtil.date2Str(DateUtil.str2Date(item.getEndTime()), "yyyy-MM-dd");
                                        helper.setText(R.id.tv_time, startTime + " 至 " + endTime).setText(R.id.tv_job, item.getCompanyName() + item.getRemark());
                                    }
                                }
                            });

                            LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getContext());
                            rv_specialLink.setLayoutManager(linearLayoutManager1);
                            rv_specialLink.setAdapter(new BaseQuickAdapter<SearchManDetailBean.ValueBean.AppendixListBean, BaseViewHolder>(R.layout.item_special_link, searchManDetailBean.getValue().getAppendixList()) {

                                @Override
                                protected void convert(BaseViewHolder helper, SearchManDetailBean.ValueBean.AppendixListBean item) {
                                    // Each link row shows only its title.
                                    helper.setText(R.id.tv_link, item.getUrlTitle());
                                }
                            });

                        }

                    }
                });
    }


    /*
   获取用户输入事项
    */
    public void getEdit() {
        // Copies every form field into the strings that requestCreatePersonInfo sends. It must run
        // before that request; checkInput calls it first.
        mPerName = searchEt_man.getText().toString();
        mposition = et_job.getText().toString();
        mPhoneNum = et_phone.getText().toString();
        mEmail = et_email.getText().toString();
        mOther = et_other.getText().toString();
        mMiddlePeopleName=middlePeopleName.getText().toString();
        mMiddlePosition=middlePosition.getText().toString();
        mMiddlePhoneNum=middlePhoneNum.getText().toString();
        mMiddleEmail=middleEmail.getText().toString();
    }

    /*
        判断输入是否合法
        */
    private boolean checkInput() {
        boolean valid = true;
        // The snapshot is refreshed first so the name check and the later request both see the
        // current text.
        getEdit();
        // Only the name is required and every other field may be empty. A name made only of spaces
        // passes, because TextUtils.isEmpty tests length only.
        if (TextUtils.isEmpty(mPerName)) {
            TastyToast.makeText(mContext, getResources().getString(R.string.no_interview_name), TastyToast.LENGTH_LONG, TastyToast.INFO);
            valid = false;
        }
        return valid;
    }


    /*
    更新被访者信息
    */
    public void requestCreatePersonInfo() {

        // Sends the snapshot from the last getEdit call, without reading the fields again, so
        // checkInput or getEdit must run first. figureId may be empty or null when no figure is
        // linked.
        PostRequest<String> stringPostRequest = OkGo.<String>post("http://reporter.example:8080/reportercenter-api/interviewee/updateInterviewee")
                .tag(this)
                .params("name", mPerName)
                .params("position", mposition)
                .params("phoneNumber", mPhoneNum)
                .params("email", mEmail)
                .params("profile", mOther)
                .params("isMiddleman", mIsMiddleman)
                .params("middlemanName",mMiddlePeopleName)
                .params("middlemanPosition",mMiddlePosition)
                .params("middlemanPhoneNumber",mMiddlePhoneNum)
                .params("middlemanEmail",mMiddleEmail)
                .params("figureId",figureId)
                .params("id", intervieweeId);

        stringPostRequest
                .params("userId", ReporterSP.getInstance(MyApp.getContext()).getUserId())
                .params("token", ReporterSP.getInstance(MyApp.getContext()).getLoginToken())
                .execute(new DialogCallback<String>(getActivity()) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.e(response.body());
                        Logger.json(response.body());

                        BaseBean baseBean = new Gson().fromJson(response.body(), BaseBean.class);
                        // A failure response shows the server message and returns, leaving the
                        // screen open for another try.
                        if (!baseBean.isSuccess()) {
                            showToast(ll_referInfo, baseBean.getMsg());
                            return;
                        }
                        TastyToast.makeText(mContext, "修改成功", TastyToast.LENGTH_LONG, TastyToast.INFO);
                        // The keyboard is hidden before the activity finishes, so the edit screen
                        // closes only after a successful save.
                        KeyboardUtils.hideSoftInput(getActivity());
                        getActivity().finish();
                    }

                    @Override
                    public void onError(Response<String> response) {
                    }
                });
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Attaches the save handler and search listener again whenever the fragment becomes
        // visible, so the activity's save button runs this fragment's save after it is shown
        // again.
        if (!hidden) initListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels every request tagged with this fragment so that no callback reaches views after
        // unbind clears them.
        OkGo.getInstance().cancelTag(this);
        unbinder.unbind();
    }

    @OnClick({R.id.rl_middlePerson})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //判断是否添加中间人信息
            case R.id.rl_middlePerson:
                // Toggles the middleman section and keeps mIsMiddleman in step: hidden becomes
                // visible with 1, and visible becomes hidden with 0. The middleman text stays in
                // the fields either way and is still sent on save.
                if(hasMiddlePeople.getVisibility()==View.GONE){
                    //添加中间人
                    mIsMiddleman=1;
                    hasMiddlePeople.setVisibility(View.VISIBLE);
                }else {
                    //不添加中间人
                    mIsMiddleman=0;
                    hasMiddlePeople.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}
