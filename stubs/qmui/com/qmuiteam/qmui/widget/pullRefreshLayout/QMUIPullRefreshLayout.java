// Stand-in for QMUIPullRefreshLayout (com.qmuiteam.qmui), written for this app from its call sites; not the library's code.
package com.qmuiteam.qmui.widget.pullRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds one scrolling child. Dragging down while the child can't scroll further up moves the child down; releasing
 * past the threshold keeps it there and calls onRefresh until finishRefresh.
 */
public class QMUIPullRefreshLayout extends FrameLayout {
    private static final float DRAG_RATE = 0.5f;
    private final int touchSlop;
    private final int refreshOffset;
    private OnPullListener mListener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;

    public interface OnPullListener {
        void onMoveTarget(int offset);

        void onMoveRefreshView(int offset);

        void onRefresh();
    }

    public QMUIPullRefreshLayout(Context context) {
        this(context, null);
    }

    public QMUIPullRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QMUIPullRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshOffset = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setOnPullListener(OnPullListener listener) {
        mListener = listener;
    }

    private void setToRefreshDirectly() {
        refreshing = true;
        moveTarget(refreshOffset);
        if (mListener != null) mListener.onRefresh();
    }

    /** Ends a refresh and moves the child back; nothing happens when not refreshing. */
    public void finishRefresh() {
        if (!refreshing) return;
        refreshing = false;
        moveTarget(0);
    }

    private View target() {
        return getChildAt(0);
    }

    /**
     * The child jumps straight to the offset with no animation, and there is no refresh view, so
     * onMoveRefreshView gets the same offset as the child; QMUIPullRefreshLayout animates these
     * moves and has a separate refresh view with its own offset.
     */
    private void moveTarget(int offset) {
        target().setTranslationY(offset);
        if (mListener != null) {
            mListener.onMoveTarget(offset);
            mListener.onMoveRefreshView(offset);
        }
    }

    private boolean checkDrag(MotionEvent e) {
        if (!dragging && !refreshing && e.getY() - downY > touchSlop && !target().canScrollVertically(-1)) {
            dragging = true;
            downY += touchSlop;
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            dragging = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            checkDrag(e);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            dragging = false;
            return true;
        }
        if (!checkDrag(e)) return true;
        int offset = (int) Math.max(0, (e.getY() - downY) * DRAG_RATE);
        if (action == MotionEvent.ACTION_MOVE) {
            moveTarget(offset);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            if (offset >= refreshOffset && action == MotionEvent.ACTION_UP) {
                setToRefreshDirectly();
            } else {
                moveTarget(0);
            }
        }
        return true;
    }
}
