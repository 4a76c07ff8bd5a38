/*
 * Person-search input field: once the soft keyboard has opened, each text change posts the typed
 * name with the stored user id and login token to an interviewee lookup endpoint. It parses the
 * JSON reply with Gson and lists the people found in a drop-down popup under the field. init
 * builds the list and adapter before initPop wraps that list in the popup, so the constructors
 * keep that order. Choosing a row fills in the person's name, hides the keyboard and popup, and
 * passes the figure id to the host listener. A reply with no people calls notHaveInfo and hides
 * the popup.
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
import com.orhanobut.logger.Logger;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.bean.SearchManBean;
import com.telvaren.reporterstation.util.DensityUtils;
import com.telvaren.reporterstation.util.GlideOptUtil;
import com.telvaren.reporterstation.util.KeyboardUtils;
import com.telvaren.reporterstation.util.ReporterSP;

import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

/**
 * Registers itself as its own TextWatcher only when setActivity sees the keyboard open, so hosts
 * must call setActivity for any search to run.
 */
public class SearchManEditText extends EditText implements TextWatcher {


    private MyAdapter myAdapter;
    /**
     * People from the last reply that carried a value; a reply whose value is null leaves both
     * this list and the adapter unchanged.
     */
    private List<SearchManBean.ValueBean.ListBean> valueList;
    RecyclerView recyclerSearch;
    /**
     * Needs to be set before replies arrive or rows are clicked, because both paths invoke it
     * directly.
     */
    OnSearchInfoListener onSearchInfoListener;

    /**
     * onSearchInfo hands the host the chosen person's figure id, and notHaveInfo signals a search
     * with no people.
     */
    public interface OnSearchInfoListener {
        void onSearchInfo(String figureId);//获取用户信息
        void notHaveInfo();
    }

    public SearchManEditText(Context context) {
        super(context);
        init();
        initPop();
    }

    public SearchManEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initPop();
    }

    public SearchManEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        initPop();
    }

    private void init() {
        // Inflated without a parent root so initPop can place the list inside the popup.
        recyclerSearch = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.layout_search, null);
        recyclerSearch.setLayoutManager(new LinearLayoutManager(getContext()));
        // valueList is null at construction; rows arrive later through setNewData.
        myAdapter = new MyAdapter(R.layout.item_search_man, valueList);
        recyclerSearch.setAdapter(myAdapter);
        recyclerSearch.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Removing the watcher before setText keeps the chosen name from triggering
                // another lookup; it is restored on the next keyboard open.
                removeTextChangedListener(SearchManEditText.this);
                KeyboardUtils.hideSoftInput(SearchManEditText.this);
                SearchManEditText.this.setText(valueList.get(position).getName());
                // Reports the figure id, not the displayed name, to the host.
                onSearchInfoListener.onSearchInfo(valueList.get(position).getFigureId());
                mCustomPopWindow.dissmiss();
            }
        });
    }

    /**
     * Posts the full current text as the name parameter, tagged with this view so detaching
     * cancels it; only successful replies reach onSuccess.
     */
    private void search(String name) {
        OkGo.<String>post("http://reporter-api.example:8080/reportercenter-api/interviewee/queryAllByName")
                .tag(this)
                .params("userId", ReporterSP.getInstance(getContext()).getUserId())
                .params("token", ReporterSP.getInstance(getContext()).getLoginToken())
                .params("name", name)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.e("搜索结果" + response.body());
                        SearchManBean searchManBean = new Gson().fromJson(response.body(), SearchManBean.class);
                        // Only a non-null value replaces the list, so after a reply with a null
                        // value the earlier rows stay in the adapter and in valueList while the
                        // popup is hidden.
                        if (searchManBean.getValue() != null) {
                            valueList = searchManBean.getValue().getList();
                            myAdapter.setNewData(valueList);
                        }
                        // Example: a value listing three people shows the popup if hidden, while a
                        // null value or an empty list calls notHaveInfo and dismisses the popup if
                        // showing.
                        if (searchManBean.getValue() != null && searchManBean.getValue().getList().size() > 0) {
                            if (mCustomPopWindow != null) {
                                if (!mCustomPopWindow.isShowing()) {
                                    mCustomPopWindow.showAsDropDown(SearchManEditText.this);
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

        // A view may sit in only one parent, so the list is detached from any existing one before
        // it becomes the popup content.
        ViewGroup parent = (ViewGroup) recyclerSearch.getParent();
        if (parent != null) {
            parent.removeView(recyclerSearch);
        }
        // Popup width is fixed at 300 dp and its height follows the list.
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
        // Runs on every edit, deletions included, so clearing the field also sends a request with
        // empty text.
        search(s.toString());
    }

    public void setActivity(Activity activity) {
        // Adds the watcher when the keyboard opens and removes it when it closes, so only text
        // typed with the keyboard up starts a lookup.
        KeyboardVisibilityEvent.setEventListener(activity, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (isOpen) {
                    addTextChangedListener(SearchManEditText.this);
                } else {
                    removeTextChangedListener(SearchManEditText.this);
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
        // Drops pending requests tagged with this view so no reply updates it after detaching,
        // then closes the popup.
        OkGo.getInstance().cancelTag(this);
        mCustomPopWindow.dissmiss();
    }

    /**
     * Binds each person row: the name into the title, the corporation name into the tag line, and
     * the logo through Glide into the icon.
     */
    public class MyAdapter extends BaseQuickAdapter<SearchManBean.ValueBean.ListBean, BaseViewHolder> {

        public MyAdapter(@LayoutRes int layoutResId, @Nullable List<SearchManBean.ValueBean.ListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SearchManBean.ValueBean.ListBean item) {
            helper.setText(R.id.tv_title, item.getName());
            helper.setText(R.id.tv_tag, item.getCorporationName());
            Glide.with(SearchManEditText.this.getContext()).load(item.getLogoUrl()).apply(GlideOptUtil.option()).into((ImageView) helper.getView(R.id.iv_icon));
        }
    }
}
