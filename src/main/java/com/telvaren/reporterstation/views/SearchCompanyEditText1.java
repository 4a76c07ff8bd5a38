/*
 * Company-search input field: each text change, once the soft keyboard has opened, posts the typed
 * text with the stored user id and login token to a company-search endpoint. It parses the JSON
 * reply with Gson and shows the matches in a drop-down popup list under the field. The
 * constructors build the result list first and then the popup that hosts it, so init must run
 * before initPop. Picking a row puts the company name in the field, hides the keyboard and the
 * popup, and reports the company id to the registered listener. An empty or missing result reports
 * notHaveInfo instead.
 */
package com.telvaren.reporterstation.views;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.bean.SearchCompanyBean;
import com.telvaren.reporterstation.util.DensityUtils;
import com.telvaren.reporterstation.util.GlideOptUtil;
import com.telvaren.reporterstation.util.KeyboardUtils;
import com.telvaren.reporterstation.util.ReporterSP;

import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

/**
 * Acts as its own TextWatcher but registers itself only from setActivity when the keyboard opens,
 * so without a setActivity call typing never triggers a search.
 */
public class SearchCompanyEditText1 extends EditText implements TextWatcher {


    private MyAdapter myAdapter;
    /**
     * Latest search results, null until the first reply; row clicks index into it, so it must
     * match what the adapter shows, and search replaces both together.
     */
    private List<SearchCompanyBean.ValueBean> valueList;
    RecyclerView recyclerSearch;
    /**
     * Must be set through setOnSearchInfoListener before any reply arrives or a row is clicked,
     * since both paths call it directly.
     */
    OnSearchInfoListener onSearchInfoListener;

    private boolean keyBoardShown = true;

    /**
     * Host callback: onSearchInfo receives the picked company id, and notHaveInfo fires when a
     * search returns no companies.
     */
    public interface OnSearchInfoListener {
        void onSearchInfo(String companyId);//选中的公司id
        void notHaveInfo();
    }

    public SearchCompanyEditText1(Context context) {
        super(context);
        init();
        initPop();
    }

    public SearchCompanyEditText1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initPop();
    }

    public SearchCompanyEditText1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        initPop();
    }

    private void init() {
        // Inflated with no parent root, so the list is free to become the popup's content in
        // initPop.
        recyclerSearch = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.layout_search, null);
        recyclerSearch.setLayoutManager(new LinearLayoutManager(getContext()));
        // valueList is still null at this point; real rows arrive later through setNewData in
        // search.
        myAdapter = new MyAdapter(R.layout.item_search_man, valueList);
        recyclerSearch.setAdapter(myAdapter);
        recyclerSearch.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The watcher is dropped first so the setText below does not fire afterTextChanged
                // and start a fresh search for the chosen name; it is added back the next time the
                // keyboard opens.
                removeTextChangedListener(SearchCompanyEditText1.this);
                KeyboardUtils.hideSoftInput(SearchCompanyEditText1.this);
                SearchCompanyEditText1.this.setText(valueList.get(position).getName());
                onSearchInfoListener.onSearchInfo(valueList.get(position).getId());
                mCustomPopWindow.dissmiss();
            }
        });
    }

    /**
     * Sends the text as typed, empty string included; the request is tagged with this view so
     * onDetachedFromWindow can cancel it, and only successful replies are handled.
     */
    private void search(String name) {
        OkGo.<String>post("http://reporter-api.example:8080/reportercenter-api/company/searchCorporation")
                .tag(this)
                .params("userId", ReporterSP.getInstance(getContext()).getUserId())
                .params("token", ReporterSP.getInstance(getContext()).getLoginToken())
                .params("name", name)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("搜索结果", response.body());
                        SearchCompanyBean searchCompanyBean = new Gson().fromJson(response.body(), SearchCompanyBean.class);
                        // The list is swapped before the size check so clicks index the same data
                        // the adapter now shows, even when that data is empty or null.
                        valueList = searchCompanyBean.getValue();
                        myAdapter.setNewData(valueList);
                        // Example: a reply with two companies shows the popup under the field if
                        // it is hidden, while a null or empty value notifies the listener and
                        // hides the popup if it is showing.
                        if (searchCompanyBean.getValue() != null && searchCompanyBean.getValue().size() > 0) {
                            if (mCustomPopWindow != null) {
                                if (!mCustomPopWindow.isShowing()) {
                                    mCustomPopWindow.showAsDropDown(SearchCompanyEditText1.this);
                                }
                            }
                        } else {
                            onSearchInfoListener.notHaveInfo();
                            if (mCustomPopWindow != null) {
                                if (mCustomPopWindow.isShowing()) {
                                    mCustomPopWindow.dissmiss();
                                }
                            }
                        }
                    }
                });
    }

    private CustomPopWindow mCustomPopWindow;

    private void initPop() {

        // A view can have only one parent, so any existing parent is detached before the list is
        // handed to the popup.
        ViewGroup parent = (ViewGroup) recyclerSearch.getParent();
        if (parent != null) {
            parent.removeView(recyclerSearch);
        }
        // The popup is 300 dp wide and only as tall as its content.
        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(getContext())
                .setView(recyclerSearch)
                .size(DensityUtils.dp2px(getContext(), 300), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFocusable(false)
                .setTouchable(true)
                .setOutsideTouchable(true)
                .create();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit, including a deletion that empties the field, sends a request with the full
        // current text.
        search(s.toString());
    }

    public void setActivity(Activity activity) {
        // Ties searching to keyboard visibility: typing while the keyboard is open searches, while
        // text set with the keyboard closed does not.
        KeyboardVisibilityEvent.setEventListener(activity, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (isOpen) {
                    addTextChangedListener(SearchCompanyEditText1.this);
                } else {
                    removeTextChangedListener(SearchCompanyEditText1.this);
                }
            }
        });

    }

    public void setOnSearchInfoListener(OnSearchInfoListener onSearchInfoListener) {
        this.onSearchInfoListener = onSearchInfoListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels in-flight requests tagged with this view so their callbacks do not update a
        // detached view, then closes the popup.
        OkGo.getInstance().cancelTag(this);
        mCustomPopWindow.dissmiss();
    }

    /**
     * Binds each company row: the name goes into the title, the tags into the tag line, and the
     * logo is loaded by Glide with the shared options into the icon.
     */
    public class MyAdapter extends BaseQuickAdapter<SearchCompanyBean.ValueBean, BaseViewHolder> {

        public MyAdapter(@LayoutRes int layoutResId, @Nullable List<SearchCompanyBean.ValueBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SearchCompanyBean.ValueBean item) {
            helper.setText(R.id.tv_title, item.getName());
            helper.setText(R.id.tv_tag, item.getTags());
            Glide.with(SearchCompanyEditText1.this.getContext()).load(item.getLogoUrl()).apply(GlideOptUtil.option()).into((ImageView) helper.getView(R.id.iv_icon));
        }
    }
}
