/*
 * Lets the user pick a three-level address from cascading popup lists and posts the chosen
 * location id to the server. onCreate shows the current names passed in the Intent, then
 * requestAllAddress fetches the whole area tree. setAddressData inflates three popup views and
 * fills only the first list. The item listeners in recyclerAddressPopClick fill each next list
 * from the children of the picked item. locationId is the shared state: each higher-level pick
 * clears it, and it is set only when the pick has no further level, either a third-level item or a
 * second-level item with no children. save sends locationId with the stored user id and token, and
 * finishes the screen on success.
 */
package com.telvaren.reporterstation.activity;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.sdsmdg.tastytoast.TastyToast;
import com.telvaren.reporterstation.MyApp;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.bean.BaseBean;
import com.telvaren.reporterstation.bean.Country;
import com.telvaren.reporterstation.bean.Country.ValueBean;
import com.telvaren.reporterstation.callback.DialogCallback;
import com.telvaren.reporterstation.util.ReporterSP;
import com.telvaren.reporterstation.views.CustomPopWindow;

import java.util.ArrayList;
import java.util.List;

public class AddressCheckActivity extends AppCompatActivity {

    @BindView(R.id.address_0)
    Button address_0;
    @BindView(R.id.address_1)
    Button address_1;
    @BindView(R.id.address_2)
    Button address_2;

    /**
     * Id that save sends. It starts null, since only names come from the Intent, and is reset to
     * null whenever the first or second level is picked again.
     */
    private String locationId;
    private String countryRegionName;
    private String stateName;
    private String cityName;
    /**
     * Top-level entries taken from the area response; assigned only when setAddressData runs.
     */
    private List<Country.ValueBean> countryList_0;
    /**
     * Children of the picked top-level entry. The same list object is cleared and refilled on each
     * pick, then wrapped in a fresh adapter; countryList_2 works the same way one level down.
     */
    private List<ValueBean.ChildrenBeanX> countryList_1 = new ArrayList<>();
    private List<ValueBean.ChildrenBeanX.ChildrenBean> countryList_2 = new ArrayList<>();
    /**
     * Popup content views, each holding one RecyclerView. They are created in setAddressData, so
     * they stay null until an area response with isSuccess true arrives.
     */
    private View addressView_0;
    private View addressView_1;
    private View addressView_2;
    /**
     * A new popup is built on every button click and stored here so the item listeners can dismiss
     * the one currently shown.
     */
    private CustomPopWindow addressPop_0;
    private CustomPopWindow addressPop_1;
    private CustomPopWindow addressPop_2;
    private RecyclerView recyclerAddress_0;
    private RecyclerView recyclerAddress_1;
    private RecyclerView recyclerAddress_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_check);
        ButterKnife.bind(this);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.baseColor)
                .init();

        // The buttons show the names passed in by the caller; picking from the lists later
        // replaces them.
        countryRegionName = getIntent().getStringExtra("countryRegionName");
        stateName = getIntent().getStringExtra("stateName");
        cityName = getIntent().getStringExtra("cityName");
        address_0.setText(countryRegionName);
        address_1.setText(stateName);
        address_2.setText(cityName);

        // Loads the area tree that backs all three popups; until it arrives, only the Intent names
        // are on screen.
        requestAllAddress();

    }

    @OnClick({R.id.iv_back, R.id.address_0, R.id.address_1, R.id.address_2,R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save://保存按钮
                save();
                break;


            case R.id.address_0:
                // Each click builds a new focusable popup from the prepared view and anchors it
                // directly under its button with zero offset.
                addressPop_0 = new CustomPopWindow.PopupWindowBuilder(getApplicationContext())
                        .setView(addressView_0)
                        .setFocusable(true)
                        .setOutsideTouchable(true)
                        .create()
                        .showAsDropDown(address_0, 0, 0);
                break;
            case R.id.address_1:

                // A level opens only once the level above shows text. A new top-level pick clears
                // address_1 and address_2, so this check forces the user to pick the levels in
                // order.
                if (TextUtils.isEmpty(address_0.getText().toString())) {
                    TastyToast.makeText(this, "请先选择前一项", Toast.LENGTH_SHORT, TastyToast.INFO);
                    return;
                }
                addressPop_1 = new CustomPopWindow.PopupWindowBuilder(getApplicationContext())
                        .setView(addressView_1)
                        .setFocusable(true)
                        .setOutsideTouchable(true)
                        .create()
                        .showAsDropDown(address_1, 0, 0);

                break;
            case R.id.address_2:

                if (TextUtils.isEmpty(address_1.getText().toString())) {
                    TastyToast.makeText(this, "请先选择前一项", Toast.LENGTH_SHORT, TastyToast.INFO);
                    return;
                }

                addressPop_2 = new CustomPopWindow.PopupWindowBuilder(getApplicationContext())
                        .setView(addressView_2)
                        .setFocusable(true)
                        .setOutsideTouchable(true)
                        .create()
                        .showAsDropDown(address_2, 0, 0);

                break;
            default:
                break;
        }
    }

    /**
     * 发起修改地址的请求
     */
    private void save() {
        // Sends the user id and token from ReporterSP together with locationId. The plain String
        // callback parses the body into BaseBean itself.
        OkGo.<String>post("http://station.example:8080/reportercenter-api/user/updateAppUserById")  // 请求方式和请求url
                .params("userId", ReporterSP.getInstance(MyApp.getContext()).getUserId())  // 这里可以上传参数，使用    params(params)
                .params("token", ReporterSP.getInstance(MyApp.getContext()).getLoginToken())  // 这里可以上传参数，使用    params(params)
                .params("locationId", locationId)  // 这里可以上传参数，使用    params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        Logger.e(response.body());
                        Logger.json(response.body());
                        BaseBean baseBean = new Gson().fromJson(response.body(), BaseBean.class);
                        // A failed result shows the server message and keeps the screen open; only
                        // success finishes the activity.
                        if (!baseBean.isSuccess()) {
                            TastyToast.makeText(getApplicationContext(), baseBean.getMsg(), Toast.LENGTH_SHORT, TastyToast.ERROR);
                            return;
                        }
                        TastyToast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT, TastyToast.SUCCESS);
                        AddressCheckActivity.this.finish();

                    }

                    @Override
                    public void onError(Response<String> response) {
                        TastyToast.makeText(getApplicationContext(), "服务器连接失败", Toast.LENGTH_SHORT, TastyToast.INFO);
                    }
                });


    }


    /**
     * 发起请求所有地址的请求
     */
    private void requestAllAddress() {
        // IF_NONE_CACHE_REQUEST uses a cached area tree when one exists and goes to the network
        // only otherwise. That is why onCacheSuccess and onSuccess both lead to setAddressData.
        // The tag lets OkGo cancel requests made for this activity.
        OkGo.<Country>post("http://station.example:8080/reportercenter-api/spArea/queryAreaAll")  // 请求方式和请求url
                .tag(this)  // 请求的 tag, 主要用于取消对应的请求
                .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)  // 缓存模式
                .execute(new DialogCallback<Country>(this) {
                    @Override
                    public void onSuccess(Response<Country> response) {
                        Log.e("area", "area: " + response.body().toString());
                        // A body whose isSuccess is false is ignored, so the popup views are not
                        // prepared.
                        if (response.body().isSuccess()) {
                            setAddressData(response);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<Country> response) {
                        if (response.body().isSuccess()) {
                            setAddressData(response);
                        }
                    }

                    @Override
                    public void onError(Response<Country> response) {

                        TastyToast.makeText(getApplicationContext(), "服务器连接失败", Toast.LENGTH_SHORT, TastyToast.INFO);
                    }
                });
    }

    /**
     * Inflates all three popup views from the same ppw_field layout but fills only the first list.
     * The other two get adapters when a parent item is picked. The listeners need the
     * RecyclerViews to exist, so they are attached at the end.
     */
    private void setAddressData(Response<Country> response) {
        countryList_0 = response.body().getValue();
        addressView_0 = LayoutInflater.from(AddressCheckActivity.this).inflate(R.layout.ppw_field, null);
        recyclerAddress_0 = addressView_0.findViewById(R.id.recycler_pop);
        addressView_1 = LayoutInflater.from(AddressCheckActivity.this).inflate(R.layout.ppw_field, null);
        recyclerAddress_1 = addressView_1.findViewById(R.id.recycler_pop);
        addressView_2 = LayoutInflater.from(AddressCheckActivity.this).inflate(R.layout.ppw_field, null);
        recyclerAddress_2 = addressView_2.findViewById(R.id.recycler_pop);

        recyclerAddress_0.setAdapter(new AddressAdapter0(R.layout.ppw_item_field, countryList_0));
        recyclerAddressPopClick();

    }

    /**
     * Chains the three levels. Picking at one level writes its name to that level's button, clears
     * the deeper buttons and locationId, and refills the next list from the picked item's
     * getChildren().
     */
    private void recyclerAddressPopClick() {
        recyclerAddress_0.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                address_0.setText(countryList_0.get(position).getName());
                address_1.setText("");
                address_2.setText("");
                // Clearing the id here means a lower level must be picked again before save has an
                // id to send.
                locationId = null;
                countryList_1.clear();
                countryList_1.addAll(countryList_0.get(position).getChildren());
                // The third list is not reset here. address_1 is now empty, though, so the check
                // in onViewClicked keeps the third popup closed until a second-level item is
                // picked.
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
                locationId = null;

                // A second-level entry with no children is itself the final choice, so its own id
                // becomes locationId. For example, an entry whose getChildren() is empty sets the
                // id at once. An entry with three children leaves it null until one of them is
                // picked.
                if (countryList_2.size() == 0) {
                    locationId = countryList_1.get(position).getId();
                }

                addressPop_1.dissmiss();
            }
        });
        recyclerAddress_2.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                address_2.setText(countryList_2.get(position).getName());
                // A third-level pick always supplies the id, replacing any earlier value.
                locationId = countryList_2.get(position).getId();
                addressPop_2.dissmiss();
            }
        });
    }

    /**
     * The three adapters differ only in element type, one for each nesting level of the Country
     * bean, and each writes getName() into tv_textrue.
     */
    public class AddressAdapter2 extends BaseQuickAdapter<ValueBean.ChildrenBeanX.ChildrenBean, BaseViewHolder> {

        public AddressAdapter2(@LayoutRes int layoutResId, @Nullable List<ValueBean.ChildrenBeanX.ChildrenBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ValueBean.ChildrenBeanX.ChildrenBean item) {
            helper.setText(R.id.tv_textrue, item.getName());
        }
    }

    public class AddressAdapter1 extends BaseQuickAdapter<ValueBean.ChildrenBeanX, BaseViewHolder> {

        public AddressAdapter1(@LayoutRes int layoutResId, @Nullable List<ValueBean.ChildrenBeanX> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ValueBean.ChildrenBeanX item) {
            helper.setText(R.id.tv_textrue, item.getName());
        }
    }

    public class AddressAdapter0 extends BaseQuickAdapter<ValueBean, BaseViewHolder> {

        public AddressAdapter0(@LayoutRes int layoutResId, @Nullable List<ValueBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ValueBean item) {
            helper.setText(R.id.tv_textrue, item.getName());
        }
    }
}
