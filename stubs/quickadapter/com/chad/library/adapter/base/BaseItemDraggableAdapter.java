// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base), written for this app from its call sites; not the library's code.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.Collections;
import java.util.List;

/** Once enableDragItem is called, a long press on a data row starts dragging it; the data list is reordered in step. */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private ItemTouchHelper mItemTouchHelper;
    private OnItemDragListener mOnItemDragListener;

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    public void onBindViewHolder(final K holder, int position) {
        super.onBindViewHolder(holder, position);
        if (mItemTouchHelper != null && isDataRow(holder)) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mItemTouchHelper.startDrag(holder);
                    return true;
                }
            });
        }
    }

    public void enableDragItem(ItemTouchHelper itemTouchHelper) {
        mItemTouchHelper = itemTouchHelper;
    }

    public void setOnItemDragListener(OnItemDragListener listener) {
        mOnItemDragListener = listener;
    }

    private int dataIndex(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition() - getHeaderLayoutCount();
    }

    public void onItemDragStart(RecyclerView.ViewHolder holder) {
        if (mOnItemDragListener != null) mOnItemDragListener.onItemDragStart(holder, dataIndex(holder));
    }

    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = dataIndex(source);
        int to = dataIndex(target);
        if (from >= 0 && from < mData.size() && to >= 0 && to < mData.size()) {
            if (from < to) {
                for (int i = from; i < to; i++) Collections.swap(mData, i, i + 1);
            } else {
                for (int i = from; i > to; i--) Collections.swap(mData, i, i - 1);
            }
            notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        }
        if (mOnItemDragListener != null) mOnItemDragListener.onItemDragMoving(source, from, target, to);
    }

    public void onItemDragEnd(RecyclerView.ViewHolder holder) {
        if (mOnItemDragListener != null) mOnItemDragListener.onItemDragEnd(holder, dataIndex(holder));
    }
}
