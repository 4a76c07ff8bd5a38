/*
 * Shows the user's preset questions as editable rows inside a NestedScrollView. A footer appends
 * blank rows, rows can be dragged to reorder, each row has a delete icon, and a confirm button
 * saves all rows. onCreate builds the recycler first and then posts the query, whose reply
 * replaces list and becomes the adapter data, with one blank row added when the reply is empty.
 * Typed text is not copied into the beans; updateInforequest reads it back from each row's
 * EditText when saving. Deletion asks for confirmation, posts the row's id, and removes the row
 * only after a non-null reply.
 */
package com.telvaren.reporterstation.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.sdsmdg.tastytoast.TastyToast;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.bean.DefaultQesBean;
import com.telvaren.reporterstation.callback.DialogCallback;
import com.telvaren.reporterstation.model.GankResponse;
import com.telvaren.reporterstation.util.KeyboardUtils;
import com.telvaren.reporterstation.util.ReporterSP;

import java.util.ArrayList;
import java.util.List;

public class DefaultQuestionActivity1 extends BaseActivity {

    @BindView(R.id.rv_question)
    RecyclerView rvQuestion;
    @BindView(R.id.scrollview)
    NestedScrollView scrollView;

    /**
     * Starts empty and is later replaced by the parsed reply; it is the adapter's data object, so
     * drags and removals made through either one are seen by both.
     */
    private List<DefaultQesBean.ValueBean.ListBean> list = new ArrayList<>();
    private QuestionAdapter mAdapter;
    /**
     * Footer view that appends a blank row when tapped.
     */
    private TextView addView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRecyclerView();
        // initRecyclerView must come first, because the query callback calls setNewData on
        // mAdapter.
        queryInforequest();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_default_question1;
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvQuestion.setLayoutManager(linearLayoutManager);

        // Nested scrolling is off so the rows scroll with the outer NestedScrollView instead of on
        // their own.
        rvQuestion.setNestedScrollingEnabled(false);
        ((SimpleItemAnimator) rvQuestion.getItemAnimator()).setSupportsChangeAnimations(false);
        mAdapter = new QuestionAdapter(R.layout.edit_item_save, list);


        //add footerview
        addView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_defaultques_footer, null);
        mAdapter.addFooterView(addView);
        //列表为空时，添加一个空白问题
        if (list.size() == 0) {
            // list was just created empty, so this always adds the first blank row; the notify
            // uses the size before the add, which is the index the new row takes.
            mAdapter.notifyItemInserted(list.size());
            DefaultQesBean.ValueBean.ListBean bean = new DefaultQesBean.ValueBean.ListBean();
            // An empty id marks the row as not yet saved on the server.
            bean.setId("");
            list.add(bean);
        }

        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //动态添加条目
                mAdapter.notifyItemInserted(list.size());
                // The size read before the add is the new row's index: with 4 rows, the new one
                // lands at index 4.
                DefaultQesBean.ValueBean.ListBean bean = new DefaultQesBean.ValueBean.ListBean();
                bean.setId("");
                list.add(bean);
                // Posted so the scroll runs after the new row has been laid out and the content
                // has grown.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        //滚动scrollView到底部
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
        });

        // The callback wraps mAdapter, so drags move items in the adapter's data, which is list; a
        // later save sends the dragged order.
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(new ItemDragAndSwipeCallback(mAdapter));
        mItemTouchHelper.attachToRecyclerView(rvQuestion);
        // 开启拖拽
        mAdapter.enableDragItem(mItemTouchHelper);
        // 设置拖拽监听
        mAdapter.setOnItemDragListener(listener);
        rvQuestion.setAdapter(mAdapter);

        // Delete clicks arrive here because convert registers iv_delete for child clicks; position
        // equals the list index, since the footer comes after the rows.
        rvQuestion.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.iv_delete:
                        Log.e("坐标打印", position + "  集合size：" + list.size());

                        new AlertDialog.Builder(DefaultQuestionActivity1.this)
                                .setMessage("确认删除？")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        delinfoquest(position);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                        break;
                }

            }
        });

    }

    /**
     * 查询预设问题
     */
    public void queryInforequest() {
        // Asks for page 1 with 30 rows; nothing requests further pages.
        OkGo.<String>post("http://reporter.example:8080/reportercenter-api/QA/queryQAList")
                .tag(this)
                .params("page", "1")
                .params("rows", "30")
                .execute(new DialogCallback<String>(this) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("预设问题查询", response.body());
                        DefaultQesBean defaultQesBean = new Gson().fromJson(response.body(), DefaultQesBean.class);
                        // Replacing list drops any blank rows added before the reply arrives.
                        list = defaultQesBean.getValue().getList();
                        mAdapter.setNewData(list);
                        //列表为空时，添加一个空白问题
                        if (list.size() == 0) {
                            // The notify uses the size before the add, which is the index of the
                            // blank row placed in an empty reply.
                            mAdapter.notifyItemInserted(list.size());
                            DefaultQesBean.ValueBean.ListBean bean = new DefaultQesBean.ValueBean.ListBean();
                            bean.setId("");
                            list.add(bean);
                        }
                    }
                });
    }

    /**
     * The body carries only the chosen row's id, so a never-saved row sends an empty id. The row
     * stays in place until a non-null reply arrives, and an error toast appears only when the
     * error reply has a body.
     */
    public void delinfoquest(final int position) {
        JsonObject object = new JsonObject();
        JsonArray ja = new JsonArray();
        ja.add(list.get(position).getId());
        object.add("ids", ja);
        object.addProperty("userId", ReporterSP.getInstance(getApplicationContext()).getUserId());
        Log.e("delete", ": " + object.toString());
        // The token is added after logging, so it stays out of the log line.
        object.addProperty("token", ReporterSP.getInstance(getApplicationContext()).getLoginToken());
        OkGo.<GankResponse>post("http://reporter.example:8080/reportercenter-api/QA/delQA")
                .tag(this)
                .upJson(object.toString())
                .execute(new DialogCallback<GankResponse>(this) {
                    @Override
                    public void onSuccess(Response<GankResponse> response) {
                        GankResponse body = response.body();
                        if (body != null) {
                            removeItem(position);
                        }
                    }

                    @Override
                    public void onError(Response<GankResponse> response) {
                        if (response.body() != null) {
                            TastyToast.makeText(getApplicationContext(), response.body().getMsg(), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        }
                    }
                });
    }

    public void removeItem(int position) {
        list.remove(position);
        // Here position is both the list index and the adapter position, since rows start at
        // adapter position 0.
        mAdapter.notifyItemRemoved(position);
        // 其后的条目只是上移，不重新绑定：输入的文字只在条目的输入框里
    }

    @OnClick({R.id.iv_back, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_confirm:
                updateInforequest();
                break;
        }
    }

    /**
     * 保存预设问题
     */
    public void updateInforequest() {
        // Sends ids and questionList as parallel arrays in the current row order. Each text is
        // read from the row's EditText through getViewByPosition, because the beans still hold the
        // text from the last load.
        JsonObject object = new JsonObject();
        JsonArray ja_quesList = new JsonArray();
        JsonArray ja_ids = new JsonArray();
        for (int i = 0; i < list.size(); i++) {
            // Leading and trailing spaces are trimmed, so a row showing "  Who? " is sent as
            // "Who?".
            String ques = ((EditText) mAdapter.getViewByPosition(rvQuestion, i, R.id.editbtn)).getText().toString().trim();
            ja_quesList.add(ques);
            ja_ids.add(list.get(i).getId());
        }
        object.add("ids", ja_ids);
        object.add("questionList", ja_quesList);
        object.addProperty("userId", ReporterSP.getInstance(getApplicationContext()).getUserId());
        Log.e("保存时的参数：", object.toString());
        // The token is added after the log line, so it is not logged.
        object.addProperty("token", ReporterSP.getInstance(getApplicationContext()).getLoginToken());
        OkGo.<GankResponse>post("http://reporter.example:8080/reportercenter-api/QA/updateQA")
                .tag(this)
                .upJson(object.toString())
                .execute(new DialogCallback<GankResponse>(this) {
                    @Override
                    public void onSuccess(Response<GankResponse> response) {
                        Log.e("defaultquestion", "onSuccess: " + response.body().toString());
                        TastyToast.makeText(getApplicationContext(), response.body().getMsg(), TastyToast.LENGTH_SHORT, TastyToast.INFO);
                        // Only a successful result hides the keyboard and closes the screen;
                        // otherwise the toast with the server message is all that happens.
                        if (response.body().isSuccess()) {
                            KeyboardUtils.hideSoftInput(DefaultQuestionActivity1.this);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Response<GankResponse> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 拖动排序相关的监听器
     */
    OnItemDragListener listener = new OnItemDragListener() {
        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
        }
    };

    /**
     * 适配器
     */
    public class QuestionAdapter extends BaseItemDraggableAdapter<DefaultQesBean.ValueBean.ListBean, BaseViewHolder> {

        public QuestionAdapter(@LayoutRes int layoutResId, @Nullable List<DefaultQesBean.ValueBean.ListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final DefaultQesBean.ValueBean.ListBean item) {
            helper.itemView.setTag(helper.itemView);
            helper.setText(R.id.editbtn, item.getQuestion());
            helper.addOnClickListener(R.id.iv_delete);
            ((EditText) helper.getView(R.id.editbtn)).setHorizontallyScrolling(false);
            ((EditText) helper.getView(R.id.editbtn)).setMaxLines(Integer.MAX_VALUE);
        }
    }
}
