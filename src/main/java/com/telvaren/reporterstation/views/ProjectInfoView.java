/*
 * Project-info form view that inflates its layout, binds the input widgets with ButterKnife and
 * starts loading the industry-field tree from the server during construction. A successful
 * response fills two popup lists that share one layout: the first lists top-level industries, and
 * the second lists the children of whichever top-level item was last picked. Picking a top-level
 * item resets the child button and fieldId. Picking a child stores its id in fieldId. The time
 * button opens a date picker whose choice is written back as formatted text, and
 * setOnProjectDataListener hands the current form values to a caller.
 */
package com.telvaren.reporterstation.views;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.sdsmdg.tastytoast.TastyToast;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.bean.Industry;
import com.telvaren.reporterstation.callback.JsonCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProjectInfoView extends FrameLayout {
    @BindView(R.id.project_info_one)
    EditText projectName;
    @BindView(R.id.time_one)
    Button timeOne;
    @BindView(R.id.industry_field)
    Button industryField;
    @BindView(R.id.industry_field_1)
    Button industryField1;
    @BindView(R.id.project_introduction_one)
    EditText projectIntroductionOne;
    @BindView(R.id.core_one)
    EditText coreOne;
    /**
     * Top-level industries from the last successful response; null until setFieldData runs, so the
     * click handlers reach it only after the popups exist.
     */
    private List<Industry.ValueBean> industryList;
    /**
     * One list instance reused for the second popup: each top-level pick clears it and refills it
     * with that item's children before a fresh adapter wraps it.
     */
    private List<Industry.ValueBean.ChildrenBean> industryChildList = new ArrayList<>();
    private RecyclerView recycler_pop;
    private RecyclerView recycler_pop_1;
    /**
     * Rebuilt on every click of the first button; the item handler dismisses whichever instance
     * was created last.
     */
    private CustomPopWindow customPopWindow;
    private CustomPopWindow customPopWindow_1;
    /**
     * Stays null until a successful response arrives; onViewClicked treats null as "not loaded"
     * and retries the request instead of opening a popup.
     */
    private View contentView;
    private View contentView_1;
    /**
     * Same pattern as the date dialog's message format, so the button shows the date the way the
     * dialog displays it.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private Context mContext;
    /**
     * Holds the chosen child's id, or "" when no child has been picked since the last top-level
     * choice.
     */
    private String fieldId = "";


    public ProjectInfoView(@NonNull Context context) {
        this(context, null);

    }

    public ProjectInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is attached to this view before ButterKnife binds the six fields, and the request
     * starts at once, so the popup data can be ready before the user's first click.
     */
    public ProjectInfoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_project_info, this, true);
        ButterKnife.bind(this, view);
        requestAllField();
    }

    public OnProjectDataListener projectDataListener;

    /**
     * Reads trimmed text from the four inputs at call time and invokes lis once, synchronously;
     * fieldId is passed as "" if only a top-level item was chosen.
     */
    public void setOnProjectDataListener(OnProjectDataListener lis) {
        String projectName_ = projectName.getText().toString().trim();
        String time = timeOne.getText().toString().trim();
        String projectInfo = projectIntroductionOne.getText().toString().trim();
        String core = coreOne.getText().toString().trim();
        lis.projectData(projectName_, time, projectInfo, core, fieldId);

    }

    public interface OnProjectDataListener {
        void projectData(String projectName, String time, String projectIntroduction, String core, String fieldId);
    }

    /**
     * 获取项目领域
     */
    public void requestAllField() {
        // The request is tagged with this view so it can be cancelled by tag. Both success paths
        // fill the popups only when the body reports success; a failing body leaves contentView
        // null, so the next click retries.
        OkGo.<Industry>post("http://api.example:8080/reportercenter-api/industryField/queryIndustryFieldAll").tag(this)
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
                            setFieldData(response);
                        }
                    }

                    @Override
                    public void onError(Response<Industry> response) {
                        // On failure only a toast is shown; contentView stays null, so the next
                        // tap on the first button sends the request again.
                        TastyToast.makeText(mContext, "服务器连接失败", Toast.LENGTH_SHORT, TastyToast.INFO);
                    }
                });
    }

    /**
     * The same popup layout is inflated twice to get two independent RecyclerViews. Only the first
     * gets an adapter here; the second gets one each time a top-level item is chosen. A later call
     * replaces both content views and attaches listeners to the new lists.
     */
    private void setFieldData(Response<Industry> response) {
        industryList = response.body().getValue();
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.ppw_field, null);
        recycler_pop = contentView.findViewById(R.id.recycler_pop);
        contentView_1 = LayoutInflater.from(getContext()).inflate(R.layout.ppw_field, null);
        recycler_pop_1 = contentView_1.findViewById(R.id.recycler_pop);
        FieldAdapter adapter = new FieldAdapter(R.layout.ppw_item_field, industryList);
        recycler_pop.setAdapter(adapter);
        // Item listeners can be attached only now, because the RecyclerViews exist only after
        // inflation.
        recyclerPopClick();
        recyclerPop1Click();
    }

    private void recyclerPopClick() {
        recycler_pop.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Example: pick A, then child A1 (fieldId becomes A1's id), then pick B; the child
                // button is blanked and fieldId is reset to "" so no stale child of A survives.
                industryField.setText(industryList.get(position).getName());
                industryField1.setText("");
                fieldId = "";
                industryChildList.clear();
                industryChildList.addAll(industryList.get(position).getChildren());
                // A new adapter is created each time over the shared child list, so the second
                // popup shows only the current parent's children.
                recycler_pop_1.setAdapter(new FieldAdapter1(R.layout.ppw_item_field, industryChildList));
                // customPopWindow is set by onViewClicked before this list can be tapped, since
                // the list is visible only inside that popup.
                customPopWindow.dissmiss();
            }
        });
    }

    /**
     * Shows each top-level industry's name in the item's text view.
     */
    public class FieldAdapter extends BaseQuickAdapter<Industry.ValueBean, BaseViewHolder> {

        public FieldAdapter(@LayoutRes int layoutResId, @Nullable List<Industry.ValueBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Industry.ValueBean item) {
            helper.setText(R.id.tv_textrue, item.getName());
        }
    }

    private void recyclerPop1Click() {
        recycler_pop_1.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                industryField1.setText(industryChildList.get(position).getName());
                // fieldId is set only here, from the tapped child of the current parent.
                fieldId = industryChildList.get(position).getId();
                customPopWindow_1.dissmiss();
            }
        });
    }

    /**
     * Same row layout as FieldAdapter, but bound to child entries.
     */
    public class FieldAdapter1 extends BaseQuickAdapter<Industry.ValueBean.ChildrenBean, BaseViewHolder> {

        public FieldAdapter1(@LayoutRes int layoutResId, @Nullable List<Industry.ValueBean.ChildrenBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Industry.ValueBean.ChildrenBean item) {
            helper.setText(R.id.tv_textrue, item.getName());
        }
    }


    @OnClick({R.id.industry_field, R.id.industry_field_1, R.id.time_one})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.industry_field:
                // Data not loaded yet: this click only re-requests, and the user must tap again
                // after the response arrives.
                if (contentView == null) {
                    requestAllField();
                    break;
                }
                customPopWindow = new CustomPopWindow.PopupWindowBuilder(mContext)
                        .setView(contentView)
                        .setFocusable(true)
                        .setOutsideTouchable(true)
                        .create()
                        .showAsDropDown(industryField, 0, 0);

                break;
            case R.id.industry_field_1:
                // An empty first button is taken to mean no top-level pick yet; the child popup
                // has no adapter until one is made.
                if ("".equals(industryField.getText().toString())) {
                    TastyToast.makeText(getContext(), "请先选择前一项领域", Toast.LENGTH_SHORT, TastyToast.INFO);
                    break;
                }
                // contentView_1 is the RecyclerView host that recyclerPopClick fills with the
                // chosen parent's children.
                customPopWindow_1 = new CustomPopWindow.PopupWindowBuilder(mContext)
                        .setView(contentView_1)
                        .setFocusable(true)
                        .setOutsideTouchable(true)
                        .create()
                        .showAsDropDown(industryField1, 0, 0);

                break;
            case R.id.time_one:
                dialog();
                break;
        }
    }

    /**
     * 日期选择
     */
    public void dialog() {
        // Date and time picker limited to five years, with all date and time fields shown; the
        // confirmed date is written to the time button using format.
        DatePickDialog dialog = new DatePickDialog(mContext);
        dialog.setYearLimt(5);
        dialog.setTitle("选择时间");
        dialog.setType(DateType.TYPE_ALL);
        dialog.setMessageFormat("yyyy-MM-dd HH:mm");
        dialog.setOnChangeLisener(null);
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                timeOne.setText(format.format(date));
            }
        });
        dialog.show();
    }

}
