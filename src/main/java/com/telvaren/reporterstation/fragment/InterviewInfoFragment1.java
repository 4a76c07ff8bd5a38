/*
 * Builds the interview-outline step inside NewInterviewActivity: it retitles the host toolbar,
 * turns the host's next button into a finish button, and shows an editable list of question rows
 * that can be dragged, deleted or added from a footer. The rows are backed by quesList, the same
 * list object the adapter holds, so adding to or removing from it changes the adapter's data. Each
 * time the view is created, a dialog offers to replace the rows with the first page of default
 * questions from the server. Finishing reads the text of each row's edit box, posts it with the
 * stored information id, user id and token, and on success clears stored preferences, posts two
 * EventBus events and closes the activity. Both requests are tagged with this fragment and
 * cancelled in onDestroyView.
 */
package com.telvaren.reporterstation.fragment;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.sdsmdg.tastytoast.TastyToast;
import com.telvaren.reporterstation.MyApp;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.activity.NewInterviewActivity;
import com.telvaren.reporterstation.bean.PageInfo;
import com.telvaren.reporterstation.bean.QuestionBean;
import com.telvaren.reporterstation.callback.DialogCallback;
import com.telvaren.reporterstation.eventbus.MessageEvent;
import com.telvaren.reporterstation.model.GankResponse;
import com.telvaren.reporterstation.util.KeyboardUtils;
import com.telvaren.reporterstation.util.ReporterSP;
import com.telvaren.reporterstation.util.SPUtils;
import com.telvaren.reporterstation.weidget.ImportInterviewDialog;
import com.telvaren.reporterstation.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 采访信息 设置采访提纲
 */

public class InterviewInfoFragment1 extends BaseFragment {

    @BindView(R.id.rv_question)
    RecyclerView rvQuestion;
    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.scrollview)
    NestedScrollView scrollview;

    private QuestionAdapter mAdapter;
    /**
     * Handed to the adapter in initRecyclerView; queryInforequest later points it at the server's
     * list and gives that same list to the adapter.
     */
    private List<QuestionBean> quesList = new ArrayList<>();
    /**
     * Footer row below the questions, outside quesList; clicking it appends a blank question.
     */
    private TextView addView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interview_info_1, container, false);
        // Binding must come first, because initView and initRecyclerView use the bound views.
        unbinder = ButterKnife.bind(this, view);
        initView();
        initRecyclerView();
        // The import dialog appears every time this view is created, not only the first time.
        showAlertDialog();
        return view;
    }

    /**
     * Casts the host to NewInterviewActivity, so this fragment only works inside that activity,
     * and replaces any earlier click listener on its next button.
     */
    private void initView() {
        ((NewInterviewActivity) getActivity()).toolbarTitle.setText("设置采访提纲");
        ((NewInterviewActivity) getActivity()).tv_next.setText("完成");

        // 点击完成
        ((NewInterviewActivity) getActivity()).tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveInforequest();
            }
        });
    }

    /**
     * 编辑框
     */
    private void initRecyclerView() {

        rvQuestion.setLayoutManager(new LinearLayoutManager(getContext()));
        // 解决条目闪烁
        ((SimpleItemAnimator) rvQuestion.getItemAnimator()).setSupportsChangeAnimations(false);

        // The adapter holds quesList itself, so later changes to that list show up as adapter
        // data.
        mAdapter = new QuestionAdapter(R.layout.edit_item_save, quesList);

        // 创建footerView
        addView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_defaultques_footer, null);
        mAdapter.addFooterView(addView);
        // 先插入一条数据
        if (quesList.size() == 0) {
            // The outline starts with one blank question with an empty id, so there is always a
            // row to type into.
            mAdapter.notifyItemInserted(quesList.size());
            QuestionBean questionBean = new QuestionBean();
            questionBean.setId("");
            quesList.add(questionBean);
        }

        // footerview 点击新增
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.notifyItemInserted(quesList.size());
                QuestionBean questionBean = new QuestionBean();
                questionBean.setId("");
                quesList.add(questionBean);
                // The scroll is posted so it runs after the new row is laid out; an immediate
                // scroll would stop short of it.
                scrollview.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.fullScroll(NestedScrollView.FOCUS_DOWN);
                    }
                });
            }
        });

        // Drag support: the callback moves items in the adapter data as a row is dragged; the
        // listener's callbacks do nothing.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(rvQuestion);
        mAdapter.enableDragItem(mItemTouchHelper);
        mAdapter.setOnItemDragListener(itemDragListener);
        rvQuestion.setAdapter(mAdapter);

        // Only the delete icon is registered as a clickable child in convert, so this is the only
        // case handled.
        rvQuestion.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_delete:
                        Log.e("坐标打印", position + "  集合size：" + quesList.size());
                        removeItem(position);
                        break;
                }
            }
        });
    }

    /**
     * position is an index into quesList; the row is removed from the list before the adapter is
     * told, so both agree on the new size.
     */
    public void removeItem(int position) {
        quesList.remove(position);
        mAdapter.notifyItemRemoved(position);
        // 其后的条目只是上移，不重新绑定：输入的文字只在条目的输入框里
    }


    /**
     * Binds each QuestionBean to an edit_item_save row.
     */
    public class QuestionAdapter extends BaseItemDraggableAdapter<QuestionBean, BaseViewHolder> {

        public QuestionAdapter(@LayoutRes int layoutResId, @Nullable List<QuestionBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, QuestionBean item) {
            // The bean's text is copied into the edit box only when the row binds; typed text is
            // not written back to the bean, which is why saving reads the boxes.
            helper.setText(R.id.editbtn, item.getQuestion());
            helper.addOnClickListener(R.id.iv_delete);
            ((EditText) helper.getView(R.id.editbtn)).setHorizontallyScrolling(false);  //设置不需要水平滚动类似TextView，EditText竖版效果
            ((EditText) helper.getView(R.id.editbtn)).setMaxLines(Integer.MAX_VALUE);
        }
    }

    // 拖拽事件
    OnItemDragListener itemDragListener = new OnItemDragListener() {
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

    // 采访向导，保存问题列表
    public void saveInforequest() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            JSONArray array = new JSONArray();
            // Walks one index per list item and reads the edit box at that position in the
            // RecyclerView, so the array follows the order shown on screen, including any dragged
            // order.
            for (int i = 0; i < quesList.size(); i++) {

                // 问题内容
                String userContent = ((EditText) mAdapter.getViewByPosition(rvQuestion, i, R.id.editbtn)).getText().toString().trim();
                array.put(userContent);
            }

            // The information id, user id and token all come from ReporterSP; the question array
            // is the only part this fragment supplies.
            json.put("informationId", ReporterSP.getInstance(MyApp.getContext()).getInformationId());
            json.put("questionList", array);
            json.put("userId", ReporterSP.getInstance(MyApp.getContext()).getUserId());
            json.put("token", ReporterSP.getInstance(MyApp.getContext()).getLoginToken());

            Log.e("requestCreatePersonInfo", ": " + array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Tagged with this fragment so onDestroyView can cancel it; DialogCallback takes the host
        // activity.
        OkGo.<GankResponse>post("http://reporter.example:8080/reportercenter-api/interviewOutline/saveQuestionAnswer")
                .tag(this)
                .upJson(json.toString())
                .execute(new DialogCallback<GankResponse>(getActivity()) {
                    @Override
                    public void onSuccess(Response<GankResponse> response) {
                        // Nothing happens here when the server reports failure; the user stays on
                        // this step.
                        if (response.body().isSuccess()) {
                            Logger.e(response.body().toString());
                            TastyToast.makeText(getActivity(), "信息创建成功！", TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                            // Clears stored preferences, then tells MainActivity (CHECK_CF) and
                            // CaifangFragment (REFRESH_CF) to update before the activity finishes.
                            SPUtils.clear(MyApp.getContext());
                            EventBus.getDefault().post(new MessageEvent(MainActivity.CHECK_CF));
                            EventBus.getDefault().post(new MessageEvent(CaifangFragment.REFRESH_CF));
                            // The keyboard is hidden while the activity still exists, before
                            // finish closes it.
                            KeyboardUtils.hideSoftInput(getActivity());
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onError(Response<GankResponse> response) {
                        super.onError(response);
                        Log.e("requestCreatePersonInfo", ": 失败");
                    }
                });
    }


    private void showAlertDialog() {

        final ImportInterviewDialog importInterviewDialog = new ImportInterviewDialog(getContext());

        // Declining only dismisses the dialog and keeps the current rows.
        importInterviewDialog.setOnNoClickListener(new ImportInterviewDialog.OnNoClickListener() {
            @Override
            public void onNoClick() {
                importInterviewDialog.dismiss();
            }
        });

        importInterviewDialog.setOnYesClickListener(new ImportInterviewDialog.OnYesClickListener() {
            @Override
            public void onYesClick() {
                /**         处理导入业务逻辑             */
                importInterviewDialog.dismiss();
                // Accepting replaces the rows with the server's default questions.
                queryInforequest();
            }
        });
        importInterviewDialog.show();
    }


    // 获取默认问题列表
    public void queryInforequest() {

        // Asks for page 1 with 30 rows, so at most the first 30 default questions are loaded.
        OkGo.<GankResponse<PageInfo<QuestionBean>>>post("http://reporter.example:8080/reportercenter-api/QA/queryQAList")
                .tag(this)
                .params("page", "1")                 // 获取第page页
                .params("rows", "30")                 // 每页rows行
                .execute(new DialogCallback<GankResponse<PageInfo<QuestionBean>>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<GankResponse<PageInfo<QuestionBean>>> response) {
                        PageInfo<QuestionBean> body = response.body().value;
                        // A missing body leaves the current rows untouched.
                        if (body != null) {
                            Log.e("userquery", "onSuccess: " + body.toString());
                            // The list is cast to ArrayList and becomes the new quesList;
                            // setNewData hands the adapter this same list, so the footer, delete
                            // and save code work on it from then on.
                            quesList = (ArrayList<QuestionBean>) body.getList();
                            // 全量刷新
                            mAdapter.setNewData(quesList);
                            // 先插入一条数据
                            if (quesList.size() == 0) {
                                mAdapter.notifyItemInserted(quesList.size());
                                QuestionBean questionBean = new QuestionBean();
                                questionBean.setId("");
                                quesList.add(questionBean);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<GankResponse<PageInfo<QuestionBean>>> response) {
                        super.onError(response);
                    }
                });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling requests tagged with this fragment keeps their callbacks from touching the
        // activity or views after the view is gone; the unbind follows.
        OkGo.getInstance().cancelTag(this);
        unbinder.unbind();
    }
}
