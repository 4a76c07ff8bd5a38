/*
 * Shows a list of strings as EditText rows in a RecyclerView, inflating each row from the
 * simple_item layout and filling it by position from the shared datas list. Rows are editable only
 * when setEnterType received OUTLINE_EDITOR_ACTIVITY before they were bound, and addData appends
 * to the list and redraws every row.
 */
package com.telvaren.reporterstation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telvaren.reporterstation.R;

import java.util.ArrayList;

public class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.ViewHolder> {
    public static final int OUTLINE_EDITOR_ACTIVITY = 444;
    /**
     * Holds the same list object the constructor received, so addData also grows the caller's
     * list; it must be non-null because getItemCount calls size() on it.
     */
    public ArrayList<String> datas = null;
    /**
     * -1 matches no constant, so rows start read-only until setEnterType is called.
     */
    private int enterType = -1;

    public SimpleAdapter(ArrayList<String> datas) {
        this.datas = datas;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //绑定数据到某一个item元素中
        if(datas.get(position) != null){
            holder.mTextView.setText(datas.get(position));
        }
        //从大纲编辑页进入时所有条目可编辑
        if(enterType == OUTLINE_EDITOR_ACTIVITY){
            holder.mTextView.setFocusable(true);
            holder.mTextView.setFocusableInTouchMode(true);
        }else {
            holder.mTextView.setFocusable(false);
            holder.mTextView.setFocusableInTouchMode(false);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //载入item布局文件
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_item, parent, false);
        //实例化viewholder
        return new ViewHolder(view);
    }

    /**
     * ViewHolder，相当于listView的contertView
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public EditText mTextView;

        public ViewHolder(View view) {
            super(view);
            mTextView = view.findViewById(R.id.simple_text);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
    /**
     * Does not notify the adapter, so rows already bound change only when rebound; call it before
     * attaching the adapter or follow it with a refresh.
     */
    public void setEnterType(int type){
        enterType = type;
    }

    /**
     * add datas
     * @param datas
     */
    public void addData(ArrayList<String> datas){
        this.datas.addAll(datas);
        // Uses a full refresh rather than a ranged insert, so every visible row rebinds.
        notifyDataSetChanged();
    }
}
