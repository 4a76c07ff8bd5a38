/*
 * Shows a paged list of pending items loaded from the server ten rows at a time. It lets the user
 * open an item's details or swipe it away through a server call, and keeps the host MainActivity's
 * toolbar count in step. Every load goes through queryInforequest: page 1 with FIRST_LOAD replaces
 * the list and adapter, while later pages with IS_LOADMORE append, driven by currentPage and
 * isLastPage. Page 1 is reloaded on view creation, on becoming visible while resumed, on
 * pull-to-refresh and on a REFRESH_YY event. The list, the adapter and totalNum are shared by the
 * load, click and removal paths, and list indices sit one below adapter positions throughout.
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
import com.sdsmdg.tastytoast.TastyToast;
import com.umeng.analytics.MobclickAgent;
import com.telvaren.reporterstation.MyApp;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.activity.DetailActivity;
import com.telvaren.reporterstation.activity.MainActivity;
import com.telvaren.reporterstation.adapter.MenuAdapter;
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

public class YuyueFragment extends BaseFragment {

    /**
     * Message code that, posted on the default EventBus as a MessageEvent, makes onEvent reload
     * page 1.
     */
    public  static final int REFRESH_YY = 333;
    @BindView(R.id.clock_img)
    ImageView clockImg;
    @BindView(R.id.hint_txt)
    TextView hintTxt;
    private MenuAdapter mMenuAdapter;
    @BindView(R.id.yuyue_recycler_view)
    SwipeMenuRecyclerView mSwipeMenuRecyclerView;
    @BindView(R.id.no_mession)
    RelativeLayout noMession;
    private Activity mContext;
    /**
     * Set from each non-empty response; while true, onLoadMore sends no request.
     */
    private boolean isLastPage;
    /**
     * Last requested page; onLoadMore increments it before requesting, and a failed load-more
     * decrements it back.
     */
    private int currentPage = 1;
    /**
     * Replaced wholesale on a first load, so the adapter built in that same step must receive the
     * new reference.
     */
    public List<YuYueBean.ValueBean.ListBean> list = new ArrayList<>();//预约列表
    /**
     * Type codes for queryInforequest: 1 rebuilds from page 1, 2 appends the next page.
     */
    private int FIRST_LOAD = 1;
    private int IS_LOADMORE = 2;
    Unbinder unbinder;
    @BindView(R.id.pull_to_refresh)
    QMUIPullRefreshLayout mPullRefreshLayout;
    /**
     * Server total from the last load, shown in the toolbar and decremented after each successful
     * removal.
     */
    private int totalNum = 0;
    /**
     * Set in onCreateView to the host activity's local class name; used to tag the removal log
     * line.
     */
    private String TAG;

    //itemClick监听
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // The clicked position is one ahead of the list index, hence position - 1.
            Intent intent = new Intent(getActivity(), DetailActivity.class);
            intent.putExtra("informationId", list.get(position - 1).getInformationId());
            intent.putExtra("statusCode", list.get(position - 1).getStatusCode());
            intent.putExtra("interviewOutlineId", list.get(position - 1).getInterviewOutlineId());
            startActivity(intent);
        }

        @Override
        public void onClick(View view) {

        }
    };
    /**
     * RecyclerView 菜单点击监听
     */
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            closeable.smoothCloseMenu();// 关闭被点击的菜单
            // swipeMenuCreator adds a single item, so menu position 0 is that item; the adapter
            // position is converted to a list index before the request.
            if (menuPosition == 0) {
                delinfoquest(adapterPosition-1);
            }
        }

    };
    /**
     * RecyclerView 菜单创建器
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.menu_width);
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                    .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.baseColor))
                    .setImage(R.mipmap.icon_cancel)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Only the right-side menu receives an item; the left one stays empty.
            swipeRightMenu.addMenuItem(deleteItem);// 添加菜单到右侧。
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TAG = getActivity().getLocalClassName();
        View view = inflater.inflate(R.layout.fragment_yuyue, container, false);
        // Binding must precede iniView and the first request, which both touch the bound views.
        unbinder = ButterKnife.bind(this, view);
        // Paired with unregister in onDestroyView; onEvent receives events only in between.
        EventBus.getDefault().register(this);
        mContext = getActivity();
        Logger.t("YuyueFragment");
        iniView();
        queryInforequest(1, FIRST_LOAD);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Calls made while not resumed are skipped; the first display is covered by the load in
        // onCreateView. The casts require the host to be MainActivity.
        if (isVisibleToUser && isResumed()) {
            ((MainActivity) getActivity()).iv_setting.setVisibility(View.GONE);
            ((MainActivity) getActivity()).iv_search.setVisibility(View.VISIBLE);
            queryInforequest(1, FIRST_LOAD);
        }
    }

    private void iniView() {
        mSwipeMenuRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));// 布局管理器。
        mSwipeMenuRecyclerView.setHasFixedSize(true);// 如果Item够简单，高度是确定的，打开FixSize将提高性能。
        mSwipeMenuRecyclerView.setItemAnimator(new DefaultItemAnimator());// 设置Item默认动画，加也行，不加也行。
        mSwipeMenuRecyclerView.addItemDecoration(new ListViewDecoration());// 添加分割线。
        // The list's own pull refresh is off because the surrounding QMUIPullRefreshLayout handles
        // pull-to-refresh.
        mSwipeMenuRecyclerView.setPullRefreshEnabled(false);//关闭下拉刷新
        mSwipeMenuRecyclerView.setLoadingMoreEnabled(true);
        mSwipeMenuRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Example: after page 1, currentPage is 1, so the first load-more asks for page 2;
                // once the server reports the last page, the footer is just closed.
                if (!isLastPage) {
                    queryInforequest(++currentPage, IS_LOADMORE);
                } else {
                    //禁止加载
                    mSwipeMenuRecyclerView.loadMoreComplete();
                }
            }
        });
        // 设置监听器。
        mSwipeMenuRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mSwipeMenuRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);

        //设置下拉刷新
        mPullRefreshLayout.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            //竖直偏移量
            @Override
            public void onMoveTarget(int offset) {
            }

            //刷新时View的偏移量
            @Override
            public void onMoveRefreshView(int offset) {
            }

            //刷新触发
            @Override
            public void onRefresh() {
                queryInforequest(1, FIRST_LOAD);
            }
        });
    }

    @OnClick({R.id.subscribe_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.subscribe_btn:
                ((MainActivity) getActivity()).rb_interviewInfo.setChecked(true);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause, so the analytics time covers
        // the foreground period.
        MobclickAgent.onPageStart("YuyueFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("YuyueFragment");
    }


    /**
     * 接口回调是获取信息，并进行配置
     * type=1首次配置
     * type=2加载更多
     * FIRST_LOAD
     * IS_LOADMORE
     */
    public void queryInforequest(int page, int type) {
        // Each request asks for ten rows of the given page with codeNumber 1, is tagged with this
        // fragment, and passes the activity to DialogCallback.
        OkGo.<String>post("http://reporter-api.example:8080/reportercenter-api/information/queryInformationList").tag(this)
                .params("page", page)
                .params("codeNumber", "1")
                .params("rows", "10")
                .execute(new DialogCallback<String>(mContext) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.json(response.body());
                        // The body is parsed twice: first as BaseBean only to check the error
                        // code, then as YuYueBean for the data.
                        BaseBean baseBean = new Gson().fromJson(response.body(), BaseBean.class);
                        // On error code 95998 the activity's exitLogin is called and the list,
                        // adapter and indicators are left untouched.
                        if (baseBean.getErrorCode() == 95998) {
                            ((MainActivity) getActivity()).exitLogin();
                        } else {
                            YuYueBean yuYueBean = new Gson().fromJson(response.body(), YuYueBean.class);
                            YuYueBean.ValueBean info = yuYueBean.getValue();
                            // The count and title are updated before the empty check, so a zero
                            // total still shows 预约中(0).
                            totalNum = info.getTotal();
                            ((MainActivity) getActivity()).toolbarTitle.setText("预约中(" + totalNum + ")");
                            if (info.getTotal() != 0) {//判断返回的数据为不为空
                                noMession.setVisibility(View.GONE);
                                isLastPage = info.isIsLastPage();

                                if (type == FIRST_LOAD) {//第一次加载数据
                                    // Reset here because a refresh may follow several load-more
                                    // pages.
                                    currentPage = 1;
                                    // A new adapter is built over the replaced list, so later
                                    // appends and removals act on the list the adapter shows.
                                    list = info.getList();
                                    mMenuAdapter = new MenuAdapter(getActivity(), list);
                                    mMenuAdapter.setOnItemClickListener(onItemClickListener);
                                    mSwipeMenuRecyclerView.setAdapter(mMenuAdapter);
                                    mPullRefreshLayout.finishRefresh();
                                    mSwipeMenuRecyclerView.loadMoreComplete();
                                } else if (type == IS_LOADMORE) {//加载更多数据
                                    list.addAll(info.getList());
                                    // The whole accumulated list, not just the new page, is passed
                                    // to addData; the indicators close only when it returns true.
                                    boolean addData = mMenuAdapter.addData(list);
                                    if (addData) {
                                        mPullRefreshLayout.finishRefresh();
                                        mSwipeMenuRecyclerView.loadMoreComplete();
                                    }
                                }
                            } else {//无数据情况下
                                // With a zero total, the old list and adapter stay in place; only
                                // the indicators close and the empty view appears.
                                mPullRefreshLayout.finishRefresh();
                                mSwipeMenuRecyclerView.loadMoreComplete();
                                noMession.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        showToast(mSwipeMenuRecyclerView, "网络连接失败~");
                        mPullRefreshLayout.finishRefresh();
                        if (type == IS_LOADMORE) {//加载失败，下次重新加载这一页
                            // Example: onLoadMore raises currentPage from 2 to 3 and the request
                            // fails; it drops back to 2, so the next load-more asks for page 3
                            // again.
                            currentPage--;
                        }
                        // Closed on every failure so the footer does not stay in the loading
                        // state.
                        mSwipeMenuRecyclerView.loadMoreComplete();
                    }
                });
    }


    public void delinfoquest(final int position) {
        // position is a list index; the item is read before the request, so its ids are fixed even
        // if the list changes meanwhile.
        YuYueBean.ValueBean.ListBean bean = list.get(position);
        OkGo.<GankResponse>post("http://reporter-api.example:8080/reportercenter-api/information/updateInformationBegin").tag(this)
                .params("token", ReporterSP.getInstance(MyApp.getContext()).getLoginToken())
                .params("userId", ReporterSP.getInstance(MyApp.getContext()).getUserId())
                .params("informationId", bean.getInformationId())
                .params("interviewOutlineId", bean.getInterviewOutlineId())
                .execute(new DialogCallback<GankResponse>(mContext) {
                    @Override
                    public void onSuccess(Response<GankResponse> response) {
                        GankResponse body = response.body();
                        Log.e(TAG, "onSuccess: " + body.toString());
                        // On a reported failure only the message is shown; list, count and title
                        // stay unchanged.
                        if (!body.isSuccess()) {
                            TastyToast.makeText(mContext, body.getMsg(), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                            return;
                        }
                        // Example: totalNum 3 becomes 2 and the title reads 预约中(2); at 0 the empty
                        // view is shown as well.
                        totalNum--;
                        if (totalNum == 0) {
                            noMession.setVisibility(View.VISIBLE);
                            ((MainActivity) getActivity()).toolbarTitle.setText("预约中(0)");
                        } else {
                            ((MainActivity) getActivity()).toolbarTitle.setText("预约中(" + totalNum + ")");
                        }
                        // The item leaves the list first, then the adapter is told about position
                        // + 1, its adapter position.
                        list.remove(position);
                        removeItem(position + 1);
                        TastyToast.makeText(mContext, response.body().getMsg(), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                    }

                    @Override
                    public void onError(Response<GankResponse> response) {
                        // 请求失败时通常没有响应体
                        String msg = response.body() != null ? response.body().getMsg() : "网络连接失败~";
                        // A failed request changes nothing in the list, count or title.
                        TastyToast.makeText(mContext, msg, TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    }
                });

    }

    // 删除建议：如果不是拉取数据刷新，还是不要notifyDataSetChanged()
    public void removeItem(int position) {
        // Expects an adapter position (list index + 1), called after the item was removed from the
        // list.
        mMenuAdapter.notifyItemRemoved(position);
        // Example: a list of 5 loses index 2, so position is 3 and size is 4; since 3 <= 4,
        // positions 3 and 4 (4 - 3 + 1 = 2 rows) are refreshed, the rows that moved up. Removing
        // index 4 gives position 5 > 4, so no range is refreshed.
        if (position <= list.size()) { //如果移除的是最后一个，忽略
            mMenuAdapter.notifyItemRangeChanged(position, list.size() - position + 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        // Delivered on the main thread, so the reload may touch views; other message codes are
        // ignored.
        if (messageEvent.getMessage() == REFRESH_YY) {
            queryInforequest(1, FIRST_LOAD);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding drops the view references; unregistering stops events reaching a fragment
        // whose views are gone.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
}
