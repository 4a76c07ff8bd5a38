/*
 * Swipe-menu RecyclerView adapter over a list of QuestionBean, where each row is an EditText whose
 * edits are written straight back into the bound bean. The caller's list is held by reference.
 * After the user types, getlist returns those same objects with their questions updated, and
 * clearData empties that same list in place.
 */
package com.telvaren.reporterstation.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.bean.QuestionBean;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;

/**
 * 可编辑的提纲问题列表（侧滑删除），编辑内容直接写回 QuestionBean
 */
public class EditAdapter extends SwipeMenuAdapter<EditAdapter.ViewHolder> {
    private ArrayList<QuestionBean> list;

    public EditAdapter(ArrayList<QuestionBean> list) {
        this.list = list;
    }

    public ArrayList<QuestionBean> getlist() {
        return list;
    }

    /**
     * Replaces the held list rather than appending to it. A null argument leaves the data as it is
     * and returns false.
     */
    public boolean addData(ArrayList<QuestionBean> list) {
        if (list != null) {
            this.list = list;
            notifyDataSetChanged();
            return true;
        } else {
            return false;
        }
    }

    public void clearData() {
        if (list != null) {
            list.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_item_save, parent, false);
    }

    @Override
    public ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new ViewHolder(realContentView);
    }

    @Override
    public void onCompatBindViewHolder(ViewHolder holder, int position) {
        // Unhooking the bean before setText matters because setText fires the watcher. Without it,
        // a recycled holder would copy the new row's text into the bean it showed before.
        holder.bean = null;
        holder.editText.setText(list.get(position).getQuestion());
        holder.bean = list.get(position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        EditText editText;
        /**
         * The item this row writes into; it is null while a bind is in progress.
         */
        QuestionBean bean;

        ViewHolder(View itemView) {
            super(itemView);
            // 删除用侧滑菜单，不用行内的删除按钮
            itemView.findViewById(R.id.iv_delete).setVisibility(View.GONE);
            editText = itemView.findViewById(R.id.editbtn);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // This is skipped while bean is null, which covers the setText done during
                    // binding.
                    if (bean != null) {
                        bean.setQuestion(s.toString());
                    }
                }
            });
        }
    }
}
