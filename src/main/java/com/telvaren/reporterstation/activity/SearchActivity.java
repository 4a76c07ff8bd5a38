/*
 * Live search over information items. Every edit of the search box resets paging to page 1 and
 * posts a query. Results fill a RecyclerView through SearchAdapter below a header, and later pages
 * are appended by the adapter's load-more callback when the user reaches the end. The text
 * watcher, the load-more listener and the response callback share currentPage, isLastPage and
 * searchList. Tapping an item opens DetailActivity with its ids. The toolbar slides off on a long
 * downward scroll and back on a long upward one.
 */
package com.telvaren.reporterstation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.telvaren.reporterstation.MyApp;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.bean.SearchAllBean;
import com.telvaren.reporterstation.util.GlideOptUtil;
import com.telvaren.reporterstation.util.KeyboardUtils;
import com.telvaren.reporterstation.util.ReporterSP;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchActivity extends AppCompatActivity implements TextWatcher{

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.rv_search)
    RecyclerView rvSearch;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private static final String TAG = "SearchActivity";
    /**
     * Pre-incremented before each load-more request and stepped back if that request fails, so a
     * retry asks for the same page.
     */
    private int currentPage = 1;//页码
    /**
     * Passed to qryData so the response replaces the list (IS_FIRST) or appends to it
     * (IS_LOADMORE).
     */
    private int IS_FIRST = 1;
    private int IS_LOADMORE = 2;
    /**
     * Reassigned by each response rather than accumulated; it is still null when the adapter is
     * built.
     */
    private List<SearchAllBean.ValueBean.ListBean> searchList;//搜索列表
    /**
     * Taken from the latest response; the load-more listener checks it before asking for another
     * page.
     */
    private boolean isLastPage;//是否是最后的数据
    private SearchAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.baseColor)
                .init();
        etSearch.setFocusable(true);
        etSearch.setFocusableInTouchMode(true);
        // Focus goes to the search box first, so the keyboard toggled below types into it.
        etSearch.requestFocus();
        Timer timer = new Timer();
        // The 200 ms delay runs on the Timer's own thread before the soft keyboard is toggled.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) MyApp.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
        initView();
        initListener();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        rvSearch.setLayoutManager(new LinearLayoutManager(this));
        rvSearch.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(ContextCompat.getColor(MyApp.getContext(), R.color.baseColor)).
                sizeResId(R.dimen.divider).build());
        searchAdapter = new SearchAdapter();
        // Inflated against the list's parent for layout params but not attached; the adapter
        // attaches it as the header row.
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_search_header, (ViewGroup) rvSearch.getParent(), false);
        searchAdapter.addHeaderView(headerView);
        rvSearch.setAdapter(searchAdapter);
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        etSearch.addTextChangedListener(this);
        searchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (!isLastPage) {
                    // Pre-increment sends the next page number: after page 1 has loaded, this
                    // requests page 2.
                    qryData(etSearch.getText().toString().trim(), ++currentPage, IS_LOADMORE);
                } else {
                    // Stops further load-more calls once the server has reported the last page.
                    searchAdapter.loadMoreEnd();
                }
            }
        }, rvSearch);
        rvSearch.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // the adapter holds every loaded page, searchList only the latest one
                SearchAllBean.ValueBean.ListBean item = searchAdapter.getItem(position);
                Intent intent = new Intent(SearchActivity.this, DetailActivity.class);
                intent.putExtra("informationId",item.getInformationId());
                intent.putExtra("statusCode",item.getStatusCode());
                intent.putExtra("interviewOutlineId",item.getInterviewOutlineId());
                startActivity(intent);
            }
        });
        rvSearch.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Sum of dy in the current direction since the toolbar last changed state.
            private int scrolledDistance = 0;
            private boolean controlsVisible = true;
            // Pixels of scroll needed to toggle the toolbar.
            private static final int HIDE_THRESHOLD = 20;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e(TAG, "onScrolled dy: " + dy);
                Log.e(TAG, "onScrolled dx: " + dx);
                Log.e(TAG, "-------------------- onScrolled: --------------------");
                int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // Nothing toggles while item 0, the header row, is still the first visible one, so
                // the toolbar stays put near the top.
                if (firstVisibleItemPosition >= 1) {
                    // Example: with the toolbar visible, downward dy values of 8, 8 and 8 sum to
                    // 24, which is over 20, so the toolbar hides and the sum resets.
                    if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
                        hideViews();
                        controlsVisible = false;
                        scrolledDistance = 0;
                    } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
                        showViews();
                        controlsVisible = true;
                        scrolledDistance = 0;
                    }
                    // Only motion that could flip the state is added; while visible, upward dy is
                    // ignored, so the sum never goes negative.
                    if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                        scrolledDistance += dy;
                    }
                }
            }
        });
    }

    private void hideViews() {
        // Moves the toolbar up by its own height so it sits fully above the screen.
        toolbar.animate().translationY(-toolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
    }

    private void showViews() {
        toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    /**
     * Requests one page of 10 rows for searchStr; loadType decides whether the page replaces or
     * extends the list.
     */
    private void qryData(String searchStr, int currentPage, final int loadType) {
        OkGo.<String>post("http://api.reporter.example:8080/reportercenter-api/information/queryInformationBySearch")
                .tag(this)
                .params("userId", ReporterSP.getInstance(MyApp.getContext()).getUserId())
                .params("token", ReporterSP.getInstance(MyApp.getContext()).getLoginToken())
                .params("page", currentPage)
                .params("rows", "10")
                .params("search", searchStr)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.e(response.body());
                        SearchAllBean searchAllBean = new Gson().fromJson(response.body(), SearchAllBean.class);
                        // A response with no value is treated as no results, and the list is
                        // emptied.
                        if (searchAllBean.getValue() != null) {
                            searchList = searchAllBean.getValue().getList();
                            isLastPage = searchAllBean.getValue().isIsLastPage();
                            // A first load replaces everything and does not touch the load-more
                            // state.
                            if (loadType == IS_FIRST) {
                                searchAdapter.setNewData(searchList);
                            } else if (loadType == IS_LOADMORE) {
                                searchAdapter.addData(searchList);
                                if (!isLastPage) {
                                    searchAdapter.loadMoreComplete();
                                } else if (isLastPage) {
                                    searchAdapter.loadMoreEnd();
                                }
                            }
                        } else {
                            // The adapter's own list is cleared in place, so it needs an explicit
                            // refresh.
                            searchAdapter.getData().clear();
                            searchAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (loadType == IS_LOADMORE) {
                            // Undoes the pre-increment from the load-more listener, so the failed
                            // page is requested again next time.
                            SearchActivity.this.currentPage--;
                        }
                        // Called for first loads as well as load-more failures.
                        searchAdapter.loadMoreFail();
                    }
                });
    }

    @OnClick(R.id.tv_cancel)
    public void onViewClicked() {
        // Hides the keyboard before leaving so it does not stay open over the previous screen.
        KeyboardUtils.hideSoftInput(this);
        onBackPressed();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit restarts paging, so the next load-more after a new query asks for page 2.
        currentPage = 1;
        // Clearing the box empties the results locally without a request.
        if (!TextUtils.isEmpty(s.toString())) {
            qryData(s.toString(), currentPage, IS_FIRST);
        } else {
            searchAdapter.getData().clear();
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An inner, non-static adapter, so it can read the activity's searchList when it is
     * constructed.
     */
    public class SearchAdapter extends BaseQuickAdapter<SearchAllBean.ValueBean.ListBean, BaseViewHolder> {


        public SearchAdapter() {
            // searchList is still null when initView creates this adapter, so it starts with no
            // items.
            super(R.layout.item_search, searchList);
        }

        @Override
        protected void convert(BaseViewHolder helper, SearchAllBean.ValueBean.ListBean item) {
            // The title joins the name and position with two spaces, for example "Name  Position".
            helper.setText(R.id.tv_compeny, item.getCompanyName())
                    .setText(R.id.tv_title, item.getIntervieweeName() + "  " + item.getIntervieweePosition());
            // Loads the logo into the row image with the shared request options from GlideOptUtil.
            Glide.with(mContext)
                    .load(item.getLogoUrl())
                    .apply(GlideOptUtil.option())
                    .into((ImageView) helper.getView(R.id.iv_pic));

        }
    }
}
