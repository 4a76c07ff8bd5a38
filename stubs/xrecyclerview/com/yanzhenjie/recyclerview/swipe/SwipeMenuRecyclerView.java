// Stand-in for the swipe menu of recyclerview-swipe (com.yanzhenjie.recyclerview.swipe) as this app uses it, written for this app from its call sites; not the library's code.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.lang.reflect.Field;

/**
 * An XRecyclerView (refresh header at position 0, load-more footer) whose data rows carry a right swipe menu
 * built by the SwipeMenuCreator. At most one menu is open: touching another row or scrolling closes it.
 */
public class SwipeMenuRecyclerView extends XRecyclerView {
    SwipeMenuCreator mSwipeMenuCreator;
    OnSwipeMenuItemClickListener mSwipeMenuItemClickListener;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        mSwipeMenuCreator = creator;
    }

    public void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        mSwipeMenuItemClickListener = listener;
    }

    /** Rows of adapters that are not SwipeMenuAdapters get their menu here: the holder's view is wrapped. */
    @Override
    protected void onCreateRow(ViewHolder holder, int viewType) {
        if (holder.itemView instanceof SwipeMenuLayout) return;
        try {
            Field itemView = ViewHolder.class.getDeclaredField("itemView");
            itemView.setAccessible(true);
            itemView.set(holder, new SwipeMenuLayout(this, holder.itemView, viewType));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onBindRow(ViewHolder holder) {
        ((SwipeMenuLayout) holder.itemView).smoothCloseMenu();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View touched = findChildViewUnder(e.getX(), e.getY());
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != touched && child instanceof SwipeMenuLayout) ((SwipeMenuLayout) child).smoothCloseMenu();
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == SCROLL_STATE_DRAGGING) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof SwipeMenuLayout) ((SwipeMenuLayout) getChildAt(i)).smoothCloseMenu();
            }
        }
        super.onScrollStateChanged(state);
    }
}
