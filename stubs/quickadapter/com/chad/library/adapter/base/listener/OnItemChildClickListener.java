// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base), written for this app from its call sites; not the library's code.
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/** Added with RecyclerView.addOnItemTouchListener; reports taps on children registered with addOnClickListener. */
public abstract class OnItemChildClickListener extends SimpleClickListener {

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        onSimpleItemChildClick(adapter, view, position);
    }

    public abstract void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position);
}
