// Stand-in for the swipe menu of recyclerview-swipe (com.yanzhenjie.recyclerview.swipe) as this app uses it, written for this app from its call sites; not the library's code.
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/** Creates each row's content view and, inside a SwipeMenuRecyclerView, hands it to the holder wrapped with its menu. */
public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    public abstract void onCompatBindViewHolder(VH holder, int position);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View content = onCreateContentView(parent, viewType);
        if (parent instanceof SwipeMenuRecyclerView) {
            content = new SwipeMenuLayout((SwipeMenuRecyclerView) parent, content, viewType);
        }
        return onCompatCreateViewHolder(content, viewType);
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        onCompatBindViewHolder(holder, position);
    }
}
