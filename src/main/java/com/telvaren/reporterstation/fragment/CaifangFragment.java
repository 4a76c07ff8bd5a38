/*
 * Shows the paged list of interview records in a swipe-menu RecyclerView, loading ten rows per
 * page from the server with codeNumber 2. queryInforequest is the single load path: it runs when
 * the tab becomes visible, on pull-to-refresh, on an EventBus REFRESH_CF message, and for each
 * load-more page. Its type argument decides whether results replace or extend the shared list.
 * That same list backs the adapter, the item click handler and deleteInfo, whose success path
 * removes the row and lowers the total shown in the toolbar. The host must be MainActivity,
 * because its toolbar and icons are cast to it and changed.
 */
package com.telvaren.reporterstation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.telvaren.reporterstation.MyApp;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.activity.DetailActivity;
import com.telvaren.reporterstation.activity.MainActivity;
import com.telvaren.reporterstation.activity.NewInterviewActivity;
import com.telvaren.reporterstation.adapter.MenuAdapter1;
import com.telvaren.reporterstation.bean.BaseBean;
import com.telvaren.reporterstation.bean.YuYueBean;
import com.telvaren.reporterstation.callback.DialogCallback;
import com.telvaren.reporterstation.eventbus.MessageEvent;
import com.telvaren.reporterstation.model.GankResponse;
import com.telvaren.reporterstation.util.ReporterSP;
import com.telvaren.reporterstation.weidget.ListViewDecoration;
import com.telvaren.reporterstation.weidget.OnItemClickListener;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CaifangFragment extends BaseFragment {

    /**
     * Message value that onEvent matches to reload the list from page one.
     */
    public static final int REFRESH_CF = 12;//判断刷新采访信息列表状态标识
    /**
     * Set in onCreateView from the host activity's local class name and used as the log tag for
     * delete responses.
     */
    String TAG;
    private Activity mContext;

    @BindView(R.id.clock_img)
    ImageView clockImg;
    @BindView(R.id.hint_txt)
    TextView hintTxt;
    @BindView(R.id.create)
    Button create;
    @BindView(R.id.no_mession)
    RelativeLayout noMession;

    @BindView(R.id.caifang_recycler_view)
    SwipeMenuRecyclerView mSwipeMenuRecyclerView;
    private MenuAdapter1 mMenuAdapter;
    /**
     * Copied from the server's isIsLastPage on each nonempty response; while true, onLoadMore
     * closes the footer without sending a request.
     */
    private boolean isLastPage;//是否是最后一页


    @BindView(R.id.pull_to_refresh)
    QMUIPullRefreshLayout mPullRefreshLayout;
    /**
     * Rows currently shown: replaced on a first load, appended on load more, and indexed by the
     * click and delete handlers with a one-row offset from adapter positions.
     */
    public List<YuYueBean.ValueBean.ListBean> list = new ArrayList<>();//预约回调信息
    /**
     * Page last requested; onLoadMore increments it before the request, and the error handler
     * steps it back so a failed page is asked for again.
     */
    private int currentPage = 1;
    /**
     * Type codes passed to queryInforequest: FIRST_LOAD rebuilds the adapter, IS_LOADMORE appends
     * to it.
     */
    private int FIRST_LOAD = 1;
    private int IS_LOADMORE = 2;
    /**
     * Server total, shown in the toolbar title and lowered by one on each successful delete.
     */
    private int totalNum = 0;

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TAG = this.getActivity().getLocalClassName();
        View view = inflater.inflate(R.layout.fragment_caifang, container, false);
        // Registered before the views are bound; onEvent can then call queryInforequest, which
        // touches the bound views.
        EventBus.getDefault().register(this);      //EventBus注册到相应的Fragment里
        unbinder = ButterKnife.bind(this, view);
        Logger.t("CaifangFragment");
        // mContext must be set before iniView, which builds the layout manager and the swipe menu
        // items from it.
        mContext = this.getActivity();
        iniView();


        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Loads page one only when the tab is both visible and resumed, so a hint that arrives
        // before the fragment is resumed starts no request; it also hides MainActivity's settings
        // icon and shows its search icon.
        super.setUserVisibleHint(isVisibleToUser);
        //在这里判断是否是显示给用户了，若显示给用户了，就可以开始加载数据了
        if (isVisibleToUser&&isResumed()){
            ((MainActivity)getActivity()).iv_setting.setVisibility(View.GONE);
            ((MainActivity)getActivity()).iv_search.setVisibility(View.VISIBLE);
            queryInforequest(1, FIRST_LOAD);
        }
    }

    private void iniView() {

        //RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mSwipeMenuRecyclerView.setLayoutManager(layoutManager);// 布局管理器。
        mSwipeMenuRecyclerView.setHasFixedSize(true);// 如果Item够简单，高度是确定的，打开FixSize将提高性能。
        mSwipeMenuRecyclerView.setItemAnimator(new DefaultItemAnimator());// 设置Item默认动画，加也行，不加也行。
        mSwipeMenuRecyclerView.addItemDecoration(new ListViewDecoration());// 添加分割线。

        //刷新
        mSwipeMenuRecyclerView.setPullRefreshEnabled(false);
        //加载更多
        mSwipeMenuRecyclerView.setLoadingMoreEnabled(true);

        mSwipeMenuRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mSwipeMenuRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        mSwipeMenuRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Example: with currentPage 2 and more pages left, page 3 is requested and
                // currentPage is already 3 before the response; on the last page the footer is
                // simply closed.
                if (!isLastPage)
                    queryInforequest(++currentPage, IS_LOADMORE);
                else {
                    mSwipeMenuRecyclerView.loadMoreComplete();
                }
            }
        });

        //刷新列表
        mPullRefreshLayout.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onMoveTarget(int offset) {
            }

            @Override
            public void onMoveRefreshView(int offset) {
            }

            @Override
            public void onRefresh() {
                // A pull always restarts from page one and rebuilds the adapter.
                queryInforequest(1, FIRST_LOAD);
            }
        });

    }

    @OnClick(R.id.create)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.create:
                startActivity(new Intent(getActivity(), NewInterviewActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start here and the page end in onPause use the same name, so together they mark
        // the time the fragment is resumed.
        MobclickAgent.onPageStart("CaifangFragment"); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CaifangFragment");
    }

    /**
     * 采访信息列表加载
     */
    public void queryInforequest(int page, final int type) {

        // Posts the page number, codeNumber 2 and 10 rows per page; the request is tagged with
        // this fragment in OkGo.
        OkGo.<String>post("http://api.newsdesk.example:8080/reportercenter-api/information/queryInformationList")
                .tag(this)
                .params("page", page)
                .params("codeNumber", "2")
                .params("rows", "10")
                .execute(new DialogCallback<String>(mContext) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.e(response.body());
                        Logger.json(response.body());
                        // The body is parsed twice. It is first read as BaseBean to check the
                        // error code, where 95998 calls MainActivity's exitLogin, and then read as
                        // YuYueBean for the page data.
                        BaseBean baseBean = new Gson().fromJson(response.body(), BaseBean.class);
                        if (baseBean.getErrorCode() == 95998) {
                            ((MainActivity) getActivity()).exitLogin();
                        } else {
                            YuYueBean yuYueBean = new Gson().fromJson(response.body(), YuYueBean.class);
                            YuYueBean.ValueBean info = yuYueBean.getValue();

                            totalNum = info.getTotal();
                            ((MainActivity) getActivity()).toolbarTitle.setText("采访信息(" + totalNum + ")");

                            // A zero total stops both refresh indicators, shows the empty-state
                            // layout and returns before the list or adapter are touched; otherwise
                            // the empty layout is hidden and the last-page flag is updated.
                            if (info.getTotal() != 0) {
                                noMession.setVisibility(View.GONE);
                                isLastPage = info.isIsLastPage();
                            } else {
                                mPullRefreshLayout.finishRefresh();
                                mSwipeMenuRecyclerView.loadMoreComplete();
                                noMession.setVisibility(View.VISIBLE);
                                return;
                            }

                            // A first load resets currentPage to 1 and sets a new adapter over the
                            // fresh list, so earlier rows are dropped.
                            if (type == FIRST_LOAD) {
                                currentPage = 1;
                                list = info.getList();
                                mMenuAdapter = new MenuAdapter1(getActivity(), list);
                                mMenuAdapter.setOnItemClickListener(onItemClickListener);

                                mSwipeMenuRecyclerView.setAdapter(mMenuAdapter);
                                mPullRefreshLayout.finishRefresh();
                                mSwipeMenuRecyclerView.loadMoreComplete();
                            } else if (type == IS_LOADMORE) {
                                // Load more appends the page to list, then passes the whole list
                                // to addData; the indicators are stopped only when addData returns
                                // true.
                                list.addAll(info.getList());
                                if (mMenuAdapter.addData(list)) {
                                    mPullRefreshLayout.finishRefresh();
                                    mSwipeMenuRecyclerView.loadMoreComplete();
                                }
                            }

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        showToast(mSwipeMenuRecyclerView, "网络连接失败~");
                        mPullRefreshLayout.finishRefresh();
                        // Undoes the increment from onLoadMore; for example, a failed page 4
                        // leaves currentPage at 3, so the next scroll asks for page 4 again.
                        if (type == IS_LOADMORE)
                            currentPage--;
                        mSwipeMenuRecyclerView.loadMoreComplete();
                    }
                });
    }


    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            Intent intent = new Intent(getActivity(), DetailActivity.class);
            // Positions here count from one, so row 1 maps to list index 0; the record's id,
            // status code and outline id are sent to DetailActivity.
            String statusCode = list.get(position - 1).getStatusCode();
            intent.putExtra("informationId", list.get(position - 1).getInformationId());
            intent.putExtra("statusCode", statusCode);
            intent.putExtra("interviewOutlineId", list.get(position - 1).getInterviewOutlineId());

            startActivity(intent);
        }

        @Override
        public void onClick(View v) {

        }
    };


    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
            closeable.smoothCloseMenu();
            // Index 0 is the only menu item, the delete button built in swipeMenuCreator; for
            // example, adapterPosition 3 deletes list index 2.
            if (menuPosition == 0) {
                deleteInfo(adapterPosition - 1);
            }
        }
    };

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Adds one right-side item with its width from menu_width, the full row height, the
            // base color and the cancel icon.
            int width = getResources().getDimensionPixelSize(R.dimen.menu_width);

            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                    .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.baseColor))
                    .setImage(R.mipmap.icon_cancel)
                    .setWidth(width)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    /**
     * 删除采访信息
     */
    public void deleteInfo(final int position) {

        // The record is read before the request so its ids can be sent; the token and userId come
        // from ReporterSP.
        YuYueBean.ValueBean.ListBean bean = list.get(position);
        OkGo.<GankResponse>post("http://api.newsdesk.example:8080/reportercenter-api/information/delInformationVoById")
                .tag(this)
                .params("token", ReporterSP.getInstance(MyApp.getContext()).getLoginToken())
                .params("userId", ReporterSP.getInstance(MyApp.getContext()).getUserId())
                .params("informationId", bean.getInformationId())
                .params("intervieweeId", bean.getIntervieweeId())
                .params("companyId", bean.getCompanyId())
                .params("logoId", bean.getLogoId())
                .params("interviewOutlineId", bean.getInterviewOutlineId())
                .execute(new DialogCallback<GankResponse>(mContext) {
                    @Override
                    public void onSuccess(Response<GankResponse> response) {
                        GankResponse body = response.body();
                        Log.e(TAG, "onSuccess: " + body.toString());
                        // When isSuccess is false, the server message is shown and the list and
                        // count stay unchanged.
                        if (!body.isSuccess()) {
                            showToast(mSwipeMenuRecyclerView, body.getMsg());
                            return;
                        }

                        // Removes the list entry, then notifies the adapter at position + 1 to
                        // keep the one-row offset; for example, index 2 becomes adapter row 3.
                        list.remove(position);
                        removeItem(position + 1);
                        --totalNum;
                        // At zero the empty layout appears and the title reads 0; otherwise the
                        // title shows the lowered total, so 5 becomes 4.
                        if (totalNum == 0) {
                            noMession.setVisibility(View.VISIBLE);
                            ((MainActivity) getActivity()).toolbarTitle.setText("采访信息(0)");
                            return;
                        }
                        ((MainActivity) getActivity()).toolbarTitle.setText("采访信息(" + totalNum + ")");
                    }

                    @Override
                    public void onError(Response<GankResponse> response) {
                        showToast(mSwipeMenuRecyclerView, "网络连接失败~");
                    }
                });

    }

    /**
     * 删除列表的某一项
     */
    public void removeItem(int position) {

        // After the removal, rows from position to the end are marked changed; with 4 items left
        // and position 3, the count is 4 - 3 + 1 = 2, covering rows 3 and 4.
        mMenuAdapter.notifyItemRemoved(position);
        if (position <= list.size()) {
            mMenuAdapter.notifyItemRangeChanged(position, list.size() - position + 1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView and stops EventBus delivery to
        // this fragment.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        // Only REFRESH_CF triggers a reload and other messages are ignored; delivery runs on the
        // main thread because the reload updates views.
        if (messageEvent.getMessage() == REFRESH_CF) {
            queryInforequest(1, FIRST_LOAD);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }

}
