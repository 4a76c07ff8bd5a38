// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base), written for this app from its call sites; not the library's code.
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/** Added with RecyclerView.addOnItemTouchListener; reports taps on data rows. */
public abstract class OnItemClickListener extends SimpleClickListener {

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        onSimpleItemClick(adapter, view, position);
    }

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);
}
