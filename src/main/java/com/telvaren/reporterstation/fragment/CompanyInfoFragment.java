/*
 * Collects the interviewed company's name, profile, logo and optional financing amount for a
 * multi-step interview flow hosted by NewInterviewActivity, and saves them to the server before
 * telling the activity to switch to its next fragment. Typing in the search field can find an
 * existing corporation. Its details then fill four reference lists, each shown through its own
 * adapter, and set logoId and corportionId. A logo can come from the camera or the gallery. It
 * passes through the system crop screen and is written to mFile, and isSelectMyPhoto then makes
 * the next save upload the logo first and chain into the company save. Every network request is
 * tagged with the fragment and cancelled in onDestroyView.
 */
package com.telvaren.reporterstation.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.nanchen.compresshelper.CompressHelper;
import com.orhanobut.logger.Logger;
import com.sdsmdg.tastytoast.TastyToast;
import com.telvaren.reporterstation.MyApp;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.activity.NewInterviewActivity;
import com.telvaren.reporterstation.activity.WebActivity;
import com.telvaren.reporterstation.bean.BaseBean;
import com.telvaren.reporterstation.bean.CompanyCreateBean;
import com.telvaren.reporterstation.bean.CompanyInfoBean;
import com.telvaren.reporterstation.bean.DateUtil;
import com.telvaren.reporterstation.bean.UploadImgBean;
import com.telvaren.reporterstation.callback.DialogCallback;
import com.telvaren.reporterstation.util.BitmapUtil;
import com.telvaren.reporterstation.util.GetImagePathUtil;
import com.telvaren.reporterstation.util.GlideOptUtil;
import com.telvaren.reporterstation.util.KeyboardUtils;
import com.telvaren.reporterstation.util.ReporterSP;
import com.telvaren.reporterstation.util.SPInfo;
import com.telvaren.reporterstation.util.SPUtils;
import com.telvaren.reporterstation.views.SearchCompanyEditText1;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class CompanyInfoFragment extends BaseFragment implements View.OnClickListener,EasyPermissions.PermissionCallbacks {

    /**
     * Request codes for startActivityForResult. onActivityResult dispatches on them, so the three
     * values must stay distinct.
     */
    private static final int CAMERA_REQUEST = 0;
    private static final int CROP_REQUEST = 2;
    private static final int CHOOSE_REQUEST = 1;
    /**
     * Permission request codes handed to EasyPermissions and matched again in
     * onPermissionsGranted.
     */
    private static final int CAMERA_PERMISSION = 111;
    private static final int ALBUM_PERMISSION = 222;
    /**
     * Sub-folder name passed to getDataFolder in initPopWindow; the photo file is created inside
     * the folder it returns.
     */
    private static final String CAMERA_FILE = "jizhezhan/img";
    @BindView(R.id.iv_logo)
    ImageView iv_logo;
    /**
     * True only after a cropped image has been written to mFile and shown.
     * requestCreateCompanyInfo reads it to decide whether the logo must be uploaded before saving.
     * It is reset after a successful upload and when a searched company's logo is adopted.
     */
    private boolean isSelectMyPhoto = false;
    /**
     * Single working file shared by the camera output and the cropped image. Its name is fixed
     * each time initPopWindow runs, and it is deleted after a successful upload.
     */
    private File mFile;
    /**
     * Resolved file path of the image being cropped; set in startPhotoZoom on KITKAT and later.
     */
    private String local_url;
    private PopupWindow popWindow;
    @BindView(R.id.searchEt_company)
    SearchCompanyEditText1 searchEt_company;
    @BindView(R.id.et_note)
    EditText et_note;
    @BindView(R.id.ll_referInfo)
    LinearLayout ll_referInfo;
    @BindView(R.id.tv_compenyField)
    TextView tvCompenyField;
    @BindView(R.id.tv_compenyAdress)
    TextView tvCompenyAdress;
    @BindView(R.id.tv_setUpTime)
    TextView tvSetUpTime;
    @BindView(R.id.tv_compenyUrl)
    TextView tvCompenyUrl;
    @BindView(R.id.tv_financInfo)
    TextView tv_financInfo;
    @BindView(R.id.tv_goodsInfo)
    TextView tv_goodsInfo;
    @BindView(R.id.tv_workUrl)
    TextView tv_workUrl;
    @BindView(R.id.rv_financingInfo)
    RecyclerView rvFinancingInfo;
    @BindView(R.id.rv_goodsInfo)
    RecyclerView rvGoodsInfo;
    @BindView(R.id.rv_workUrl)
    RecyclerView rvWorkUrl;
    @BindView(R.id.tv_project)
    TextView tv_project;
    @BindView(R.id.rv_product)
    RecyclerView rvProduct;
    @BindView(R.id.rl_isFinancing)
    RelativeLayout rlIsFinancing;
    @BindView(R.id.ll_ideal_price)
    LinearLayout llIdealPrice;
    @BindView(R.id.et_idealPrice)
    EditText et_idealPrice;
    private NewInterviewActivity newInterviewActivity;
    private String TAG;
    private Unbinder unbinder;
    /**
     * Attachment id sent as logoId when saving. It comes either from the upload response or from a
     * searched company, and stays null if neither has happened.
     */
    private String logoId;
    /**
     * Id of the matched existing corporation, sent with the save. It is cleared when the search
     * reports no match.
     */
    private String corportionId;
    private View view;

    /**
     * Lists backing the four adapters. They are still null when initView builds the adapters and
     * are only assigned after a successful lookup.
     */
    private List<CompanyInfoBean.ValueBean.StagesBean> stagesList;
    private List<CompanyInfoBean.ValueBean.RivalCosBean> goodsList;
    private List<CompanyInfoBean.ValueBean.UrlsBean> urlsList;
    private List<CompanyInfoBean.ValueBean.ProjectsBean> projectList;

    private FinancingInfoAdapter financingInfoAdapter;
    private GoodsInfoAdapter goodsInfoAdapter;
    private WorkUrlAdapter workUrlAdapter;
    private ProguctAdapter proguctAdapter;
    /**
     * Last successful lookup response, replaced by each new search result.
     */
    private CompanyInfoBean companyInfoBean;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding must come first because initView, initData and initListener all use the bound
        // fields. The popup is built here, so mFile already has a path before any photo button can
        // be pressed.
        view = inflater.inflate(R.layout.fragment_company_info, container, false);
        unbinder = ButterKnife.bind(this, view);
        Logger.t("CompanyInfoFragment");
        initPopWindow();

        TAG = getActivity().getLocalClassName();
        // The cast assumes the host is NewInterviewActivity; both the title and the next button
        // used later belong to it.
        newInterviewActivity = (NewInterviewActivity) getActivity();
        newInterviewActivity.toolbarTitle.setText("受访公司信息");
        initView();
        initData();
        initListener();
        return view;
    }

    /**
     * Lets the note field wrap onto as many lines as needed, and attaches one adapter per
     * reference list. The adapters are kept in fields so onSearchInfo can swap their data with
     * setNewData.
     */
    private void initView() {

        searchEt_company.setActivity(getActivity());
        et_note.setHorizontallyScrolling(false);
        et_note.setMaxLines(Integer.MAX_VALUE);

        financingInfoAdapter = new FinancingInfoAdapter(R.layout.item_financing_info, stagesList);
        rvFinancingInfo.setAdapter(financingInfoAdapter);

        goodsInfoAdapter = new GoodsInfoAdapter(R.layout.item_goods_info, goodsList);
        rvGoodsInfo.setAdapter(goodsInfoAdapter);

        workUrlAdapter = new WorkUrlAdapter(R.layout.item_work_url, urlsList);
        rvWorkUrl.setAdapter(workUrlAdapter);

        proguctAdapter = new ProguctAdapter(R.layout.item_product, projectList);
        rvProduct.setAdapter(proguctAdapter);

    }

    /**
     * Takes over the host activity's shared next button, so pressing it while this fragment is
     * shown validates the form and saves the company.
     */
    private void initListener() {

        //点击下一步，校验输入后保存公司信息
        ((NewInterviewActivity)getActivity()).tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput()) {
                    requestCreateCompanyInfo();//创建公司
                }
            }
        });

        // WorkUrlAdapter registers the link text as a child click. The position indexes urlsList,
        // which holds the same list last passed to workUrlAdapter.setNewData.
        rvWorkUrl.addOnItemTouchListener(new OnItemChildClickListener() {

            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_link:
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("url", urlsList.get(position).getUrl());
                        intent.putExtra("title", "特稿");
                        startActivity(intent);
                        break;
                }
            }
        });

    }

    /**
     * Only the company name is required. A name made only of spaces trims to empty, shows a toast
     * and returns false, so nothing is sent.
     */
    private boolean checkInput() {
        boolean valid = false;
        if (TextUtils.isEmpty(searchEt_company.getText().toString().trim())) {
            Toast.makeText(newInterviewActivity, "公司名称不能为空", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Two-path save. A newly cropped logo is uploaded first, and uploadImage then calls uploadData
     * itself. Otherwise the current logoId, which may be null, is sent directly.
     */
    private void requestCreateCompanyInfo() {

        if(isSelectMyPhoto){//选择自己的图片进行编辑
            uploadImage();
        }else{//直接进行下一步修改
            uploadData();
        }
    }

    /**
     * Posts the form fields together with the stored information id, token and user id. The
     * financing amount is sent whether or not its row is visible.
     */
    private void uploadData() {
        OkGo.<String>post("http://reporter-api.example:8080/reportercenter-api/company/saveCompany")//
                .tag(this)//
                .params("name", searchEt_company.getText().toString().trim())
                .params("profile", et_note.getText().toString().trim())
                .params("logoId", logoId)
                .params("corportionId", corportionId)
                .params("infoId", ReporterSP.getInstance(MyApp.getContext()).getInformationId())
                .params("financingAmount", et_idealPrice.getText().toString().trim()).
                params("token", ReporterSP.getInstance(MyApp.getContext()).getLoginToken()).params("userId", ReporterSP.getInstance(MyApp.getContext()).getUserId()).
                execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.json(response.body());
                        Logger.e(response.body());

                        // On a failure flag the server message is shown and the fragment stays. On
                        // success the returned company id and logoId are stored in shared
                        // preferences, the activity switches to fragment index 2 and the keyboard
                        // is hidden.
                        CompanyCreateBean companyCreateBean = new Gson().fromJson(response.body(), CompanyCreateBean.class);
                        if (!companyCreateBean.isSuccess()) {//保存失败
                            showToast(ll_referInfo, companyCreateBean.getMsg());
                            return;
                        }
                        SPUtils.put(MyApp.getContext(), SPInfo.COMPANY_ID, companyCreateBean.getValue().getComId());
                        SPUtils.put(MyApp.getContext(), SPInfo.LOGO_ID, logoId);
                        ((NewInterviewActivity)getActivity()).switchFragment(2);
                        KeyboardUtils.hideSoftInput(getActivity());//收起键盘
                    }
                });
    }
    /**
     * Compresses mFile into a new file, so the upload carries the compressed copy rather than the
     * full crop.
     */
    private void uploadImage() {
        File newFile = CompressHelper.getDefault(getActivity()).compressToFile(mFile);
        OkGo.<String>post("http://reporter-api.example:8080/reportercenter-api/company/uploadLogo")//
                .tag(this)//
                .params("file", newFile)
                .params("token",  ReporterSP.getInstance(MyApp.getContext()).getLoginToken()).
                params("userId",  ReporterSP.getInstance(MyApp.getContext()).getUserId()).
                execute(new DialogCallback<String>(getActivity()) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("上传公司图片",response.body());
                        UploadImgBean uploadImgBean =new Gson().fromJson(response.body(),UploadImgBean.class);
                        if (!uploadImgBean.isSuccess()) {//上传失败
                            showToast(ll_referInfo, uploadImgBean.getMsg());
                            return;
                        }
                        // The flag is cleared only once the server returns an attachment id. A
                        // failed upload or a network error leaves isSelectMyPhoto true, so the
                        // next press of next retries the upload.
                        logoId=uploadImgBean.getValue().getAttachFileId();
                        isSelectMyPhoto = false;//图片已上传，再次保存时不再上传

                        // Removes the crop file once uploaded. A later crop writes to the same
                        // path again in onActivityResult.
                        if(mFile.exists()){
                            mFile.delete();
                        }
                        // Chains into the company save, now carrying the new logoId.
                        uploadData();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A network error only shows a toast. The form keeps its input and the
                        // flag stays set.
                        TastyToast.makeText(getContext(),"请检查网络连接！",TastyToast.LENGTH_SHORT,TastyToast.ERROR);
                    }
                });
    }

    /**
     * Wires the company search field. A match loads the corporation's details into the reference
     * panel; no match hides the panel.
     */
    private void initData() {

        searchEt_company.setOnSearchInfoListener(new SearchCompanyEditText1.OnSearchInfoListener() {
            @Override
            public void notHaveInfo() {
                // Clearing corportionId means a later save is not linked to a corporation. logoId
                // is left unchanged here, so a logo adopted from an earlier match is still sent.
                ll_referInfo.setVisibility(View.GONE);
                corportionId = null;
            }

            @Override
            public void onSearchInfo(String id) {
                ll_referInfo.setVisibility(View.VISIBLE);
                // Looks up the matched corporation by its id, using the same token and user id as
                // the saves.
                OkGo.<String>post("http://reporter-api.example:8080/reportercenter-api/company/queryCorporationById")
                        .tag(CompanyInfoFragment.this)
                        .params("token", ReporterSP.getInstance(MyApp.getContext()).getLoginToken())
                        .params("userId", ReporterSP.getInstance(MyApp.getContext()).getUserId())
                        .params("coId", id)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                Logger.json(response.body());
                                Logger.e(response.body());
                                // The body is parsed twice. It is first read as BaseBean to check
                                // the success flag and message, and read as CompanyInfoBean for
                                // the full value only when successful.
                                BaseBean baseBean = new Gson().fromJson(response.body(), BaseBean.class);
                                if (!baseBean.isSuccess()) {//请求失败
                                    showToast(ll_referInfo, baseBean.getMsg());
                                } else {//查询公司成功
                                    companyInfoBean = new Gson().fromJson(response.body(), CompanyInfoBean.class);
                                    // Adopting the company's logo id and image resets
                                    // isSelectMyPhoto. A previously cropped image is then no
                                    // longer uploaded, and the company's logo is saved instead.
                                    logoId = companyInfoBean.getValue().getLogoId();
                                    corportionId = companyInfoBean.getValue().getId();
                                    isSelectMyPhoto = false;
                                    Glide.with(getActivity()).load(companyInfoBean.getValue().getLogoUrl()).into(iv_logo);
                                    et_note.setText(companyInfoBean.getValue().getProfile());
                                    // Only the first field and the first address are shown; fields
                                    // ["A","B"] display "A". An empty list leaves the previous
                                    // text as it was.
                                    if (companyInfoBean.getValue().getFields().size() > 0) {
                                        tvCompenyField.setText(companyInfoBean.getValue().getFields().get(0));
                                    }
                                    tvSetUpTime.setText(companyInfoBean.getValue().getSetupTime());
                                    if (companyInfoBean.getValue().getAddress().size() > 0) {
                                        tvCompenyAdress.setText(companyInfoBean.getValue().getAddress().get(0));
                                    }
                                    tvCompenyUrl.setText(companyInfoBean.getValue().getDefaultUrl());

                                    // Each section heading is hidden when its list is empty. The
                                    // field is reassigned before setNewData, so the link click
                                    // handler indexes the list the adapter now shows.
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
        });
    }

    /**
     * Cancels all requests tagged with this fragment before unbinding, so pending callbacks do not
     * run against views that unbinding releases.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        OkGo.getInstance().cancelTag(this);
        unbinder.unbind();
    }

    /**
     * Uses reflection to find a public static int field named imageName on R.mipmap and return its
     * value. A missing name or an inaccessible field leaves the result at 0. The object passed to
     * getInt is ignored because the field is static.
     */
    public int getMipmapResource(String imageName) {
        // 声明resId变量
        int resId = 0;
        // 通过名为R的Class，获取mipmap的Class
        Class<R.mipmap> mipmap = R.mipmap.class;

        try {
            // 调用其本身的getField方法，获取名为该字符串值的常量
            Field field = mipmap.getField(imageName);
            // 获取该字段对应的常量值
            resId = field.getInt(imageName);
        } catch (NoSuchFieldException e) {
            // 产生异常，说明对应的资源名称不存在，返回0
        } catch (IllegalAccessException e) {
        }
        // 返回该常量值
        return resId;
    }

    /**
     * Evaluated in the instance initializer when the fragment object is constructed. The order is
     * seed, angle, a, b, c, d, public, and FinancingInfoAdapter reads entry stage minus 1. Stage 1
     * gives icon_financing_seed and stage 7 gives icon_financing_public.
     */
    int[] mipArr = {getMipmapResource("icon_financing_seed"), getMipmapResource("icon_financing_angle"),
            getMipmapResource("icon_financing_a"), getMipmapResource("icon_financing_b"), getMipmapResource("icon_financing_c"),
            getMipmapResource("icon_financing_d"), getMipmapResource("icon_financing_public")};


    //融资阶段Adapter
    public class FinancingInfoAdapter extends BaseQuickAdapter<CompanyInfoBean.ValueBean.StagesBean, BaseViewHolder> {

        public FinancingInfoAdapter(@LayoutRes int layoutResId, @Nullable List<CompanyInfoBean.ValueBean.StagesBean> data) {
            super(layoutResId, data);
        }

        /**
         * Fills one financing row. The amount and the date are joined by " | ", with the time
         * parsed by DateUtil and reformatted as yyyy-MM-dd. The icon comes from mipArr: a stage of
         * 3 reads index 2, icon_financing_a.
         */
        @Override
        protected void convert(BaseViewHolder helper, CompanyInfoBean.ValueBean.StagesBean item) {

            helper.setText(R.id.tv_financingAmountAndTime, item.getFinancingAmount() + " | " + DateUtil.date2Str(DateUtil.str2Date(item.getTime()), "yyyy-MM-dd"));
            helper.setText(R.id.tv_investor, item.getInvestor());
            ((SimpleDraweeView) helper.getView(R.id.fresco_logo)).setImageResource(mipArr[item.getStage() - 1]);
        }
    }

    //竞品信息Adapter
    public class GoodsInfoAdapter extends BaseQuickAdapter<CompanyInfoBean.ValueBean.RivalCosBean, BaseViewHolder> {

        public GoodsInfoAdapter(@LayoutRes int layoutResId, @Nullable List<CompanyInfoBean.ValueBean.RivalCosBean> data) {
            super(layoutResId, data);
        }

        /**
         * Shows the rival's name and field id, then stage and financing amount joined by " | ".
         * The logo is loaded with Glide using the shared GlideOptUtil options.
         */
        @Override
        protected void convert(BaseViewHolder helper, CompanyInfoBean.ValueBean.RivalCosBean item) {
            helper.setText(R.id.tv_companyName, item.getName())
                    .setText(R.id.tv_field, item.getFieldId())
                    .setText(R.id.tv_stage, item.getStage() + " | " + item.getFinancingAmount());
            Glide.with(getActivity()).load(item.getLogoUrl()).apply(GlideOptUtil.option()).into((ImageView) helper.getView(R.id.iv_logo));
        }
    }

    //工作特稿Adapter
    public class WorkUrlAdapter extends BaseQuickAdapter<CompanyInfoBean.ValueBean.UrlsBean, BaseViewHolder> {

        public WorkUrlAdapter(@LayoutRes int layoutResId, @Nullable List<CompanyInfoBean.ValueBean.UrlsBean> data) {
            super(layoutResId, data);
        }

        /**
         * Marks the link text as a child click target, so the listener added in initListener
         * receives taps on it.
         */
        @Override
        protected void convert(BaseViewHolder helper, CompanyInfoBean.ValueBean.UrlsBean item) {
            helper.setText(R.id.tv_link, item.getTitle()).addOnClickListener(R.id.tv_link);
        }
    }

    //代表作品Adapter
    public class ProguctAdapter extends BaseQuickAdapter<CompanyInfoBean.ValueBean.ProjectsBean, BaseViewHolder> {

        public ProguctAdapter(@LayoutRes int layoutResId, @Nullable List<CompanyInfoBean.ValueBean.ProjectsBean> data) {
            super(layoutResId, data);
        }

        /**
         * Each product row shows only its name and info text.
         */
        @Override
        protected void convert(BaseViewHolder helper, CompanyInfoBean.ValueBean.ProjectsBean item) {
            helper.setText(R.id.tv_name, item.getName()).setText(R.id.tv_info, item.getInfo());
        }
    }

    /**
     * A tap on the logo opens the photo chooser popup at the bottom of the screen. The company
     * link opens WebActivity with whatever text tvCompenyUrl currently shows, empty if no lookup
     * filled it. The financing row toggles whether the ideal price input is visible.
     */
    @OnClick({R.id.tv_compenyUrl,R.id.rl_isFinancing, R.id.iv_logo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_logo:
                popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_compenyUrl:
                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", tvCompenyUrl.getText().toString()).putExtra("title", "公司详询"));
                break;
            case R.id.rl_isFinancing:
                if (llIdealPrice.getVisibility() == View.VISIBLE) {
                    llIdealPrice.setVisibility(View.GONE);
                } else {
                    llIdealPrice.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Builds the photo file as IMG plus the current time in milliseconds plus ".jpeg" inside the
     * data folder, so each view creation gets a fresh name. The fragment itself handles the three
     * popup buttons in onClick.
     */
    private void initPopWindow() {
        File folder = ReporterSP.getInstance(MyApp.getContext()).getDataFolder(CAMERA_FILE);
        String fileName= "IMG" + System.currentTimeMillis() + ".jpeg";
        mFile = new File(folder, fileName);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.popwindow, null);
        view.findViewById(R.id.takephoto).setOnClickListener(this);
        view.findViewById(R.id.choosephoto).setOnClickListener(this);
        view.findViewById(R.id.cancle).setOnClickListener(this);
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty ColorDrawable background together with focusable and outside touchable lets a
        // tap outside the popup dismiss it.
        popWindow.setBackgroundDrawable(new ColorDrawable());
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);

    }

    /**
     * Each photo path checks its permissions first. If they are granted, it dismisses the popup
     * and launches at once; if not, it requests them, and onPermissionsGranted repeats the same
     * launch. The camera needs camera and storage permissions, the album only storage.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.takephoto://拍照
                String[] cameraPerms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

                if(EasyPermissions.hasPermissions(getContext(),cameraPerms)){
                    popWindow.dismiss();
                    Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT makes the camera write the full image into mFile, which the
                    // CAMERA_REQUEST branch then looks for.
                    camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
                    startActivityForResult(camera_intent, CAMERA_REQUEST);
                }else{
                    EasyPermissions.requestPermissions(this,"拍照需要获取摄像头权限",CAMERA_PERMISSION,cameraPerms);
                }

                break;
            case R.id.choosephoto:
                String[] albumPerms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if(EasyPermissions.hasPermissions(getContext(),albumPerms)) {
                    popWindow.dismiss();
                    Intent choose_intent = new Intent();
                    // 根据版本号不同使用不同的Action
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        choose_intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    } else {
                        choose_intent.setAction(Intent.ACTION_GET_CONTENT);
                    }
                    choose_intent.setType("image/*");
                    startActivityForResult(choose_intent, CHOOSE_REQUEST);
                }else{
                    EasyPermissions.requestPermissions(this,"打开相册需要获取存储卡权限",ALBUM_PERMISSION,albumPerms);
                }

                break;
            case R.id.cancle:
                popWindow.dismiss();
                break;
        }
    }

    /**
     * Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied on this fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }

    /**
     * Mirrors the granted branches of onClick for the matching request code.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case CAMERA_PERMISSION://拍照
                popWindow.dismiss();
                Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
                startActivityForResult(camera_intent, CAMERA_REQUEST);
                break;
            case ALBUM_PERMISSION://打开相册
                popWindow.dismiss();
                Intent choose_intent = new Intent();
                // 根据版本号不同使用不同的Action
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    choose_intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                } else {
                    choose_intent.setAction(Intent.ACTION_GET_CONTENT);
                }
                choose_intent.setType("image/*");
                startActivityForResult(choose_intent, CHOOSE_REQUEST);

                break;
        }
    }

    /**
     * Denial takes no action, and the popup stays open.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * The camera branch checks the file on disk rather than resultCode before starting the crop.
     * The gallery branch needs RESULT_OK and a returned intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAMERA_REQUEST:
                if (mFile.exists()) {
                    Uri uri = Uri.fromFile(mFile);
                    startPhotoZoom(uri);
                }
                break;
            case CHOOSE_REQUEST:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri choose_uri = data.getData();
                    startPhotoZoom(choose_uri);
                }
                break;
            case CROP_REQUEST:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Because startPhotoZoom asks for return-data, the cropped bitmap comes back
                    // in the "data" extra. It is written over mFile as JPEG at quality 100.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    try {
                        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(mFile));
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();
                    } catch (IOException e) {
                        // A write failure is only printed; the preview and the flag below are
                        // still set.
                        e.printStackTrace();
                    }
                    //把得到的图片实时显示出来
                    bitmap = BitmapUtil.createBitmapThumbnail(bitmap, true, 300, 300);
                    iv_logo.setImageBitmap(bitmap);

                    isSelectMyPhoto = true;
                }
                break;
            // Request code 300 only logs the result code.
            case 300:
                Log.e("返回resultcode", "" + resultCode);
                break;
        }

    }

    //打开截图界面
    public void startPhotoZoom(Uri uri) {
        // On KITKAT and later the picked uri is resolved to a file path with GetImagePathUtil and
        // rebuilt as a file uri before cropping.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            local_url = GetImagePathUtil.getPath(getContext(), uri);
            uri = Uri.fromFile(new File(local_url));
        }
        intent.setDataAndType(uri, "image/*");
        // Asks for a square 1:1 crop scaled to 360 by 360, with the bitmap returned in the result
        // intent for the CROP_REQUEST branch.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 360);
        intent.putExtra("outputY", 360);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_REQUEST);

    }
}
