/*
 * Shows the user's preset questions in a pull-to-refresh list where each row is an editable text
 * field. The user can append blank questions, delete one by swiping, and save all of them at once.
 * A refresh posts a query for the first 30 rows, parses the reply with Gson into list, and hands
 * that same list to mAdapter, so list and mAdapter.getData() are one object afterwards. Typing
 * writes straight back into each row's bean, and confirm sends every bean's id and text as two
 * parallel arrays. Rows with an empty id exist only on the device, so swiping one removes it
 * locally, while swiping a saved row first fills the shared object field and then posts a delete.
 */
package com.telvaren.reporterstation.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.sdsmdg.tastytoast.TastyToast;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.bean.DefaultQesBean;
import com.telvaren.reporterstation.callback.DialogCallback;
import com.telvaren.reporterstation.model.GankResponse;
import com.telvaren.reporterstation.util.ReporterSP;
import com.telvaren.reporterstation.weidget.ListViewDecoration;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：预设问题界面
 */
public class DefaultQuestionActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.add_question)
    LinearLayout addQuestion;
    @BindView(R.id.default_question_recycler_view)
    SwipeMenuRecyclerView defaultQuestionRecyclerView;
    private Context mContext;
    /**
     * Null until the first query succeeds; the add and confirm handlers do nothing while it is
     * null.
     */
    private List<DefaultQesBean.ValueBean.ListBean> list;
    private QuestionAdapter mAdapter;
    /**
     * Counts blank questions appended on this screen, capped at 30; a refresh does not reset it,
     * and rows loaded from the server are not counted.
     */
    private int addedCount;
    /**
     * Total reported by the server for the query; it is only stored here.
     */
    public int total;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        iniView();//页面布局初始化
        // Shows the refreshing state; rows are loaded only by the onRefresh callback registered in
        // iniView, so iniView has to run before this.
        defaultQuestionRecyclerView.setRefreshing(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_default_question;
    }

    private void iniView() {
        defaultQuestionRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        defaultQuestionRecyclerView.setHasFixedSize(true);
        defaultQuestionRecyclerView.setItemAnimator(new DefaultItemAnimator());
        defaultQuestionRecyclerView.addItemDecoration(new ListViewDecoration());
        defaultQuestionRecyclerView.setPullRefreshEnabled(true);
        defaultQuestionRecyclerView.setLoadingMoreEnabled(true);
        defaultQuestionRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                queryInforequest();
            }

            @Override
            public void onLoadMore() {
                // There is no paging: both loading states end at once, so only the first 30 rows
                // requested by queryInforequest are ever shown.
                defaultQuestionRecyclerView.refreshComplete();
                defaultQuestionRecyclerView.loadMoreComplete();
            }
        });

        //相应滑动侧滑删除
        defaultQuestionRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        //相应侧滑菜单的点击
        defaultQuestionRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        // list is still null at this point; the real rows arrive later through setNewData in
        // queryInforequest.
        mAdapter = new QuestionAdapter(R.layout.edit_item_save, list);
        mAdapter.setOnItemDragListener(listener);
        defaultQuestionRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 侧滑删除菜单
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // The single delete button is as wide as one item's height and fills the row
            // vertically; being the only menu item, it is what the click listener handles as
            // menuPosition 0.
            int width = getResources().getDimensionPixelSize(R.dimen.item_height);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                    .setBackgroundDrawable(R.drawable.selector_red)
                    .setImage(R.mipmap.ic_action_delete)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };


    /**
     * Requests page 1 with 30 rows. On success the reply replaces list and total and becomes the
     * adapter's data; onFinish ends the pull-refresh state after the call completes, whether it
     * succeeded or failed.
     */
    public void queryInforequest() {
        OkGo.<String>post("http://reporter.example:8080/reportercenter-api/QA/queryQAList")
                .tag(this)
                .params("page", "1")
                .params("rows", "30")
                .execute(new DialogCallback<String>(this) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.e(response.body());
                        DefaultQesBean defaultQesBean = new Gson().fromJson(response.body(), DefaultQesBean.class);
                        // The parsed list replaces the field, so blank rows appended before the
                        // refresh are dropped while addedCount keeps its old value.
                        list = defaultQesBean.getValue().getList();
                        total = defaultQesBean.getValue().getTotal();
                        mAdapter.setNewData(list);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        defaultQuestionRecyclerView.refreshComplete();
                    }
                });
    }

    @OnClick({R.id.back, R.id.add_question, R.id.confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add_question:
                //添加一条空白问题
                if (list == null) {
                    break;   // 问题列表还未载入
                }
                // Worked example: with addedCount at 29, one more blank row is appended and the
                // counter becomes 30; the next tap only shows the limit toast.
                if (addedCount < 30) {
                    DefaultQesBean.ValueBean.ListBean questionList = new DefaultQesBean.ValueBean.ListBean();
                    // An empty id marks a row not yet stored on the server; the swipe listener
                    // relies on it to delete locally, and the save sends it as is.
                    questionList.setId("");
                    questionList.setQuestion("");
                    list.add(list.size(), questionList);
                    // The bean goes into list, which is the adapter's data, before notifying; both
                    // the notify and the scroll use getItemCount(), which is the count after the
                    // insert.
                    mAdapter.notifyItemInserted(mAdapter.getItemCount());
                    addedCount++;
                    defaultQuestionRecyclerView.smoothScrollToPosition(mAdapter.getItemCount());
                } else {
                    TastyToast.makeText(mContext, "最多添加30条提纲", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                }
                break;
            case R.id.confirm:
                if (list == null) {
                    break;   // 问题列表还未载入，不能用空列表覆盖已有的问题
                }
                updateInforequest();
                break;
        }
    }


    /**
     * Builds one JSON body with ids and questionList as parallel arrays in the current row order,
     * so index i of both arrays describes row i. The question text comes from the beans, which the
     * row text watchers keep current. On a successful result the screen closes; otherwise only the
     * server message is shown.
     */
    public void updateInforequest() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            JSONArray jsonArrayId = new JSONArray();
            JSONArray jsonArrayList = new JSONArray();
            // The loop bound is list.size() while items are read from mAdapter.getData(); after
            // setNewData both are the same list.
            for (int i = 0; i < list.size(); i++) {
                List<DefaultQesBean.ValueBean.ListBean> getlist = mAdapter.getData();
                jsonArrayId.put(getlist.get(i).getId());
                jsonArrayList.put(getlist.get(i).getQuestion());
            }
            object.put("ids", jsonArrayId);
            object.put("questionList", jsonArrayList);
            object.put("userId", ReporterSP.getInstance(mContext).getUserId());
            // The body is logged before the token is added, so the log line shows ids, questions
            // and userId but not the token.
            Log.e("requestCreatePersonInfo", ": " + object.toString());
            object.put("token", ReporterSP.getInstance(mContext).getLoginToken());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        OkGo.<GankResponse>post("http://reporter.example:8080/reportercenter-api/QA/updateQA")
                .tag(this)
                .upJson(object.toString())
                .execute(new DialogCallback<GankResponse>(this) {
                    @Override
                    public void onSuccess(Response<GankResponse> response) {
                        Log.e("defaultquestion", "onSuccess: " + response.body().toString());
                        TastyToast.makeText(mContext, response.body().getMsg(), TastyToast.LENGTH_SHORT, TastyToast.INFO);
                        if (response.body().isSuccess()) {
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
     * Posts the shared object field as the body; the swipe menu listener fills it just before
     * calling this, so that listener has to run first. On a non-null reply the row is removed at
     * its list index, and the recycler is told about position + 1 to match the one-slot offset the
     * listener subtracted.
     */
    public void delinfoquest(final int position) {
        OkGo.<GankResponse>post("http://reporter.example:8080/reportercenter-api/QA/delQA")
                .tag(this)
                .upJson(object.toString())
                .execute(new DialogCallback<GankResponse>(this) {
                    @Override
                    public void onSuccess(Response<GankResponse> response) {
                        GankResponse body = response.body();
                        if (body != null) {
                            list.remove(position);
                            mAdapter.notifyItemRemoved(position + 1);
                            TastyToast.makeText(mContext, response.body().getMsg(), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                        }
                    }

                    @Override
                    public void onError(Response<GankResponse> response) {
                        // An error reply without a body shows nothing.
                        if (response.body() != null) {
                            TastyToast.makeText(mContext, response.body().getMsg(), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        }
                    }
                });
    }


    /**
     * 适配器
     */
    public class QuestionAdapter extends BaseItemDraggableAdapter<DefaultQesBean.ValueBean.ListBean, BaseViewHolder> {

        public QuestionAdapter(@LayoutRes int layoutResId, @Nullable List<DefaultQesBean.ValueBean.ListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final DefaultQesBean.ValueBean.ListBean item) {
            EditText editbtn = helper.getView(R.id.editbtn);
            // Rows are recycled, so the watcher left by an earlier bind, kept in the view tag, is
            // removed first; otherwise editing would also overwrite the bean this view showed
            // before.
            editbtn.removeTextChangedListener((TextWatcher) editbtn.getTag());
            // The text is set before the new watcher is attached, so binding does not fire
            // afterTextChanged.
            helper.setText(R.id.editbtn, item.getQuestion());
            //输入的文字写回条目，保存时上传
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit overwrites the bean's question, which is what updateInforequest
                    // later sends.
                    item.setQuestion(s.toString());
                }
            };
            editbtn.addTextChangedListener(watcher);
            editbtn.setTag(watcher);
        }
    }

    /**
     * Delete request body, written by the swipe menu listener and read by delinfoquest.
     */
    JSONObject object = null;
    /**
     * All drag callbacks are empty; the adapter only receives this as its drag listener.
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

    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            // 任何操作前先关闭菜单
            closeable.smoothCloseMenu();
            if (menuPosition == 0) {
                // Adapter positions are one ahead of list indices here: adapterPosition 3 maps to
                // list index 2, and removals notify position + 1 to convert back.
                int position = adapterPosition - 1;
                try {
                    object = new JSONObject();
                    JSONArray jsonArrayId = new JSONArray();
                    List<DefaultQesBean.ValueBean.ListBean> getlist = mAdapter.getData();
                    // A row with an empty id was never saved, so it is removed locally without a
                    // request; any other row goes to delinfoquest by id and is removed only after
                    // the server replies.
                    if (getlist.get(position).getId().equals("")) {
                        list.remove(position);
                        mAdapter.notifyItemRemoved(position + 1);
                    } else {
                        jsonArrayId.put(getlist.get(position).getId());
                        object.put("ids", jsonArrayId);
                        object.put("userId", ReporterSP.getInstance(mContext).getUserId());
                        Log.e("delete", ": " + object.toString());
                        // The token is added after the log line, so it does not appear in the log
                        // output.
                        object.put("token", ReporterSP.getInstance(mContext).getLoginToken());
                        delinfoquest(position);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
