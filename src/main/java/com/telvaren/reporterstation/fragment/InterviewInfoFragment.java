/*
 * Runs the interview-outline step: the user edits a list of question rows, can reload them from
 * the server, save them, and share a web link to the info record over WeChat. onCreateView binds
 * the views, builds the recycler list with three empty rows, and opens a dialog whose confirm
 * button loads questions from the server, replacing the rows. Adding rows is capped by a counter,
 * and swiping a row offers a delete item. Saving posts the questions as JSON and then posts
 * MessageEvent(4) on the event bus. A stored share flag, checked in onResume, triggers a server
 * call that records the share. All requests are tagged with the fragment and cancelled in
 * onDestroyView.
 */
package com.telvaren.reporterstation.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.vipulasri.timelineview.TimelineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigText;
import com.mylhyl.circledialog.params.TextParams;
import com.sdsmdg.tastytoast.TastyToast;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.adapter.EditAdapter;
import com.telvaren.reporterstation.bean.PageInfo;
import com.telvaren.reporterstation.bean.QuestionBean;
import com.telvaren.reporterstation.callback.DialogCallback;
import com.telvaren.reporterstation.eventbus.MessageEvent;
import com.telvaren.reporterstation.model.GankResponse;
import com.telvaren.reporterstation.util.ReporterSP;
import com.telvaren.reporterstation.util.VectorDrawableUtils;
import com.telvaren.reporterstation.weidget.ListViewDecoration;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterviewInfoFragment extends BaseFragment {
  @BindView(R.id.step_marker1)
  TimelineView stepMarker1;
  @BindView(R.id.line)
  View line;
  @BindView(R.id.step_marker2)
  TimelineView stepMarker2;
  @BindView(R.id.step_marker3)
  TimelineView stepMarker3;
  @BindView(R.id.step_marker4)
  TimelineView stepMarker4;
  @BindView(R.id.title)
  LinearLayout title;
  @BindView(R.id.iterview_question_recycler_view)
  SwipeMenuRecyclerView iterviewQuestionRecyclerView;
  @BindView(R.id.add_question)
  LinearLayout addQuestion;
  @BindView(R.id.share_wx)
  Button shareWx;
  @BindView(R.id.next_step)
  Button nextStep;

  /**
   * Total reported by the last successful query; stays 0 until one arrives, which makes
   * pull-to-refresh a no-op.
   */
  public int total;
  private View view;
  private Context mContext;
  /**
   * Backing rows for the adapter; queryInforequest replaces this reference with the server's list.
   */
  public ArrayList<QuestionBean> list = new ArrayList<>();
  /**
   * Evaluated while list is still empty, so it starts at 0; the three default rows from initView
   * are not counted, giving up to 30 further added rows.
   */
  private int addedCount = list.size();
  private EditAdapter editAdapter;
  Unbinder unbinder;
  IWXAPI msgApi;
  /**
   * Read once when the instance is constructed, before onCreateView assigns mContext.
   */
  String informationId = ReporterSP.getInstance(mContext).getInformationId();
  /**
   * Stays empty when no information id is stored, and is then sent as-is in both the share message
   * and the shareInfo request.
   */
  private String url = "";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    mContext = getContext();

    // The WeChat API object must exist and be registered before wechatShare calls sendReq.
    msgApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
    msgApi.registerApp("YOUR_WECHAT_APP_ID");
    view = inflater.inflate(R.layout.fragment_interview_info, container, false);
    // Binding must come before initView, which uses the bound views.
    unbinder = ButterKnife.bind(this, view);
    initView();
    iterviewQuestionRecyclerView.setRefreshing(true);
    // A null id leaves url as the empty string, so the share link has no target.
    if (informationId != null) {
      url = "http://app.example:8080/reportercenter-api/views/wxInfo.jsp?infoId=" + informationId;
    }

    // The question list is fetched only if the user confirms this dialog; otherwise the three
    // empty rows stay.
    showAlertDialog();
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The flag is reset before shareWx runs, so each true value produces one shareInfo request
    // even if the fragment resumes again.
    if (ReporterSP.getInstance(getActivity()).getIsShareSucess()) {
      ReporterSP.getInstance(getActivity()).setIsShareSucess(false);
      shareWx();
    }
  }

  /**
   * Sets up the step markers, the recycler view's layout, refresh handling and swipe menu, then
   * seeds three empty question rows and attaches the adapter.
   */
  private void initView() {
    stepMarker1.setMarkerSize(45);
    stepMarker2.setMarkerSize(45);
    stepMarker3.setMarkerSize(45);
    stepMarker4.setMarkerSize(45);
    stepMarker1.setMarker(ContextCompat.getDrawable(mContext, R.drawable.ic_marker), ContextCompat.getColor(mContext, R.color.colorPrimary));
    stepMarker2.setMarker(ContextCompat.getDrawable(mContext, R.drawable.ic_marker), ContextCompat.getColor(mContext, R.color.colorPrimary));
    stepMarker3.setMarker(ContextCompat.getDrawable(mContext, R.drawable.ic_marker), ContextCompat.getColor(mContext, R.color.colorPrimary));
    // Only the fourth marker uses the active drawable, marking this screen as the current step.
    stepMarker4.setMarker(VectorDrawableUtils.getDrawable(mContext, R.drawable.ic_marker_active, R.color.colorPrimary));

    iterviewQuestionRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    iterviewQuestionRecyclerView.setHasFixedSize(true);
    iterviewQuestionRecyclerView.setItemAnimator(new DefaultItemAnimator());
    iterviewQuestionRecyclerView.addItemDecoration(new ListViewDecoration());
    iterviewQuestionRecyclerView.setPullRefreshEnabled(true);
    iterviewQuestionRecyclerView.setLoadingMoreEnabled(true);
    iterviewQuestionRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
      @Override
      public void onRefresh() {
        // total is set only by queryInforequest, so refresh re-queries only after a query has
        // returned a non-zero total; otherwise both indicators are stopped at once.
        if (total != 0) {
          queryInforequest();
        } else {
          iterviewQuestionRecyclerView.refreshComplete();
          iterviewQuestionRecyclerView.loadMoreComplete();
        }
      }

      @Override
      public void onLoadMore() {
        iterviewQuestionRecyclerView.refreshComplete();
        iterviewQuestionRecyclerView.loadMoreComplete();
      }

    });
    iterviewQuestionRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
    iterviewQuestionRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);

    for (int i = 0; i < 3; i++) {
      QuestionBean questionBean = new QuestionBean();
      questionBean.setId("");
      questionBean.setQuestion("");
      // Inserting at list.size() appends; each row starts with empty id and question for the user
      // to fill.
      list.add(list.size(), questionBean);
    }
    editAdapter = new EditAdapter(list);
    iterviewQuestionRecyclerView.setAdapter(editAdapter);
  }

  @OnClick({R.id.share_wx, R.id.step_marker1, R.id.step_marker2, R.id.step_marker3, R.id.step_marker4, R.id.title,
          R.id.line, R.id.iterview_question_recycler_view, R.id.add_question, R.id.next_step})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.add_question: //添加提纲
        // Example: addedCount 29 adds a row and becomes 30; the next tap shows the limit toast.
        if (addedCount < 30) {
          QuestionBean questionBean = new QuestionBean();
          questionBean.setId("");
          questionBean.setQuestion("");
          list.add(list.size(), questionBean);
          // Called after the add, so the position passed is the count after insertion.
          editAdapter.notifyItemInserted(editAdapter.getItemCount());
          addedCount++;
          iterviewQuestionRecyclerView.smoothScrollToPosition(editAdapter.getItemCount());
        } else {
          TastyToast.makeText(mContext, "最多添加30条提纲", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
        }
        break;
      case R.id.share_wx://分享微信
        showExitDialog();
        break;
      case R.id.next_step: //完成
        // The save request runs asynchronously; the step event is posted straight away, without
        // waiting for the save to succeed.
        saveInforequest();
        EventBus.getDefault().post(new MessageEvent(4));
        break;
    }
  }

  //保存采访提纲
  public void saveInforequest() {
    JSONObject object = null;
    try {
      object = new JSONObject();
      JSONArray jsonArrayList = new JSONArray();
      // Loops over list's size but reads each question from the adapter's list, so the two must
      // hold the same number of rows.
      for (int i = 0; i < list.size(); i++) {
        ArrayList<QuestionBean> getlist = editAdapter.getlist();
        jsonArrayList.put(getlist.get(i).getQuestion());
      }
      object.put("informationId", ReporterSP.getInstance(mContext).getInformationId());
      object.put("questionList", jsonArrayList);
      object.put("userId", ReporterSP.getInstance(mContext).getUserId());
      object.put("token", ReporterSP.getInstance(mContext).getLoginToken());

      Log.e("requestCreatePersonInfo", ": " + object.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }

    OkGo.<GankResponse>post("http://app.example:8080/reportercenter-api/interviewOutline/saveQuestionAnswer")
            .tag(this)
            .upJson(object.toString())
            .execute(new DialogCallback<GankResponse>(getActivity()) {
              @Override
              public void onSuccess(Response<GankResponse> response) {

                // A body with isSuccess false shows nothing to the user.
                if (response.body().isSuccess()) {
                  Log.e("requestCreatePersonInfo", ": " + response.body().toString());
                  TastyToast.makeText(getActivity(), response.body().getMsg(), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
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
    new CircleDialog.Builder(getActivity()).setTitle(getString(R.string.dia1))
            .setText(getString(R.string.dia2))
            .setPositive("确定", new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                queryInforequest();
              }
            })
            .setNegative("取消", new View.OnClickListener() {
              @Override
              public void onClick(View view) {
              }
            })
            .show();
  }

  //查询采访提纲
  public void queryInforequest() {
    // Always asks for page 1 with up to 30 rows, matching the cap on added rows.
    OkGo.<GankResponse<PageInfo<QuestionBean>>>post("http://app.example:8080/reportercenter-api/QA/queryQAList")
            .tag(this)
            .params("page", "1")
            .params("rows", "30")
            .execute(new DialogCallback<GankResponse<PageInfo<QuestionBean>>>(getActivity()) {
              @Override
              public void onSuccess(Response<GankResponse<PageInfo<QuestionBean>>> response) {
                PageInfo<QuestionBean> info = response.body().value;
                if (info != null) {
                  Log.e("userquery", "onSuccess: " + info.toString());
                  // Replaces the field with the server's list; later adds, deletes and saves work
                  // on this new list.
                  list = (ArrayList<QuestionBean>) info.getList();
                  total = info.getTotal();
                  editAdapter.clearData();
                  // Refresh indicators are stopped only when addData reports true.
                  if (editAdapter.addData(list)) {
                    iterviewQuestionRecyclerView.refreshComplete();
                    iterviewQuestionRecyclerView.loadMoreComplete();
                  }
                }
              }

              @Override
              public void onError(Response<GankResponse<PageInfo<QuestionBean>>> response) {
                super.onError(response);
              }
            });
  }

  private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
    @Override
    public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
      closeable.smoothCloseMenu();
      if (menuPosition == 0) {
        // Adapter positions are one ahead of list indices here; example: adapterPosition 3 removes
        // list index 2 and notifies removal at position 3.
        int position = adapterPosition - 1;
        editAdapter.notifyItemRemoved(position + 1);
        list.remove(position);
      }
    }
  };

  private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
    @Override
    public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
      // The delete item is as wide as the item_height dimension and fills the row's height.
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

  private void showExitDialog() {
    new CircleDialog.Builder(getActivity())
            .setTitle("温馨提示")
            .setText(getString(R.string.share_txt))
            .configText(new ConfigText() {
              @Override
              public void onConfig(TextParams params) {
                params.padding = new int[]{15, 15, 15, 15};
              }
            })
            .setPositive("微信分享", new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // Flag 0 selects a chat session rather than the timeline.
                wechatShare(0);
              }
            })
            .setNegative("取消", new View.OnClickListener() {
              @Override
              public void onClick(View v) {

              }
            })
            .show();
  }

  /**
   * Sends the page url to WeChat as a link message with a fixed title, description and the
   * launcher icon as thumbnail; flag 0 sends to a chat, any other value to the timeline.
   */
  private void wechatShare(int flag) {

    // Cleared before sending so that onResume only reacts to a flag set after this share attempt.
    ReporterSP.getInstance(getActivity()).setIsShareSucess(false);
    WXWebpageObject webpage = new WXWebpageObject();
    webpage.webpageUrl = url;
    WXMediaMessage msg = new WXMediaMessage(webpage);

    msg.title = "邀请微信好友填写信息";
    msg.description = "采访小助手邀请您帮助填写信息";
    Bitmap thumb = BitmapFactory.decodeResource(this.getResources(),
            R.mipmap.ic_launcher);
    msg.setThumbImage(thumb);

    SendMessageToWX.Req req = new SendMessageToWX.Req();
    // The current time in milliseconds serves as the transaction id that identifies this request.
    req.transaction = String.valueOf(System.currentTimeMillis());
    req.message = msg;
    req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
            : SendMessageToWX.Req.WXSceneTimeline;
    msgApi.sendReq(req);
  }

  /**
   * Reports the shared url and info id to the server after a share has been flagged as successful.
   */
  private void shareWx() {
    OkGo.<GankResponse>post("http://app.example:8080/reportercenter-api/share/shareInfo")
            .tag(this)
            .params("url", url)
            .params("infoId", informationId)
            .execute(new DialogCallback<GankResponse>(getActivity()) {
              @Override
              public void onSuccess(Response<GankResponse> response) {
                Log.e("share", "  " + response.body().toString());
                // A success or any error code other than 1 shows the server's message; error code
                // 1 shows nothing.
                if (response.body().isSuccess()) {
                  TastyToast.makeText(getActivity(), response.body().getMsg(), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                } else if (response.body().getErrorCode() != 1) {
                  TastyToast.makeText(getActivity(), response.body().getMsg(), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                }
              }

              @Override
              public void onError(Response<GankResponse> response) {
                super.onError(response);
                TastyToast.makeText(getActivity(), "请检查网络连接！", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
              }
            });
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cancels every request tagged with this fragment so no callback touches the views after they
    // are released.
    OkGo.getInstance().cancelTag(this);
    // Unbinding after cancelling means pending callbacks cannot reach the cleared view fields.
    unbinder.unbind();
  }
}
