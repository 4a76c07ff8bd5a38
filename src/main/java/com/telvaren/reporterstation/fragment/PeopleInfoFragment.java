/*
 * Collects an interviewee's details for a new interview and submits them to the server. The
 * details are either typed in or prefilled from an existing person chosen in the name search box.
 * Picking a search hit fetches that person's record, fills job and profile, shows education,
 * career and link lists, and remembers the person's id. Clearing the hit hides those lists and
 * forgets the id. Tapping the host activity's next button copies every input into fields, requires
 * a name, then posts everything with the stored user id and token. On success it saves the
 * returned ids to preferences and switches the activity to its next page.
 */
package com.telvaren.reporterstation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.sdsmdg.tastytoast.TastyToast;
import com.telvaren.reporterstation.MyApp;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.activity.NewInterviewActivity;
import com.telvaren.reporterstation.bean.BaseBean;
import com.telvaren.reporterstation.bean.CreatePeople;
import com.telvaren.reporterstation.bean.DateUtil;
import com.telvaren.reporterstation.bean.SearchManDetailBean;
import com.telvaren.reporterstation.callback.DialogCallback;
import com.telvaren.reporterstation.model.GankResponse;
import com.telvaren.reporterstation.util.KeyboardUtils;
import com.telvaren.reporterstation.util.ReporterSP;
import com.telvaren.reporterstation.util.SPInfo;
import com.telvaren.reporterstation.util.SPUtils;
import com.telvaren.reporterstation.views.SearchManEditText;

/**
 * Hosted only by NewInterviewActivity: the code casts getActivity() to it to reach its toolbar
 * title, next button and page switcher, so any other host fails with ClassCastException.
 */
public class PeopleInfoFragment extends BaseFragment {

    @BindView(R.id.et_job)
    EditText et_job;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_email)
    EditText et_email;
    @BindView(R.id.et_other)
    EditText et_other;
    @BindView(R.id.rl_middlePerson)
    RelativeLayout rl_middlePerson;  //有中间人
    @BindView(R.id.middle_people_name)
    EditText middlePeopleName;  //中间人名称
    @BindView(R.id.middle_position)
    EditText middlePosition;    //中间人职位
    @BindView(R.id.middle_phone_num)
    EditText middlePhoneNum;    //中间人电话
    @BindView(R.id.middle_email)
    EditText middleEmail;   //中间人邮箱

    /**
     * Snapshot of the form taken by getEdit just before submission; requestCreatePersonInfo reads
     * these fields, not the views.
     */
    private String mPerName;    //姓名
    private String mposition;   //职位
    private String mPhoneNum;   //电话号码
    private String mEmail;      //电子邮箱
    private String mOther;     //其他补充信息
    private String mMiddlePeopleName;    //中间人姓名
    private String mMiddlePosition;    //中间人职位
    private String mMiddlePhoneNum;     //中间人电话
    private String mMiddleEmail;    //中间人邮箱

    /**
     * Sent as isMiddleman: 1 while the middleman section is shown, 0 while it is hidden, starting
     * at 0.
     */
    private int mIsMiddleman = 0;  //是否有中间人

    private Context mContext;
    private String TAG;

    @BindView(R.id.person_name)
    SearchManEditText searchEt_man;
    /**
     * Id of the existing person picked through search, sent as figureId; it stays null until a
     * lookup succeeds and becomes an empty string when the search reports no match.
     */
    private String figureId;
    @BindView(R.id.ll_referInfo)
    LinearLayout ll_referInfo;
    @BindView(R.id.tv_eduInfo)
    TextView tv_eduInfo;
    @BindView(R.id.rv_workInfo)
    RecyclerView rv_workInfo;
    @BindView(R.id.rv_specialLink)
    RecyclerView rv_specialLink;
    @BindView(R.id.has_middle_people)
    LinearLayout hasMiddlePeople;
    @BindView(R.id.tv_specialLink)
    TextView tv_specialLink;
    /**
     * Returned by ButterKnife.bind and released in onDestroyView, after which the bound view
     * fields are null.
     */
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Log tag taken from the host activity's class name.
        TAG = getActivity().getLocalClassName();
        mContext = getContext();
        View view = inflater.inflate(R.layout.fragment_people_info, container, false);
        unbinder = ButterKnife.bind(this, view);
        ((NewInterviewActivity) getActivity()).toolbarTitle.setText("受访人物信息");

        initView();
        return view;
    }

    private void initView() {
        searchEt_man.setActivity(getActivity());
        // These two calls let the profile box wrap onto as many lines as needed instead of
        // scrolling sideways.
        et_other.setHorizontallyScrolling(false);
        et_other.setMaxLines(Integer.MAX_VALUE);

        ((NewInterviewActivity) getActivity()).tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The create request is sent only when checkInput passes; otherwise a toast is
                // shown and nothing is posted.
                boolean isOK = checkInput();
                if (isOK) {
                    requestCreatePersonInfo();  //调用创建接口
                }
            }
        });

        searchEt_man.setOnSearchInfoListener(new SearchManEditText.OnSearchInfoListener() {
            @Override
            public void onSearchInfo(final String id) {
                // The reference area is made visible before the lookup returns.
                ll_referInfo.setVisibility(View.VISIBLE);
                OkGo.<String>post("http://reporter-api.example:8080/reportercenter-api/interviewee/queryFigureVoById")
                        .tag(this)
                        .params("figureId", id)
                        .params("userId", ReporterSP.getInstance(MyApp.getContext()).getUserId())
                        .params("token", ReporterSP.getInstance(MyApp.getContext()).getLoginToken())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                Gson gson = new Gson();
                                // The body is first parsed only as BaseBean to read the success
                                // flag and message; the full detail parse happens only on success.
                                BaseBean baseBean = gson.fromJson(response.body(), BaseBean.class);
                                if (!baseBean.isSuccess()) {
                                    showToast(ll_referInfo, baseBean.getMsg());
                                } else {
                                    SearchManDetailBean bean = gson.fromJson(response.body(), SearchManDetailBean.class);
                                    et_other.setText(bean.getValue().getProfile());
                                    et_job.setText(bean.getValue().getPosition());
                                    // The person's id is recorded only after the server confirms
                                    // the record, so a failed lookup keeps the previous figureId.
                                    figureId = id;

                                    // The link heading appears only when the person has at least
                                    // one link, e.g. size 0 hides it and size 2 shows it.
                                    if (bean.getValue().getAppendixList().size() > 0) {
                                        tv_specialLink.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_specialLink.setVisibility(View.GONE);
                                    }

                                    tv_eduInfo.setText(bean.getValue().getEducation());
                                    LinearLayoutManager manager_work = new LinearLayoutManager(getContext());
                                    rv_workInfo.setLayoutManager(manager_work);
                                    // Each career row shows the company name directly followed by
                                    // the remark, with no separator.
                                    rv_workInfo.setAdapter(new BaseQuickAdapter<SearchManDetailBean.ValueBean.CareerListBean, BaseViewHolder>(R.layout.item_work_info, bean.getValue().getCareerList()) {
                                        @Override
                                        protected void convert(BaseViewHolder helper, SearchManDetailBean.ValueBean.CareerListBean item) {
                                            // Dates are parsed and re-rendered as year-month-day.
                                            // An entry with both times shows e.g. "2015-03-01 至
                                            // 2018-06-30", and an empty end time shows the start
                                            // date alone.
                                            String format = "yyyy-MM-dd";
                                            String startTime = DateUtil.date2Str(DateUtil.str2Date(item.getStartTime()), format);

                                            if (TextUtils.isEmpty(item.getEndTime())) {
                                                helper.setText(R.id.tv_time, startTime)
                                                        .setText(R.id.tv_job, item.getCompanyName() + item.getRemark());
                                            } else {
                                                String endTime = DateUtil.date2Str(DateUtil.str2Date(item.getEndTime()), format);

                                                helper.setText(R.id.tv_time, startTime + " 至 " + endTime)
                                                        .setText(R.id.tv_job, item.getCompanyName() + item.getRemark());
                                            }

                                        }
                                    });

                                    LinearLayoutManager manager_link = new LinearLayoutManager(getContext());
                                    rv_specialLink.setLayoutManager(manager_link);
                                    rv_specialLink.setAdapter(new BaseQuickAdapter<SearchManDetailBean.ValueBean.AppendixListBean, BaseViewHolder>(R.layout.item_special_link, bean.getValue().getAppendixList()) {
                                        @Override
                                        protected void convert(BaseViewHolder helper, SearchManDetailBean.ValueBean.AppendixListBean item) {
                                            helper.setText(R.id.tv_link, item.getUrlTitle());
                                        }
                                    });
                                }
                            }
                        });
            }

            @Override
            public void notHaveInfo() {
                //隐藏旧信息
                figureId = "";
                ll_referInfo.setVisibility(View.GONE);
            }
        });
    }

    //点击下一步获取输入框信息
    public void getEdit() {
        // All inputs are read, including middleman fields even while their section is hidden, so
        // their text is still sent.
        mPerName = searchEt_man.getText().toString();
        mposition = et_job.getText().toString();
        mPhoneNum = et_phone.getText().toString();
        mEmail = et_email.getText().toString();
        mOther = et_other.getText().toString();
        mMiddlePeopleName = middlePeopleName.getText().toString();
        mMiddlePosition = middlePosition.getText().toString();
        mMiddlePhoneNum = middlePhoneNum.getText().toString();
        mMiddleEmail = middleEmail.getText().toString();
    }

    //检查必填信息
    private boolean checkInput() {
        boolean isOk = true;
        getEdit();

        // Only the person's name is required; every other field may be empty.
        if (TextUtils.isEmpty(mPerName)) {
            TastyToast.makeText(mContext, getResources().getString(R.string.no_interview_name), TastyToast.LENGTH_LONG, TastyToast.INFO);
            isOk = false;
        }

        return isOk;
    }

    //调用创建人物接口
    public void requestCreatePersonInfo() {
        // Tagged with the fragment so onDestroyView cancels it if the view goes away before the
        // reply.
        OkGo.<GankResponse<CreatePeople>>post("http://reporter-api.example:8080/reportercenter-api/interviewee/saveInterviewee")
                .tag(this)
                .params("name", mPerName)
                .params("position", mposition)
                .params("phoneNumber", mPhoneNum)
                .params("email", mEmail)
                .params("profile", mOther)
                .params("isMiddleman", mIsMiddleman)
                .params("middlemanName", mMiddlePeopleName)
                .params("middlemanPosition", mMiddlePosition)
                .params("middlemanPhoneNumber", mMiddlePhoneNum)
                .params("middlemanEmail", mMiddleEmail)
                .params("figureId", figureId)
                .params("userId", ReporterSP.getInstance(MyApp.getContext()).getUserId())
                .params("token", ReporterSP.getInstance(MyApp.getContext()).getLoginToken())
                .execute(new DialogCallback<GankResponse<CreatePeople>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<GankResponse<CreatePeople>> response) {
                        GankResponse<CreatePeople> body = response.body();
                        // A null body means nothing happens and the page stays.
                        if (body != null) {
                            CreatePeople createPeople = body.value;
                            Log.e(TAG, "onSuccess: " + body.toString());
                            // When the server reports failure, no message is shown and the user
                            // stays on this page.
                            if (body.isSuccess()) {
                                // The returned ids are saved before switching pages.
                                savePeopleInfo_sp(createPeople); //存储新建人物返回的数据
                                ((NewInterviewActivity) getActivity()).switchFragment(1);//切换到下一个页面
                                KeyboardUtils.hideSoftInput(getActivity());
                            }
                        }
                    }

                    @Override
                    public void onError(Response<GankResponse<CreatePeople>> response) {
                        GankResponse<CreatePeople> body = response.body();
                        if (body != null) {
                            // An error toast appears only when the error response still has a
                            // parsed body.
                            TastyToast.makeText(mContext, body.getMsg(), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        }
                    }
                });
    }

    private void savePeopleInfo_sp(CreatePeople createPeople) {
        // The information id is written twice, through ReporterSP and through SPUtils.
        ReporterSP.getInstance(mContext).setInformationId(createPeople.getInformationId());
        SPUtils.put(MyApp.getContext(), SPInfo.INFORMATION_ID, createPeople.getInformationId());
        SPUtils.put(MyApp.getContext(), SPInfo.INTERVIEWEE_ID, createPeople.getIntervieweeId());
        // Company id and logo are reset to empty strings together with storing the new ids.
        SPUtils.put(MyApp.getContext(), SPInfo.COMPANY_ID, "");  //清空公司的值
        SPUtils.put(MyApp.getContext(), SPInfo.LOGO_ID, "");  //清空公司的图标
    }

    @OnClick(R.id.rl_middlePerson)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_middlePerson://有中间人

                // The flag follows the section's visibility. If the section is GONE, a tap shows
                // it and sets 1; if it is visible, the tap hides it and sets 0.
                if (hasMiddlePeople.getVisibility() == View.GONE) {
                    mIsMiddleman = 1;
                    hasMiddlePeople.setVisibility(View.VISIBLE);
                } else {
                    mIsMiddleman = 0;
                    hasMiddlePeople.setVisibility(View.GONE);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending requests tagged with this fragment are cancelled before the views are unbound,
        // so their callbacks do not touch views that are gone.
        OkGo.getInstance().cancelTag(this);
        unbinder.unbind();
    }
}
