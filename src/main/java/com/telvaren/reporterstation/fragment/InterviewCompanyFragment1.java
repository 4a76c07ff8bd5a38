/*
 * Shows and edits one interview's company record inside the InfoDetailActivity host. onCreateView
 * binds the views, reads the company id from the arguments and loads the saved record; when that
 * record names a linked corporation, it loads the corporation's details (fields, setup time,
 * address, financing stages, rival companies, links, projects) into four list adapters. Picking a
 * search result in the name field loads a corporation the same way but also replaces the logo and
 * profile. The host's save button is wired to this fragment on creation and whenever it is shown
 * again, and every request is tagged with the fragment so onDestroyView can cancel them.
 */
package com.telvaren.reporterstation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.sdsmdg.tastytoast.TastyToast;
import com.telvaren.reporterstation.MyApp;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.activity.InfoDetailActivity;
import com.telvaren.reporterstation.activity.WebActivity;
import com.telvaren.reporterstation.bean.BaseBean;
import com.telvaren.reporterstation.bean.CompanyInfoBean;
import com.telvaren.reporterstation.bean.DateUtil;
import com.telvaren.reporterstation.bean.EditCompanyBean;
import com.telvaren.reporterstation.util.GlideOptUtil;
import com.telvaren.reporterstation.util.KeyboardUtils;
import com.telvaren.reporterstation.util.ReporterSP;
import com.telvaren.reporterstation.views.SearchCompanyEditText1;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InterviewCompanyFragment1 extends BaseFragment {
    private String TAG;
    // Indexed by financing stage - 1
    int[] mipArr = new int[]{
            getMipmapResource("icon_financing_seed"),
            getMipmapResource("icon_financing_angle"),
            getMipmapResource("icon_financing_a"),
            getMipmapResource("icon_financing_b"),
            getMipmapResource("icon_financing_c"),
            getMipmapResource("icon_financing_d"),
            getMipmapResource("icon_financing_public")};
    @BindView(R.id.iv_logo)
    ImageView iv_logo;
    @BindView(R.id.searchEt_company)
    SearchCompanyEditText1 searchEt_company;
    @BindView(R.id.tv_compenyField)
    TextView tvCompenyField;
    @BindView(R.id.tv_setUpTime)
    TextView tvSetUpTime;
    @BindView(R.id.tv_compenyAdress)
    TextView tvCompenyAdress;
    @BindView(R.id.tv_compenyUrl)
    TextView tvCompenyUrl;
    @BindView(R.id.et_note)
    EditText et_note;
    @BindView(R.id.rl_isFinancing)
    RelativeLayout rlIsFinancing;
    @BindView(R.id.et_idealPrice)
    EditText et_idealPrice;
    @BindView(R.id.ll_ideal_price)
    LinearLayout llIdealPrice;
    @BindView(R.id.tv_financInfo)
    TextView tv_financInfo;
    @BindView(R.id.rv_financingInfo)
    RecyclerView rvFinancingInfo;
    @BindView(R.id.tv_goodsInfo)
    TextView tv_goodsInfo;
    @BindView(R.id.rv_goodsInfo)
    RecyclerView rvGoodsInfo;
    @BindView(R.id.tv_workUrl)
    TextView tv_workUrl;
    @BindView(R.id.rv_workUrl)
    RecyclerView rvWorkUrl;
    @BindView(R.id.tv_project)
    TextView tv_project;
    @BindView(R.id.rv_product)
    RecyclerView rvProduct;
    @BindView(R.id.ll_referInfo)
    LinearLayout ll_referInfo;
    /**
     * Read from the arguments in onCreateView.
     */
    private String informationId;
    private String intermationInfoId;
    private String companyId;
    /**
     * Logo id sent on save; it comes from the saved record and is replaced only when the user
     * picks a corporation from the search results.
     */
    private String logoId;
    /**
     * Linked corporation id sent on save; set from the saved record and reset to an empty string
     * when the name search reports no match.
     */
    private String corportionId;
    /**
     * Taken from the saved record and sent back unchanged on save.
     */
    private String infoId;

    /**
     * Last successful corporation response.
     */
    private CompanyInfoBean companyInfoBean;

    private View view;
    private Unbinder unbinder;
    /**
     * Each list is the same reference later handed to its adapter through setNewData, so an
     * adapter position indexes the list directly, as the link click handler relies on.
     */
    private List<CompanyInfoBean.ValueBean.StagesBean> stagesList;
    private List<CompanyInfoBean.ValueBean.RivalCosBean> goodsList;
    private List<CompanyInfoBean.ValueBean.UrlsBean> urlsList;
    private List<CompanyInfoBean.ValueBean.ProjectsBean> projectList;

    private FinancingInfoAdapter financingInfoAdapter;
    private GoodsInfoAdapter goodsInfoAdapter;
    private WorkUrlAdapter workUrlAdapter;
    private ProguctAdapter proguctAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_company_info, container, false);
        // The returned Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        // Assumes the fragment was created with an arguments bundle; companyId drives both the
        // initial load and the id sent on save.
        informationId = getArguments().getString("informationId");
        companyId = getArguments().getString("companyId");
        // Order matters: initView must create the adapters before initData's response callback can
        // reach searchCompanyInfo, which calls setNewData on them.
        initView();
        initData();
        initListener();
        return view;
    }

    private void initView() {
        // The search field needs the host activity.
        searchEt_company.setActivity(getActivity());
        // Together with the unlimited line count, this lets a long profile wrap onto new lines
        // instead of scrolling sideways.
        et_note.setHorizontallyScrolling(false);
        et_note.setMaxLines(Integer.MAX_VALUE);
        ll_referInfo.setVisibility(View.VISIBLE);
        intermationInfoId = ReporterSP.getInstance(MyApp.getContext()).getInformationId();
        // The four lists are still null here; they are filled only when a corporation response
        // arrives in searchCompanyInfo.
        financingInfoAdapter = new FinancingInfoAdapter(R.layout.item_financing_info, stagesList);
        rvFinancingInfo.setAdapter(financingInfoAdapter);
        goodsInfoAdapter = new GoodsInfoAdapter(R.layout.item_goods_info, goodsList);
        rvGoodsInfo.setAdapter(goodsInfoAdapter);
        workUrlAdapter = new WorkUrlAdapter(R.layout.item_work_url, urlsList);
        rvWorkUrl.setAdapter(workUrlAdapter);
        proguctAdapter = new ProguctAdapter(R.layout.item_product, projectList);
        rvProduct.setAdapter(proguctAdapter);
    }
    private void initData() {
        // Loads the saved company record by companyId, authenticated with the stored login token
        // and user id.
        OkGo.<String>post("http://api.example:8080/reportercenter-api/company/queryCompanyById")
                .tag(this)
                .params("comId", companyId)
                .params("token",ReporterSP.getInstance(MyApp.getContext()).getLoginToken())
                .params("userId", ReporterSP.getInstance(MyApp.getContext()).getUserId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.e(response.body());
                        Logger.json(response.body());
                        // When the response has no value object, nothing on screen or in the
                        // remembered ids changes.
                        EditCompanyBean editCompanyBean = new Gson().fromJson(response.body(), EditCompanyBean.class);
                        if (editCompanyBean.getValue() != null) {
                            Glide.with(getActivity()).load(editCompanyBean.getValue().getLogoUrl()).apply(GlideOptUtil.option()).into(iv_logo);
                            searchEt_company.setText(editCompanyBean.getValue().getName());
                            et_note.setText(editCompanyBean.getValue().getProfile());
                            et_idealPrice.setText(editCompanyBean.getValue().getFinancingAmount());
                            logoId = editCompanyBean.getValue().getLogoId();
                            corportionId = editCompanyBean.getValue().getCorportionId();
                            infoId = editCompanyBean.getValue().getInfoId();
                            // Passing false keeps the logo and profile just taken from the saved
                            // record instead of overwriting them with the corporation's own.
                            if (!TextUtils.isEmpty(editCompanyBean.getValue().getCorportionId())) {
                                searchCompanyInfo(corportionId, false);
                            }
                        }
                    }
                });
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        // The host's save button is a single view whose listener any fragment can replace, so it
        // is pointed back at this fragment each time it becomes visible.
        if (!hidden) initSave();
    }
    private void initListener() {
        initSave();
        initOther();
    }
    /**
     * Requires the host to be an InfoDetailActivity; setting the listener discards whatever
     * listener was there before.
     */
    private void initSave() {
        ((InfoDetailActivity)getActivity()).tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-blank company name reaches the update request.
                if (checkInput()) {
                    requestCreateCompanyInfo();
                }
            }
        });
    }
    private void initOther() {
        // Clicks arrive only from the tv_link child, because WorkUrlAdapter registers that view
        // for child clicks.
        rvWorkUrl.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_link:
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        // The position matches urlsList because that list is the one given to
                        // workUrlAdapter.
                        intent.putExtra("url", urlsList.get(position).getUrl());
                        intent.putExtra("title", "特稿");
                        startActivity(intent);
                        break;
                }
            }
        });
        searchEt_company.setOnSearchInfoListener(new SearchCompanyEditText1.OnSearchInfoListener() {
            @Override
            public void notHaveInfo() {
                // With no matching corporation, an empty id is sent on save.
                corportionId = "";
            }

            @Override
            public void onSearchInfo(String id) {
                // A picked result loads with isClickInfo true, so its logo, logo id and profile
                // replace what is shown.
                searchCompanyInfo(id, true);
            }
        });
    }
    /**
     * Fetches a corporation by id and fills the reference section; isClickInfo controls whether
     * the logo, logoId and profile are also replaced, which happens only for a user pick.
     */
    private void searchCompanyInfo(String id, final boolean isClickInfo) {
        OkGo.<String>post("http://api.example:8080/reportercenter-api/company/queryCorporationById")
                .tag(this)
                .params("coId", id)
                .params("token",ReporterSP.getInstance(MyApp.getContext()).getLoginToken())
                .params("userId", ReporterSP.getInstance(MyApp.getContext()).getUserId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.json(response.body());
                        Logger.e(response.body());
                        // The body is parsed twice: first as BaseBean to read the success flag and
                        // message, then as CompanyInfoBean for the data.
                        BaseBean baseBean = new Gson().fromJson(response.body(), BaseBean.class);

                        if (!baseBean.isSuccess()) {
                            showToast(ll_referInfo, baseBean.getMsg());
                        } else {
                            companyInfoBean = new Gson().fromJson(response.body(), CompanyInfoBean.class);
                            if (isClickInfo) {
                                logoId = companyInfoBean.getValue().getLogoId();
                                Glide.with(getActivity()).load(companyInfoBean.getValue().getLogoUrl()).apply(GlideOptUtil.option()).into(iv_logo);
                                et_note.setText(companyInfoBean.getValue().getProfile());
                            }
                            // Only the first field is shown; an empty list leaves the previous
                            // text in place.
                            if (companyInfoBean.getValue().getFields().size() > 0) {
                                tvCompenyField.setText(companyInfoBean.getValue().getFields().get(0));
                            }
                            tvSetUpTime.setText(companyInfoBean.getValue().getSetupTime());
                            // Same rule as fields: first address only, empty keeps the old text.
                            if (companyInfoBean.getValue().getAddress().size() > 0) {
                                tvCompenyAdress.setText(companyInfoBean.getValue().getAddress().get(0));
                            }
                            tvCompenyUrl.setText(companyInfoBean.getValue().getDefaultUrl());
                            // Each section header is hidden when its list is empty and shown
                            // otherwise; the adapter still receives the empty list, so old rows
                            // are cleared.
                            if (companyInfoBean.getValue().getStages().size() == 0) {
                                tv_financInfo.setVisibility(View.GONE);
                            } else {
                                tv_financInfo.setVisibility(View.VISIBLE);
                            }
                            stagesList = companyInfoBean.getValue().getStages();
                            financingInfoAdapter.setNewData(stagesList);
                            if (companyInfoBean.getValue().getRivalCos().size() == 0) {
                                tv_goodsInfo.setVisibility(View.GONE);
                            } else {
                                tv_goodsInfo.setVisibility(View.VISIBLE);
                            }
                            goodsList = companyInfoBean.getValue().getRivalCos();
                            goodsInfoAdapter.setNewData(goodsList);
                            if (companyInfoBean.getValue().getUrls().size() == 0) {
                                tv_workUrl.setVisibility(View.GONE);
                            } else {
                                tv_workUrl.setVisibility(View.VISIBLE);
                            }
                            urlsList = companyInfoBean.getValue().getUrls();
                            workUrlAdapter.setNewData(urlsList);
                            if (companyInfoBean.getValue().getProjects().size() == 0) {
                                tv_project.setVisibility(View.GONE);
                            } else {
                                tv_project.setVisibility(View.VISIBLE);
                            }
                            projectList = companyInfoBean.getValue().getProjects();
                            proguctAdapter.setNewData(projectList);
                        }

                    }
                });
    }

    /**
     * Trims before checking, so a name of only spaces counts as empty and shows a toast.
     */
    private boolean checkInput() {
        boolean result = false;
        if (TextUtils.isEmpty(searchEt_company.getText().toString().trim())) {
            Toast.makeText(getContext(), "公司名称不能为空", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }
    /**
     * Posts the edited name, profile and amount, trimmed, together with the remembered logoId,
     * corportionId and infoId; companyId identifies the record being updated.
     */
    private void requestCreateCompanyInfo() {
        OkGo.<String>post("http://api.example:8080/reportercenter-api/company/updateCompany")
                .tag(this)
                .params("name", searchEt_company.getText().toString().trim())
                .params("profile", et_note.getText().toString().trim())
                .params("financingAmount", et_idealPrice.getText().toString().trim())
                .params("logoId", logoId)
                .params("id", companyId)
                .params("corportionId", corportionId)
                .params("infoId", infoId)
                .params("userId", ReporterSP.getInstance(MyApp.getContext()).getUserId())
                .params("token", ReporterSP.getInstance(MyApp.getContext()).getLoginToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.e(response.body());
                        Logger.json(response.body());
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(response.body());
                            // A missing success or msg key throws JSONException, which is only
                            // printed, so nothing is shown to the user in that case.
                            if ((boolean) jo.get("success")) {
                                TastyToast.makeText(getContext(), "修改成功", TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                                KeyboardUtils.hideSoftInput(getActivity());
                                // On success the keyboard is hidden before the host activity is
                                // closed.
                                getActivity().finish();
                            } else {
                                TastyToast.makeText(getContext(), (String) jo.get("msg"), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels every request tagged with this fragment before unbinding, so their callbacks do
        // not touch views after they are released.
        OkGo.getInstance().cancelTag(this);
        unbinder.unbind();
    }
    // Resolves a mipmap resource id by its field name; 0 if not found
    public int getMipmapResource(String imageName) {
        // Stays 0 when no mipmap field of that name exists or it cannot be read, since both
        // exceptions are swallowed.
        int resId = 0;
        Class mipmap = R.mipmap.class;
        try {
            Field field = mipmap.getField(imageName);
            // Fields of R.mipmap are static, so the object argument to getInt is ignored.
            resId = field.getInt(imageName);
        } catch (NoSuchFieldException e) {

        } catch (IllegalAccessException e) {

        }
        return resId;
    }
    /**
     * Handles the financing toggle row and the company URL text.
     */
    @OnClick({R.id.rl_isFinancing, R.id.tv_compenyUrl})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_isFinancing:
                // Each tap flips the ideal-price row between visible and gone.
                if (llIdealPrice.getVisibility() == View.VISIBLE) {
                    llIdealPrice.setVisibility(View.GONE);
                } else {
                    llIdealPrice.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_compenyUrl:
                // Opens whatever URL text is currently displayed, which is empty until a
                // corporation has been loaded.
                startActivity(new Intent(getActivity(), WebActivity.class)
                        .putExtra("url", tvCompenyUrl.getText().toString())
                        .putExtra("title", "公司详询"));
                break;
        }
    }
    /**
     * Renders financing stages: amount and date on one line, investor below, and a stage icon.
     */
    public class FinancingInfoAdapter extends BaseQuickAdapter<CompanyInfoBean.ValueBean.StagesBean, BaseViewHolder> {

        public FinancingInfoAdapter(@LayoutRes int layoutResId, @Nullable List<CompanyInfoBean.ValueBean.StagesBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CompanyInfoBean.ValueBean.StagesBean item) {
            // Text is the amount, a vertical bar, then the stage time parsed by DateUtil and
            // rendered as year-month-day.
            helper.setText(R.id.tv_financingAmountAndTime, item.getFinancingAmount() + " | " + DateUtil.date2Str(DateUtil.str2Date(item.getTime()), "yyyy-MM-dd"));
            helper.setText(R.id.tv_investor, item.getInvestor());
            SimpleDraweeView fresco_logo = helper.getView(R.id.fresco_logo);
            // Expects stage values 1 to 7: stage 3 gives index 2, the icon_financing_a entry of
            // mipArr.
            fresco_logo.setImageResource(mipArr[item.getStage() - 1]);
        }

    }

    /**
     * Renders rival companies with name, field id, stage with amount, and logo.
     */
    public class GoodsInfoAdapter extends BaseQuickAdapter<CompanyInfoBean.ValueBean.RivalCosBean, BaseViewHolder> {

        public GoodsInfoAdapter(@LayoutRes int layoutResId, @Nullable List<CompanyInfoBean.ValueBean.RivalCosBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CompanyInfoBean.ValueBean.RivalCosBean item) {
            // The stage and amount are joined with a vertical bar, as in the financing rows.
            helper.setText(R.id.tv_companyName, item.getName())
                    .setText(R.id.tv_field, item.getFieldId()).setText(R.id.tv_stage, item.getStage() + " | " + item.getFinancingAmount());
            // The logo loads with the host activity as Glide's context, using the shared options.
            Glide.with(getActivity()).load(item.getLogoUrl()).apply(GlideOptUtil.option()).into((ImageView) helper.getView(R.id.iv_logo));
        }
    }

    /**
     * Renders work links by title only; the URL itself is read from urlsList on click.
     */
    public class WorkUrlAdapter extends BaseQuickAdapter<CompanyInfoBean.ValueBean.UrlsBean, BaseViewHolder> {

        public WorkUrlAdapter(@LayoutRes int layoutResId, @Nullable List<CompanyInfoBean.ValueBean.UrlsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CompanyInfoBean.ValueBean.UrlsBean item) {
            // Registering tv_link for child clicks is what lets the item touch listener in
            // initOther receive the tap.
            helper.setText(R.id.tv_link, item.getTitle()).addOnClickListener(R.id.tv_link);
        }
    }

    /**
     * Renders projects as a name and an info line.
     */
    public class ProguctAdapter extends BaseQuickAdapter<CompanyInfoBean.ValueBean.ProjectsBean, BaseViewHolder> {

        public ProguctAdapter(@LayoutRes int layoutResId, @Nullable List<CompanyInfoBean.ValueBean.ProjectsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CompanyInfoBean.ValueBean.ProjectsBean item) {
            helper.setText(R.id.tv_name, item.getName()).setText(R.id.tv_info, item.getInfo());
        }
    }

}
