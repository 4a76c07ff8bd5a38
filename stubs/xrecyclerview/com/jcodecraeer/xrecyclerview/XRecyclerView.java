// Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview), written for this app from its call sites; not the library's code.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * Wraps the adapter A that is set: position 0 is the refresh header (zero height unless pulled or refreshing),
 * positions 1..n are A's rows 0..n-1, position n+1 is the load-more footer (when load-more is enabled).
 * A's notifications are passed on unshifted, as callers add the header offset themselves.
 */
public class XRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final float DRAG_RATE = 3;

    private final TextView mHeader;
    private final TextView mFooter;
    private final int mRefreshHeight;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingData;
    private float mLastY = -1;
    private LoadingListener mLoadingListener;
    private WrapAdapter mWrapAdapter;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeight = (int) (50 * getResources().getDisplayMetrics().density);
        mHeader = newRow(context, 0);
        mFooter = newRow(context, ViewGroup.LayoutParams.WRAP_CONTENT);
        mFooter.setText("正在加载...");
        mFooter.setMinHeight(mRefreshHeight);
        mFooter.setVisibility(GONE);
    }

    private static TextView newRow(Context context, int height) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return row;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    /** true: shows the refreshing header and calls onRefresh (when pull-refresh is enabled and a listener is set). */
    public void setRefreshing(boolean refreshing) {
        if (refreshing && pullRefreshEnabled && mLoadingListener != null) {
            startRefresh();
        }
    }

    private void startRefresh() {
        refreshing = true;
        mHeader.setText("正在刷新...");
        setHeaderHeight(mRefreshHeight);
        mLoadingListener.onRefresh();
    }

    public void refreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void loadMoreComplete() {
        loadingData = false;
        mFooter.setVisibility(GONE);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        lp.height = Math.max(0, height);
        mHeader.setLayoutParams(lp);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mWrapAdapter != null) mWrapAdapter.adapter.unregisterAdapterDataObserver(mObserver);
        mWrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        adapter.registerAdapterDataObserver(mObserver);
    }

    /** Load more: when scrolling stops with the last data row visible. */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && mLoadingListener != null && loadingMoreEnabled && !loadingData && !refreshing
                && mWrapAdapter != null) {
            int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
            if (last >= mWrapAdapter.getItemCount() - 2) {
                loadingData = true;
                mFooter.setVisibility(VISIBLE);
                mLoadingListener.onLoadMore();
            }
        }
    }

    /** At the top of the list when the header row is laid out at the top edge (its zero height misleads the estimate). */
    @Override
    public boolean canScrollVertically(int direction) {
        if (direction < 0 && mHeader.getParent() != null) return mHeader.getTop() < getPaddingTop();
        return super.canScrollVertically(direction);
    }

    /** Pull to refresh: dragging down while the header row is on screen grows it; releasing past its height refreshes. */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!pullRefreshEnabled || refreshing || mLoadingListener == null) return super.onTouchEvent(e);
        boolean onTop = mHeader.getParent() != null;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) mLastY = e.getY();
                float dy = e.getY() - mLastY;
                mLastY = e.getY();
                if (onTop && (dy > 0 || mHeader.getHeight() > 0)) {
                    int height = (int) (mHeader.getLayoutParams().height + dy / DRAG_RATE);
                    mHeader.setText(height > mRefreshHeight ? "释放立即刷新" : "下拉刷新");
                    setHeaderHeight(height);
                    if (height > 0) return false;
                }
                break;
            default:
                mLastY = -1;
                int height = mHeader.getLayoutParams().height;
                if (height > mRefreshHeight && e.getActionMasked() == MotionEvent.ACTION_UP) startRefresh();
                else if (height > 0) setHeaderHeight(0);
        }
        return super.onTouchEvent(e);
    }

    /** Called for each row the wrapped adapter creates (not for the header and footer). */
    protected void onCreateRow(ViewHolder holder, int viewType) {
    }

    /** Called before the wrapped adapter binds a row. */
    protected void onBindRow(ViewHolder holder) {
    }

    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mWrapAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mWrapAdapter.notifyItemMoved(fromPosition, toPosition);
        }
    };

    @SuppressWarnings("unchecked")
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + (loadingMoreEnabled ? 2 : 1);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return TYPE_REFRESH_HEADER;
            return position <= adapter.getItemCount() ? adapter.getItemViewType(position - 1) : TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER || viewType == TYPE_FOOTER) {
                return new ViewHolder(viewType == TYPE_FOOTER ? mFooter : mHeader) {
                };
            }
            ViewHolder holder = adapter.onCreateViewHolder(parent, viewType);
            onCreateRow(holder, viewType);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            onBindViewHolder(holder, position, Collections.emptyList());
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (position == 0 || position > adapter.getItemCount()) return;
            onBindRow(holder);
            adapter.onBindViewHolder(holder, position - 1, payloads);
        }
    }
}
