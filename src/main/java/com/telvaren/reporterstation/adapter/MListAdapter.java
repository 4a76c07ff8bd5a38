/*
 * RecyclerView adapter listing the history entries of an interview outline, showing each entry's
 * creation time and content and reporting row taps to an optional listener by position. The list
 * passed to the constructor is held and changed in place by clearData and addData, so it must not
 * be null.
 */
package com.telvaren.reporterstation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.bean.DetailBean;

import java.util.List;

/**
 * 历史提纲列表
 */
public class MListAdapter extends RecyclerView.Adapter<MListAdapter.ViewHolder> {
    private List<DetailBean.ValueBean.OutlineHistoryVoBean> mList;
    private OnItemClickListener mOnItemClickListener;

    public MListAdapter(List<DetailBean.ValueBean.OutlineHistoryVoBean> list) {
        this.mList = list;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current entries. Passing null throws, because addAll needs a collection.
     */
    public void addData(List<DetailBean.ValueBean.OutlineHistoryVoBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_outline_history, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        DetailBean.ValueBean.OutlineHistoryVoBean item = mList.get(position);
        holder.tvTime.setText(item.getCreateTime());
        holder.tvContent.setText(item.getContent());
        // The listener is set again on each bind. It reads getAdapterPosition at tap time, so the
        // position reflects the current data rather than the data at bind time, and it may be
        // RecyclerView.NO_POSITION if the row is being removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime, tvContent;

        ViewHolder(View view) {
            super(view);
            tvTime = view.findViewById(R.id.tv_history_time);
            tvContent = view.findViewById(R.id.tv_history_content);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
