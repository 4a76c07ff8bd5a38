/*
 * Loads a company record into an editable form and sends the edits back. The user picks industry,
 * area and financing details from dropdown popups and a date picker. onCreate fills the stage
 * spinner and starts two separate list requests, one for industry fields and one for areas. Their
 * responses build the popup views and the selection listeners, which set fieldId and addressId.
 * requestCompanyInfo fills the form and keeps the record's id, stageId and corportionId for the
 * update. Submit runs updateProjectInfo; when that returns error code 0 it calls
 * requestSaveProjects, which closes the activity only when the server reports success.
 */
package com.telvaren.reporterstation.activity;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.sdsmdg.tastytoast.TastyToast;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.bean.Country;
import com.telvaren.reporterstation.bean.Industry;
import com.telvaren.reporterstation.bean.InterviewCompany;
import com.telvaren.reporterstation.callback.DialogCallback;
import com.telvaren.reporterstation.callback.JsonCallback;
import com.telvaren.reporterstation.model.GankResponse;
import com.telvaren.reporterstation.util.ReporterSP;
import com.telvaren.reporterstation.views.CustomPopWindow;
import com.telvaren.reporterstation.views.ProjectInfoView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

public class IVProjectUpdateActivity extends BaseActivity {
    /**
     * Tags that timeDialog uses to pick the button that receives the chosen time. Only
     * FINANCING_TIME is tested, so any other tag, this one included, writes into createTime.
     */
    private static final String CREATE_TIME = "成立时间";
    private static final String FINANCING_TIME = "融资时间";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txt)
    TextView txt;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.submit)
    TextView submit;
    @BindView(R.id.industry_field)
    Button industryField;
    @BindView(R.id.industry_field_1)
    Button industry_field_1;
    @BindView(R.id.company_info)
    EditText companyInfo;
    @BindView(R.id.create_time)
    Button createTime;
    @BindView(R.id.company_introduction)
    EditText companyIntroduction;
    @BindView(R.id.address_0)
    Button address_0;
    @BindView(R.id.address_1)
    Button address_1;
    @BindView(R.id.address_2)
    Button address_2;
    @BindView(R.id.nice_spinner)
    NiceSpinner niceSpinner;
    @BindView(R.id.investor)
    EditText investor;
    @BindView(R.id.rb_yes)
    RadioButton rbYes;
    @BindView(R.id.rb_no)
    RadioButton rbNo;
    @BindView(R.id.rg)
    RadioGroup rg;
    @BindView(R.id.has_financing)
    LinearLayout hasFinancing;
    @BindView(R.id.financing_amount)
    EditText financingAmount;
    @BindView(R.id.financing_time)
    Button financingTime;
    @BindView(R.id.idea_assessment)
    EditText ideaAssessment;
    @BindView(R.id.knowledge_right)
    EditText knowledgeRight;
    @BindView(R.id.awards)
    EditText awards;
    @BindView(R.id.benchmarking)
    EditText benchmarking;
    @BindView(R.id.add_logo)
    SimpleDraweeView addLogo;
    /**
     * Spinner labels. stageCodes below runs in parallel: the label at index i matches the code at
     * index i, which is i + 1. For example, index 2 is "A" with code "3".
     */
    private LinkedList<String> dataset;//融资阶段
    /**
     * Codes sent as "stage" on update. Their index + 1 relation is what lets requestCompanyInfo
     * turn a stored code back into a spinner index.
     */
    private LinkedList<String> stageCodes;
    //一级分类
    private List<Industry.ValueBean> industryList;
    /**
     * Popup for the first-level industry list. It is rebuilt on each click of industryField, and
     * the item listener dismisses whichever instance was built last.
     */
    private CustomPopWindow customPopWindow;
    /**
     * Recycler inside contentView. It is recreated on each setFieldData call, so its item listener
     * is attached once per recycler.
     */
    private RecyclerView recycler_pop;
    private View contentView;
    //二级分类
    private View contentView_1;
    private CustomPopWindow customPopWindow_1;
    private RecyclerView recycler_pop_1;
    /**
     * One list instance backs every second-level adapter. It is cleared and refilled whenever a
     * first-level item is picked, so its positions always match the second-level popup on screen.
     */
    private List<Industry.ValueBean.ChildrenBean> industryChildList = new ArrayList<>();

    /**
     * Top area level, taken straight from the response. The two lists below are reused buffers
     * holding the children of the current pick one level up.
     */
    private List<Country.ValueBean> countryList_0;
    private List<Country.ValueBean.ChildrenBeanX> countryList_1 = new ArrayList<>();
    private List<Country.ValueBean.ChildrenBeanX.ChildrenBean> countryList_2 = new ArrayList<>();

    /**
     * Three popup views for the three area levels, all inflated from the same layout. Each popup
     * field is reassigned when its button opens it, and the matching item listener dismisses it.
     */
    private View addressView_0;
    private CustomPopWindow addressPop_0;
    private RecyclerView recyclerAddress_0;

    private View addressView_1;
    private CustomPopWindow addressPop_1;
    private RecyclerView recyclerAddress_1;

    private View addressView_2;
    private CustomPopWindow addressPop_2;
    private RecyclerView recyclerAddress_2;


    /**
     * Same pattern as the date dialog's message format, so a picked time shows at minute
     * precision, for example 2020-01-05 09:30.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    @BindView(R.id.add_project)
    LinearLayout addProject;
    @BindView(R.id.projectInfoView_2)
    ProjectInfoView projectInfoView_2;
    @BindView(R.id.projectInfoView_3)
    ProjectInfoView projectInfoView_3;
    @BindView(R.id.projectInfoView_1)
    ProjectInfoView projectInfoView_1;
    /**
     * Read from the intent. It must not be null, because onCreate and the submit click call equals
     * on it.
     */
    private String companyId;
    /**
     * Sent back unchanged as "infoId" on update.
     */
    private String informationId;//公司信息的id
    /**
     * Null until a second-level industry is picked in this session; only the second-level listener
     * assigns it.
     */
    private String fieldId;
    /**
     * Null until an area leaf is picked. A leaf is either a third-level item or a second-level
     * item that has no children.
     */
    private String addressId;
    /**
     * stageId and corportionId are copied from the loaded record and sent back unchanged on
     * update.
     */
    private String stageId;
    private String corportionId;
    /**
     * Record id sent as "id" on update. It stays null if requestCompanyInfo did not succeed.
     */
    private String id;
    /**
     * Assigned only inside the ProjectInfoView data callbacks, and read by the required-name check
     * in requestSaveProjects.
     */
    String projectName_1;
    String projectName_2;
    String projectName_3;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        companyId = getIntent().getStringExtra("companyId");
        informationId = getIntent().getStringExtra("informationId");

        // initView fills the spinner and starts the list requests whether or not a company id was
        // given, so the pickers work either way.
        initView();
        // An empty id skips loading and only shows a hint. Submit then does nothing, because it
        // checks the same condition.
        if (!companyId.equals("")) {
            requestCompanyInfo(companyId);
        } else {
            TastyToast.makeText(this, "公司信息不存在,请点击编辑公司信息", TastyToast.LENGTH_LONG, TastyToast.INFO);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_ivproject_update;
    }

    private void initView() {
        niceSpinner.setTextColor(R.color.text_color);
        niceSpinner.setTintColor(R.color.text_color);
        // Seven labels and seven codes. These two lists must keep the same length and order, or
        // the shared spinner index sends the wrong code.
        dataset = new LinkedList<>(Arrays.asList("种子", "天使", "A", "B", "C", "D轮以上", "上市"));
        stageCodes = new LinkedList<>(Arrays.asList("1", "2", "3", "4", "5", "6", "7"));
        niceSpinner.attachDataSource(dataset);

        initData();
    }

    private void initData() {
        initField();
        initAddress();

    }

    //初始化行业领域
    private void initField() {
        requestAllField();

    }

    private void initAddress() {
        requestAllAddress();
    }

    /**
     * Fetches the full area tree. On success with isSuccess the response is handed to
     * setAddressData; on a network error only a toast is shown and the area popups are never
     * built.
     */
    private void requestAllAddress() {
        // Tagging the request with this activity lets it be cancelled by that tag.
        OkGo.<Country>post("http://api.example:8080/reportercenter-api/spArea/queryAreaAll")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<Country>() {
                    @Override
                    public void onSuccess(Response<Country> response) {
                        Log.e("area", "area: " + response.body().toString());
                        if (response.body().isSuccess()) {
                            setAddressData(response);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<Country> response) {
                        super.onCacheSuccess(response);
                        // A cached area response is ignored; only onSuccess builds the area
                        // popups.
                        if (response.body().isSuccess()) {
                        }
                    }

                    @Override
                    public void onError(Response<Country> response) {
                        TastyToast.makeText(getApplicationContext(), "服务器连接失败", TastyToast.LENGTH_SHORT, TastyToast.INFO);
                    }
                });
    }

    /**
     * Inflates one popup view per area level. Only level 0 gets an adapter here. Levels 1 and 2
     * get one when a parent is picked, so until then their recyclers have no adapter and show
     * nothing.
     */
    private void setAddressData(Response<Country> response) {
        countryList_0 = response.body().getValue();

        addressView_0 = LayoutInflater.from(this).inflate(R.layout.ppw_field, null);
        recyclerAddress_0 = addressView_0.findViewById(R.id.recycler_pop);

        addressView_1 = LayoutInflater.from(this).inflate(R.layout.ppw_field, null);
        recyclerAddress_1 = addressView_1.findViewById(R.id.recycler_pop);

        addressView_2 = LayoutInflater.from(this).inflate(R.layout.ppw_field, null);
        recyclerAddress_2 = addressView_2.findViewById(R.id.recycler_pop);

        recyclerAddress_0.setAdapter(new AddressAdapter0(R.layout.ppw_item_field, countryList_0));
        // Each call makes fresh recyclers, so registering the listeners here attaches exactly one
        // listener to each new recycler.
        recyclerAddressPopClick();

    }

    /**
     * Cascades the three area levels. Picking at one level fills the list one level down, clears
     * the texts of the lower buttons and resets addressId, so an old leaf id never outlives a new
     * parent pick.
     */
    private void recyclerAddressPopClick() {
        recyclerAddress_0.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Example: picking a new province blanks the city and district buttons and sets
                // addressId to null until a new leaf is chosen.
                address_0.setText(countryList_0.get(position).getName());
                address_1.setText("");
                address_2.setText("");
                addressId = null;
                countryList_1.clear();
                // Copies the children into the shared buffer, then sets a new adapter over it so
                // the level-1 popup shows the fresh list.
                countryList_1.addAll(countryList_0.get(position).getChildren());
                recyclerAddress_1.setAdapter(new AddressAdapter1(R.layout.ppw_item_field, countryList_1));
                addressPop_0.dissmiss();
            }
        });

        recyclerAddress_1.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                address_1.setText(countryList_1.get(position).getName());
                countryList_2.clear();
                countryList_2.addAll(countryList_1.get(position).getChildren());
                recyclerAddress_2.setAdapter(new AddressAdapter2(R.layout.ppw_item_field, countryList_2));
                address_2.setText("");
                addressId = null;
                // Example: if the picked city has no districts, the city's own id becomes
                // addressId. If it has some, addressId stays null until a district is picked.
                if (countryList_2.size() == 0) {
                    addressId = countryList_1.get(position).getId();
                }
                addressPop_1.dissmiss();
            }
        });

        recyclerAddress_2.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                address_2.setText(countryList_2.get(position).getName());
                // A third-level pick is always a leaf, so its id is the area sent as "place".
                addressId = countryList_2.get(position).getId();
                addressPop_2.dissmiss();
            }
        });
    }

    /**
     * One handler for every clickable control; the view id selects the action.
     */
    @OnClick({R.id.address_0, R.id.address_1, R.id.address_2, R.id.industry_field_1, R.id.industry_field,
            R.id.back, R.id.submit, R.id.rb_no, R.id.rb_yes, R.id.create_time, R.id.financing_time, R.id.add_project})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.address_0:
                // Shows the top-level area popup under its button. addressView_0 is assigned only
                // after the area list loads, so before that the popup gets a null view.
                addressPop_0 = new CustomPopWindow.PopupWindowBuilder(getApplicationContext())
                        .setView(addressView_0)
                        .setFocusable(true)
                        .setOutsideTouchable(true)
                        .create().showAsDropDown(address_0, 0, 0);
                break;

            case R.id.address_1:
                // A level opens only when the button above it has text. Because upper picks blank
                // the lower buttons, this forces picks to go top-down.
                if (TextUtils.isEmpty(address_0.getText().toString())) {
                    TastyToast.makeText(this, "请先选择前一项", TastyToast.LENGTH_SHORT, TastyToast.INFO);
                } else {
                    addressPop_1 = new CustomPopWindow.PopupWindowBuilder(getApplicationContext())
                            .setView(addressView_1)
                            .setFocusable(true)
                            .setOutsideTouchable(true)
                            .create().showAsDropDown(address_1, 0, 0);
                }
                break;
            case R.id.address_2:
                if (TextUtils.isEmpty(address_1.getText().toString())) {
                    TastyToast.makeText(this, "请先选择前一项", TastyToast.LENGTH_SHORT, TastyToast.INFO);
                } else {
                    addressPop_2 = new CustomPopWindow.PopupWindowBuilder(getApplicationContext())
                            .setView(addressView_2)
                            .setFocusable(true)
                            .setOutsideTouchable(true)
                            .create().showAsDropDown(address_2, 0, 0);
                }
                break;
            case R.id.back:
                finish();
                break;

            case R.id.submit:    //提交
                // With no company id, submit does nothing and shows no message.
                if (!companyId.equals("")) {
                    updateProjectInfo();
                }

                break;
            case R.id.rb_no:      //是否融资－否

                // Only visibility changes here. The financing amount and time fields keep their
                // text and are still sent on update.
                hasFinancing.setVisibility(View.GONE);
                break;
            case R.id.rb_yes:    //是否融资－是

                hasFinancing.setVisibility(View.VISIBLE);
                break;
            case R.id.industry_field:   //行业领域
                // contentView exists only after the industry list has loaded, as with the area
                // popups.
                customPopWindow = new CustomPopWindow.PopupWindowBuilder(getApplicationContext())
                        .setView(contentView)
                        .setFocusable(true)
                        .setOutsideTouchable(true)
                        .create()
                        .showAsDropDown(industryField, 0, 0);//显示PopupWindow
                break;
            case R.id.industry_field_1:
                // The second level is allowed only once a first-level name is shown; that
                // first-level pick is also what loads the second-level list.
                if ("".equals(industryField.getText().toString())) {
                    TastyToast.makeText(this, "请先选择前一项领域", TastyToast.LENGTH_SHORT, TastyToast.INFO);
                } else {
                    customPopWindow_1 = new CustomPopWindow.PopupWindowBuilder(getApplicationContext())
                            .setView(contentView_1)
                            .setFocusable(true)
                            .setOutsideTouchable(true)
                            .create()
                            .showAsDropDown(industry_field_1, 0, 0);//显示PopupWindow
                }

                break;
            case R.id.create_time:   //成立时间
                timeDialog(CREATE_TIME);
                break;
            case R.id.financing_time:   //融资时间
                timeDialog(FINANCING_TIME);
                break;

            case R.id.add_project:
                // Reveals one extra project view per click. The first click shows view 2; the
                // second shows view 3 and hides the add button, so at most three project views
                // appear.
                if (projectInfoView_2.getVisibility() == View.GONE) {
                    projectInfoView_2.setVisibility(View.VISIBLE);
                } else if (projectInfoView_3.getVisibility() == View.GONE) {
                    projectInfoView_3.setVisibility(View.VISIBLE);
                    addProject.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Opens a date-and-time picker. On confirm it writes the formatted time into the button chosen
     * by timeType. It has no change listener, so only the confirmed value is used.
     */
    public void timeDialog(final String timeType) {
        final DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年份
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(DateType.TYPE_ALL);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd HH:mm");
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // Uses the shared format field, so both time buttons get the same minute-precision
                // text.
                String selectTime = format.format(date);
                if (timeType.equals(FINANCING_TIME)) {
                    financingTime.setText(selectTime);
                } else {
                    createTime.setText(selectTime);
                }
            }
        });
        dialog.show();
    }


    //请求所有行业分类信息
    public void requestAllField() {
        // Fetches the full industry tree. A live or cached response with isSuccess goes to
        // setFieldData; an error only shows a toast.
        OkGo.<Industry>post("http://api.example:8080/reportercenter-api/industryField/queryIndustryFieldAll")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<Industry>() {
                    @Override
                    public void onSuccess(Response<Industry> response) {
                        if (response.body().isSuccess()) {
                            setFieldData(response);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<Industry> response) {
                        super.onCacheSuccess(response);
                        if (response.body().isSuccess()) {
                            // Unlike the area request, a cached industry response also rebuilds
                            // the popups.
                            setFieldData(response);
                        }
                    }

                    @Override
                    public void onError(Response<Industry> response) {
                        TastyToast.makeText(IVProjectUpdateActivity.this, "服务器连接失败", TastyToast.LENGTH_SHORT, TastyToast.INFO);
                    }
                });

    }

    /**
     * Builds both industry popup views. Only the first level gets an adapter now; the second level
     * gets one when a first-level item is picked.
     */
    private void setFieldData(Response<Industry> response) {
        industryList = response.body().getValue();
        contentView = LayoutInflater.from(this).inflate(R.layout.ppw_field, null);
        recycler_pop = contentView.findViewById(R.id.recycler_pop);

        contentView_1 = LayoutInflater.from(this).inflate(R.layout.ppw_field, null);
        recycler_pop_1 = contentView_1.findViewById(R.id.recycler_pop);

        recycler_pop.setAdapter(new FieldAdapter(R.layout.ppw_item_field, industryList));

        // Both listeners go onto recyclers created just above, so each load attaches one listener
        // per recycler.
        recyclerPopClick();
        recyclerPop1Click();
    }

    private void recyclerPopClick() {
        recycler_pop.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A new first-level pick blanks the second-level button and resets fieldId, so an
                // old child id is never sent under a new parent.
                industryField.setText(industryList.get(position).getName());
                industry_field_1.setText("");
                fieldId = null;
                industryChildList.clear();
                industryChildList.addAll(industryList.get(position).getChildren());
                recycler_pop_1.setAdapter(new FieldAdapter1(R.layout.ppw_item_field, industryChildList));

                customPopWindow.dissmiss();
            }
        });
    }

    private void recyclerPop1Click() {
        recycler_pop_1.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                industry_field_1.setText(industryChildList.get(position).getName());
                // The only place fieldId is assigned; a first-level pick alone leaves it null.
                fieldId = industryChildList.get(position).getId();
                customPopWindow_1.dissmiss();
            }
        });
    }

    /**
     * Loads one company by "comId" and copies its fields into the form. Only error code 0 is
     * handled; any other code leaves the form blank with no message.
     */
    private void requestCompanyInfo(final String companyId) {
        OkGo.<GankResponse<InterviewCompany>>post("http://api.example:8080/reportercenter-api/company/queryCompanyById")
                .params("comId", companyId)
                .execute(new DialogCallback<GankResponse<InterviewCompany>>(this) {
                    @Override
                    public void onSuccess(Response<GankResponse<InterviewCompany>> response) {

                        Log.e("companyInfo", "onSuccess: " + response.body().toString());
                        if (response.body().getErrorCode() == 0) {
                            // Fills the read-only title and the editable name from the same value.
                            // The record id is kept for the update.
                            InterviewCompany company = response.body().value;
                            name.setText(company.getName());
                            id = company.getId();

                            companyInfo.setText(company.getName());
                            addLogo.setImageURI(company.getLogoUrl());
                            createTime.setText(company.getSetupTime());
                            financingTime.setText(company.getFinTime());
                            companyIntroduction.setText(company.getProfile());
                            awards.setText(company.getPrize());
                            knowledgeRight.setText(company.getIpr());
                            benchmarking.setText(company.getCompetitor());
                            //在这里获取id
                            stageId = company.getStageId();
                            corportionId = company.getCorportionId();

                            if (!TextUtils.isEmpty(company.getStage())) {
                                // The stored stage must be a decimal code from 1 to 7; parseInt
                                // rejects anything non-numeric. Example: stage "3" becomes index
                                // 2, which selects "A".
                                niceSpinner.setSelectedIndex(Integer.parseInt(company.getStage()) - 1);
                            }

                            investor.setText(company.getInvestor());
                            financingAmount.setText(company.getFinancingAmount());
                            // A null amount also takes this branch, because "".equals(null) is
                            // false. Only an exact empty string selects "no".
                            if (!"".equals(company.getFinancingAmount())) {
                                rbYes.setChecked(true);
                                rbNo.setChecked(false);
                                // The same amount also goes into ideaAssessment, whose text is
                                // later sent under the "financingAmount" key.
                                ideaAssessment.setText(company.getFinancingAmount());
                                hasFinancing.setVisibility(View.VISIBLE);
                            } else {
                                rbYes.setChecked(false);
                                rbNo.setChecked(true);
                                hasFinancing.setVisibility(View.GONE);
                            }
                        }

                    }


                    @Override
                    public void onError(Response<GankResponse<InterviewCompany>> response) {
                        // Shows its own toast, then defers to the parent callback's error
                        // handling.
                        TastyToast.makeText(IVProjectUpdateActivity.this, "服务器出错", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        super.onError(response);
                    }
                });
    }

    /**
     * Posts the edited company. Apart from the name check, fields go as they are: empty text as
     * empty strings, and fieldId or addressId as null when nothing was picked in this session.
     */
    private void updateProjectInfo() {
        Log.e("personInfo", "requestPersonInfo: " + stageId);
        // The spinner index also selects the stage code below, so both lists must stay in step
        // with the spinner.
        Log.e("personInfo", "融资阶段: " + dataset.get(niceSpinner.getSelectedIndex()));

        // The company name is the only field checked before sending.
        if (TextUtils.isEmpty(companyInfo.getText().toString().trim())) {
            TastyToast.makeText(this, "单位信息不能为空", TastyToast.LENGTH_SHORT, TastyToast.INFO);
            return;
        }

        // "stageFinAmount" takes the financing amount field and "financingAmount" takes the
        // ideaAssessment field. The server sees them under those keys.
        OkGo.<GankResponse>post("http://api.example:8080/reportercenter-api/company/updateCompany")
                .params("id", id)
                .params("infoId", informationId)
                .params("name", "" + companyInfo.getText().toString())
                .params("industryFieldId", fieldId)
                .params("place", addressId)
                .params("setupTime", createTime.getText().toString())
                .params("stageId", stageId)
                .params("stage", stageCodes.get(niceSpinner.getSelectedIndex()))
                .params("stageFinAmount", financingAmount.getText().toString().trim())
                .params("finTime", financingTime.getText().toString())
                .params("investor", investor.getText().toString().trim())
                .params("financingAmount", ideaAssessment.getText().toString())
                .params("profile", companyIntroduction.getText().toString())
                .params("competitor", benchmarking.getText().toString())
                .params("ipr", knowledgeRight.getText().toString())
                .params("prize", awards.getText().toString())
                .params("corportionId", corportionId)
                .execute(new DialogCallback<GankResponse>(this) {
                    @Override
                    public void onSuccess(Response<GankResponse> response) {
                        Log.e("personInfo", "onSuccess: " + response.body().toString());
                        // Projects are saved only after the company update returns error code 0,
                        // so a failed update never reaches the project request.
                        if (response.body().getErrorCode() == 0) {
                            requestSaveProjects();
                        }

                    }

                    @Override
                    public void onError(Response<GankResponse> response) {
                        // Error handling is left entirely to the parent callback.
                        super.onError(response);
                    }
                });
    }


    //新建采访项目

    public void requestSaveProjects() {
        //整体
        JsonObject object = new JsonObject();
        //数组
        JsonArray proVosArray = new JsonArray();

        // The company id in the body comes from ReporterSP, not from the companyId extra. userId
        // and token come from the same store.
        object.addProperty("comId", ReporterSP.getInstance(getApplicationContext()).getInterviewCompanyId());
        object.addProperty("userId", ReporterSP.getInstance(getApplicationContext()).getUserId());
        object.addProperty("token", ReporterSP.getInstance(getApplicationContext()).getLoginToken());

        // The listener adds one object to proVosArray, and records the name, each time the view
        // reports its data. Entries are appended in call order.
        projectInfoView_1.setOnProjectDataListener(new ProjectInfoView.OnProjectDataListener() {
            @Override
            public void projectData(String projectName, String time, String projectInfo, String core,String fieldId) {
                projectName_1=projectName;
                JsonObject bean_1 = new JsonObject();
                bean_1.addProperty("id", "");
                bean_1.addProperty("comId", ReporterSP.getInstance(getApplicationContext()).getInterviewCompanyId());
                bean_1.addProperty("name", projectName);
                bean_1.addProperty("setUpTime", time);
                bean_1.addProperty("fieldIds", fieldId);
                bean_1.addProperty("info", projectInfo);
                bean_1.addProperty("coreCompetitivenessUrl", core);
                proVosArray.add(bean_1);
            }
        });

        // Only visible project views get a listener, so hidden views add nothing to the array or
        // to the names.
        if (projectInfoView_2.getVisibility() == View.VISIBLE) {
            projectInfoView_2.setOnProjectDataListener(new ProjectInfoView.OnProjectDataListener() {
                @Override
                public void projectData(String projectName, String time, String projectInfo, String core,String fieldId) {
                    projectName_2=projectName;
                    JsonObject bean_2 = new JsonObject();
                    bean_2.addProperty("id", "");
                    bean_2.addProperty("comId", ReporterSP.getInstance(getApplicationContext()).getInterviewCompanyId());
                    bean_2.addProperty("name", projectName);
                    bean_2.addProperty("setUpTime", time);
                    bean_2.addProperty("fieldIds", fieldId);
                    bean_2.addProperty("info", projectInfo);
                    bean_2.addProperty("coreCompetitivenessUrl", core);
                    proVosArray.add(bean_2);
                }
            });
        }
        if (projectInfoView_3.getVisibility() == View.VISIBLE) {
            projectInfoView_3.setOnProjectDataListener(new ProjectInfoView.OnProjectDataListener() {
                @Override
                public void projectData(String projectName, String time, String projectInfo, String core,String fieldId) {
                    projectName_3=projectName;
                    JsonObject bean_3 = new JsonObject();
                    bean_3.addProperty("id", "");
                    bean_3.addProperty("comId", ReporterSP.getInstance(getApplicationContext()).getInterviewCompanyId());
                    bean_3.addProperty("name", projectName);
                    bean_3.addProperty("setUpTime", time);
                    bean_3.addProperty("fieldIds", fieldId);
                    bean_3.addProperty("info", projectInfo);
                    bean_3.addProperty("coreCompetitivenessUrl", core);
                    proVosArray.add(bean_3);
                }
            });
        }

        // Requires a name from every visible view. Example: views 1 and 2 visible, view 3 gone,
        // means names 1 and 2 must both be non-empty. View 3 becomes visible only after view 2,
        // and neither is hidden again, so add_project never produces the case with 2 gone and 3
        // visible.
        if (projectInfoView_2.getVisibility() == View.GONE && projectInfoView_3.getVisibility() == View.GONE) {
            if (TextUtils.isEmpty(projectName_1)) {
                TastyToast.makeText(this, getResources().getString(R.string.no_project_name), TastyToast.LENGTH_LONG, TastyToast.INFO);
                return;
            }
        } else if (projectInfoView_2.getVisibility() == View.VISIBLE && projectInfoView_3.getVisibility() == View.GONE) {
            if (TextUtils.isEmpty(projectName_1)||TextUtils.isEmpty(projectName_2)) {
                TastyToast.makeText(this, getResources().getString(R.string.no_project_name), TastyToast.LENGTH_LONG, TastyToast.INFO);
                return;
            }
        }else if (projectInfoView_2.getVisibility() == View.VISIBLE && projectInfoView_3.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(projectName_1)||TextUtils.isEmpty(projectName_2)||TextUtils.isEmpty(projectName_3)) {
                TastyToast.makeText(this, getResources().getString(R.string.no_project_name), TastyToast.LENGTH_LONG, TastyToast.INFO);
                return;
            }
        }
        // The array is added only after the name check passes, so an early return sends nothing.
        object.add("proVos", proVosArray);

        Log.e("上传的数据", proVosArray.toString());
        // upJson sends the whole object as the JSON request body, not as form parameters.
        OkGo.<GankResponse>post("http://api.example:8080/reportercenter-api/project/saveProject")
                .tag(this)
                .upJson(object.toString())
                .execute(new DialogCallback<GankResponse>(this) {
                    @Override
                    public void onSuccess(Response<GankResponse> response) {
                        Log.e("project", "onSuccess: " + response.body().toString());
                        // The server message is always shown. The success toast and closing the
                        // activity need isSuccess, which is a separate check from the error-code
                        // test used elsewhere.
                        TastyToast.makeText(IVProjectUpdateActivity.this, response.body().getMsg(), TastyToast.LENGTH_SHORT, TastyToast.INFO);
                        if (response.body().isSuccess()) {
                            TastyToast.makeText(IVProjectUpdateActivity.this, "修改成功", TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                            finish();
                        }

                    }

                    @Override
                    public void onError(Response<GankResponse> response) {
                        super.onError(response);
                    }
                });
    }

    //一级分类的适配器
    public class FieldAdapter extends BaseQuickAdapter<Industry.ValueBean, BaseViewHolder> {

        /**
         * First-level industry adapter. It puts each item's name into the text view of the row
         * layout passed in.
         */
        public FieldAdapter(@LayoutRes int layoutResId, @Nullable List<Industry.ValueBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Industry.ValueBean item) {
            helper.setText(R.id.tv_textrue, item.getName());
        }
    }

    //二级分类适配器
    public class FieldAdapter1 extends BaseQuickAdapter<Industry.ValueBean.ChildrenBean, BaseViewHolder> {

        /**
         * Second-level industry adapter. It is rebuilt over industryChildList after each
         * first-level pick.
         */
        public FieldAdapter1(@LayoutRes int layoutResId, @Nullable List<Industry.ValueBean.ChildrenBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Industry.ValueBean.ChildrenBean item) {
            helper.setText(R.id.tv_textrue, item.getName());
        }
    }

    /**
     * Top-level area adapter, built once per area load over countryList_0.
     */
    public class AddressAdapter0 extends BaseQuickAdapter<Country.ValueBean, BaseViewHolder> {

        public AddressAdapter0(@LayoutRes int layoutResId, @Nullable List<Country.ValueBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Country.ValueBean item) {
            helper.setText(R.id.tv_textrue, item.getName());
        }
    }

    /**
     * Second-level area adapter over the countryList_1 buffer, rebuilt after each top-level pick.
     */
    public class AddressAdapter1 extends BaseQuickAdapter<Country.ValueBean.ChildrenBeanX, BaseViewHolder> {

        public AddressAdapter1(@LayoutRes int layoutResId, @Nullable List<Country.ValueBean.ChildrenBeanX> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Country.ValueBean.ChildrenBeanX item) {
            helper.setText(R.id.tv_textrue, item.getName());
        }
    }

    /**
     * Third-level area adapter over the countryList_2 buffer. It can be empty, and then the
     * second-level pick supplies addressId.
     */
    public class AddressAdapter2 extends BaseQuickAdapter<Country.ValueBean.ChildrenBeanX.ChildrenBean, BaseViewHolder> {

        public AddressAdapter2(@LayoutRes int layoutResId, @Nullable List<Country.ValueBean.ChildrenBeanX.ChildrenBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Country.ValueBean.ChildrenBeanX.ChildrenBean item) {
            helper.setText(R.id.tv_textrue, item.getName());
        }
    }
}
