/*
 * EditText that searches companies when Enter is pressed: it hides the soft keyboard, posts the
 * trimmed text with the stored user id and token, and parses the JSON reply into
 * SearchCompanyBean. Results appear in a dropdown popup below the field, and tapping one writes
 * its name into the field and closes the popup. One RecyclerView is created at init and reused as
 * the popup content for every search, with its item listener swapped on each result. Detaching
 * from the window cancels in-flight requests and dismisses the popup.
 */
package com.telvaren.reporterstation.views;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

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
import com.telvaren.reporterstation.util.KeyboardUtils;
import com.telvaren.reporterstation.util.ReporterSP;

import java.util.List;

public class SearchCompanyEditText extends EditText {
    /**
     * Inflated once and reused by every popup, so showPop must detach it from any earlier parent
     * first.
     */
    RecyclerView recyclerSearch;
    /**
     * The popup from the latest showPop; both the item click and detach dismiss this one.
     */
    private CustomPopWindow mCustomPopWindow;
    // 当前结果列表的点击监听，新的搜索前移除
    private OnItemClickListener itemClickListener;

    public SearchCompanyEditText(Context context) {
        super(context);
        init();
    }

    public SearchCompanyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchCompanyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from all three constructors, so the search list and Enter handling exist however the
     * view is created.
     */
    private void init() {
        recyclerSearch = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.layout_search, null);
        recyclerSearch.setLayoutManager(new LinearLayoutManager(getContext()));

        // Returns false in every case, so Enter is not consumed and the EditText's default key
        // handling still runs.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        // Only the key-down event triggers; without this check the key-up of one
                        // press would start a second search.
                        if (event.getAction() != KeyEvent.ACTION_DOWN) break;
                        KeyboardUtils.hideSoftInput(SearchCompanyEditText.this);
                        search();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 搜索公司
     * 按输入框中的关键词请求后台，并在弹窗中显示结果
     */
    private void search() {
        String searchContent = getText().toString().trim();
        // Text is trimmed first, so input of only spaces counts as empty and gets a toast instead
        // of a request.
        if (TextUtils.isEmpty(searchContent)) {
            Toast.makeText(getContext(), "输入框为空，请输入", Toast.LENGTH_SHORT).show();
        } else {
            // Tagged with this view so onDetachedFromWindow can cancel it; the credentials are
            // read from ReporterSP on each search.
            OkGo.<String>post("http://api.example:8080/reportercenter-api/company/searchCorporation")
                    .tag(this)
                    .params("userId", ReporterSP.getInstance(getContext()).getUserId())
                    .params("token", ReporterSP.getInstance(getContext()).getLoginToken())
                    .params("name", searchContent)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.e("搜索结果", response.body());
                            Gson gson = new Gson();
                            // Declared final so the click listener below can look up the tapped
                            // position in this response's own list.
                            final SearchCompanyBean searchCompanyBean = gson.fromJson(response.body(), SearchCompanyBean.class);
                            recyclerSearch.setAdapter(new MyAdapter(R.layout.item_search_man, searchCompanyBean.getValue()));
                            // The previous listener is removed so only one handler runs per tap;
                            // an older one would index into an earlier result list.
                            if (itemClickListener != null) {
                                recyclerSearch.removeOnItemTouchListener(itemClickListener);
                            }
                            itemClickListener = new OnItemClickListener() {
                                @Override
                                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    setText(searchCompanyBean.getValue().get(position).getName());
                                    mCustomPopWindow.dissmiss();
                                }
                            };
                            recyclerSearch.addOnItemTouchListener(itemClickListener);
                            // Shown only after the adapter and listener are set, so the first
                            // visible list is already clickable.
                            showPop();
                        }
                    });
        }

    }

    private void showPop() {
        // A view that already has a parent cannot be added to another, and the reused list may
        // still sit in the previous popup's content.
        ViewGroup viewGroup = (ViewGroup) recyclerSearch.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(recyclerSearch);
        }
        // The popup matches the field's width, wraps its height and appears right below the field.
        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(getContext())
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .setView(recyclerSearch)
                .size(getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .create()
                .showAsDropDown(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling by tag stops a pending search from opening a popup for a view that is gone.
        OkGo.getInstance().cancelTag(this);
        if (mCustomPopWindow != null) mCustomPopWindow.dissmiss();
    }

    /**
     * Converts dp to pixels with the system display metrics; for example 8 dp becomes 16 px at
     * density 2.0.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Each row shows a company's name, its tags and its logo, which Glide loads using the field's
     * context.
     */
    public class MyAdapter extends BaseQuickAdapter<SearchCompanyBean.ValueBean, BaseViewHolder> {
        public MyAdapter(@LayoutRes int layoutResId, @Nullable List<SearchCompanyBean.ValueBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SearchCompanyBean.ValueBean item) {
            helper.setText(R.id.tv_title, item.getName());
            helper.setText(R.id.tv_tag, item.getTags());
            Glide.with(SearchCompanyEditText.this.getContext()).load(item.getLogoUrl()).into((ImageView) helper.getView(R.id.iv_icon));
        }
    }
}
