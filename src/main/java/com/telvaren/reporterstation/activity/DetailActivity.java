/*
 * Shows and edits one interview record. onResume loads its details from the server into the
 * header, time, place, summary, question outline, history and voice lists, and tv_save posts the
 * edited outline back as JSON before closing the screen. The voice rows and attachFileVo are kept
 * side by side, so a recording uploaded when the record button ends, or deleted through the voice
 * adapter, changes both at the same index. Questions live in outlineList for the draggable
 * QuestionAdapter, but their typed text is read from the row views at save time. The popup menu
 * opens the outline editor or a WeChat share of this record's page, and a share flag in ReporterSP
 * makes the next onResume report that share to the server.
 */
package com.telvaren.reporterstation.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.telvaren.reporterstation.views.CustomPopWindow;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigText;
import com.mylhyl.circledialog.params.TextParams;
import com.orhanobut.logger.Logger;
import com.sdsmdg.tastytoast.TastyToast;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.telvaren.reporterstation.MyApp;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.adapter.MListAdapter;
import com.telvaren.reporterstation.bean.DateUtil;
import com.telvaren.reporterstation.bean.DetailBean;
import com.telvaren.reporterstation.bean.VoiceEntity;
import com.telvaren.reporterstation.callback.DialogCallback;
import com.telvaren.reporterstation.callback.FileCallback;
import com.telvaren.reporterstation.eventbus.MessageEvent;
import com.telvaren.reporterstation.model.GankResponse;
import com.telvaren.reporterstation.util.AppFileMgr;
import com.telvaren.reporterstation.util.GlideOptUtil;
import com.telvaren.reporterstation.util.KeyboardUtils;
import com.telvaren.reporterstation.util.ReporterSP;
import com.telvaren.reporterstation.views.RecordVoiceButton1;
import com.telvaren.reporterstation.voiceManager.Voice;
import com.telvaren.reporterstation.voiceManager.VoiceAdapter;
import com.telvaren.reporterstation.voiceManager.VoiceTimeUtils;
import com.telvaren.reporterstation.wavrecord.Util;
import com.telvaren.reporterstation.fragment.YuyueFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the intent extras informationId, statusCode and interviewOutlineId; initview calls
 * equals on statusCode, so that extra must be non-null.
 */
public class DetailActivity extends BaseActivity {

    @BindView(R.id.head_img)
    ImageView headImg;
    @BindView(R.id.company_name)
    TextView companyName;
    @BindView(R.id.tv_nameAndJob)
    TextView tv_nameAndJob;
    @BindView(R.id.rl_info)
    RelativeLayout rl_info;
    @BindView(R.id.rv_interviewOutline)
    RecyclerView rv_interviewOutline;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.rv_voice)
    RecyclerView rv_voiceList;
    @BindView(R.id.button_rec)
    RecordVoiceButton1 buttonRec;
    @BindView(R.id.interview_time)
    EditText et_interviewTime;
    @BindView(R.id.interview_place)
    EditText et_interviewPlace;
    @BindView(R.id.rl_record)
    RelativeLayout rl_record;
    @BindView(R.id.ll_interviewAddr)
    LinearLayout ll_interviewAddr;
    @BindView(R.id.ll_interviewTime)
    LinearLayout ll_interviewTime;
    @BindView(R.id.ll_interviewHistory)
    LinearLayout ll_interviewHistory;
    @BindView(R.id.ll_interviewOutline)
    LinearLayout ll_interviewOutline;
    @BindView(R.id.rv_history)
    RecyclerView rv_history;
    @BindView(R.id.et_summary)
    EditText et_summary;
    @BindView(R.id.ll_summary)
    LinearLayout ll_summary;
    @BindView(R.id.tv_changeTxt)
    TextView tv_changeTxt;
    @BindView(R.id.tv_save)
    TextView tv_save;
    /**
     * Draggable adapter for the question rows, created over outlineList and handed a fresh copy
     * each time the server's questions change.
     */
    private QuestionAdapter outlineAdapter;
    /**
     * Voice rows, whose data is expected to line up index by index with attachFileVo.
     */
    private VoiceAdapter listAdapter;
    private MListAdapter mListAdapter;
    /**
     * Spinner shown while a recording uploads; built once in initDialog and reused for every
     * upload.
     */
    private ProgressDialog dialog;
    /**
     * Most recent server detail; null until the first successful load, and afterwards the baseline
     * that the next reload compares against.
     */
    private DetailBean.ValueBean valueBean;
    /**
     * Filled from each load; companyId and intervieweeId are forwarded when the header row is
     * tapped.
     */
    private String companyId, intervieweeId, detailSummary;
    /**
     * Copied from the launching intent in initview; all three go with the detail query, and
     * interviewOutlineId also keys uploads, deletions, saving and the text conversion check.
     */
    private String informationId, statusCode, interviewOutlineId;
    /**
     * Set by the date picker to the chosen time in yyyy-MM-dd HH:mm:ss form.
     */
    private String selectDialogTime;
    /**
     * Kept so the menu item listener can close the popup it belongs to.
     */
    private CustomPopWindow mCustomPopWindow;
    /**
     * True only when the intent's statusCode is 1 or 3; decides whether the popup shows the share
     * entry.
     */
    boolean haveShare = false;
    /**
     * WeChat API handle, created in onCreate and registered in initview before any share can be
     * sent.
     */
    IWXAPI msgApi;
    /**
     * Page shared to WeChat and reported by shareWx; this initializer runs before informationId is
     * read, so initview rebuilds the string with the real id.
     */
    private String url = "http://reporter-api.example:8080/reportercenter-api/views/wxInfo.jsp?infoId=" + informationId;

    /**
     * Backing list for the question rows; it decides how many rows exist, while the edited text
     * stays in each row's EditText until saveInfo reads it.
     */
    private List<String> outlineList = new ArrayList<>();
    /**
     * History entries from the latest load that carried any; empty until then.
     */
    private List<DetailBean.ValueBean.OutlineHistoryVoBean> historyVo = new ArrayList<>();
    /**
     * Initial backing list handed to VoiceAdapter.
     */
    List<Voice> voiceList = new ArrayList<>();
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private String TAG = "DetailActivity";
    /**
     * Attachments of the loaded record plus those added by uploads; its ids become the
     * attachfileId array in saveInfo, and each index matches the voice row at the same position.
     */
    private List<DetailBean.ValueBean.AttachFileVoBean> attachFileVo = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        findViewById(R.id.iv_more).setOnClickListener(v -> showpopwindow());
        // Child clicks reach this listener only for views that QuestionAdapter.convert registers,
        // which is iv_delete, so tapping a row's delete icon removes that question.
        rv_interviewOutline.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_delete:
                        removeItem(position);
                        break;
                    default:
                        break;
                }
            }
        });
        // The progress dialog has to exist before a recording can finish and call uploadingVoice,
        // and initview wires the record button.
        initDialog(this);
        initview();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    public void onResume() {
        super.onResume();
        requestDetail();
        // The stored share flag is cleared before shareWx runs, so one completed share is reported
        // once and not again on later resumes.
        if (ReporterSP.getInstance(this).getIsShareSucess()) {
            ReporterSP.getInstance(this).setIsShareSucess(false);
            shareWx();
        }
    }

    /**
     * Reads the intent extras and wires the three lists; it has to run before the first
     * requestDetail, which sends those extras.
     */
    private void initview() {
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        informationId = getIntent().getStringExtra("informationId");
        url = "http://reporter-api.example:8080/reportercenter-api/views/wxInfo.jsp?infoId=" + informationId;
        statusCode = getIntent().getStringExtra("statusCode");
        interviewOutlineId = getIntent().getStringExtra("interviewOutlineId");
        // For example "3" gives haveShare true, while "2" or "5" gives false.
        if (statusCode.equals("1") || statusCode.equals("3")) {
            haveShare = true;
        } else {
            haveShare = false;
        }
        initOutlineRecycler();

        //初始化语音信箱
        rv_voiceList.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new VoiceAdapter(voiceList, this);
        rv_voiceList.setAdapter(listAdapter);
        // A deletion goes to the server first; the row disappears only after that call succeeds.
        listAdapter.setOnVoiceDeleteListener(new VoiceAdapter.OnVoiceDeleteListener() {
            @Override
            public void onVoiceDelete(int position) {
                deleteVoiceFromServer(position);
            }
        });
        recordEndListener();
        //历史
        mListAdapter = new MListAdapter(historyVo);
        // History rows start from the empty historyVo; each load that carries history replaces
        // them.
        rv_history.setAdapter(mListAdapter);
        mListAdapter.setItemClickListener(new MListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });

    }

    /**
     * Not dismissed by a tap outside it, so it stays up while uploadingVoice runs and is closed
     * there on success or error.
     */
    private void initDialog(Activity activity) {
        dialog = new ProgressDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题栏
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("正在上传...");
    }

    private void requestDetail() {

        Log.e("detailquery", "informationId: " + informationId + "statusCode:" + statusCode + "interviewOutlineId" + interviewOutlineId);
        // Sends the user id, token and the three intent extras; onSuccess fills the screen from
        // the parsed DetailBean.
        OkGo.<String>post("http://reporter-api.example:8080/reportercenter-api/information/queryInformationVoById")
                .tag(this)
                .params("userId", ReporterSP.getInstance(MyApp.getContext()).getUserId())
                .params("token", ReporterSP.getInstance(MyApp.getContext()).getLoginToken())
                .params("informationId", informationId)
                .params("statusCode", statusCode)
                .params("interviewOutlineId", interviewOutlineId)
                .execute(new DialogCallback<String>(this) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.e(response.body());
                        DetailBean detailBean = new Gson().fromJson(response.body(), DetailBean.class);
                        // 返回本页时重新载入：服务器上没变的时间、地点、摘要和问题不覆盖用户还未保存的修改
                        DetailBean.ValueBean last = valueBean;
                        // last must be captured before this assignment, because the comparisons
                        // below ask whether the server changed each field since the previous load.
                        // Example: the user edits the place to B, visits the info page and
                        // returns; the server still says A and last says A, so the field keeps B.
                        valueBean = detailBean.getValue();
                        Log.e("detailquery", "  " + informationId + "  " + statusCode + "  " + interviewOutlineId + "onSuccess: " + response.body().toString());
                        // The logo loads through Glide with the application context and the shared
                        // option_1 request options.
                        Glide.with(getApplicationContext()).load(valueBean.getLogoUrl()).apply(GlideOptUtil.option_1()).into(headImg);
                        companyName.setText(valueBean.getCompanyName());
                        tv_nameAndJob.setText(valueBean.getIntervieweeName() + "  " + valueBean.getIntervieweePosition());
                        // The time field is overwritten on the first load or when the server's
                        // time differs from the previous load.
                        if (last == null || !TextUtils.equals(last.getInterviewTime(), valueBean.getInterviewTime())) {
                            et_interviewTime.setText(valueBean.getInterviewTime());
                        }
                        if (last == null || !TextUtils.equals(last.getInterviewPlace(), valueBean.getInterviewPlace())) {
                            et_interviewPlace.setText(valueBean.getInterviewPlace());
                        }
                        // Saved for the header tap, which forwards them to InfoDetailActivity.
                        companyId = valueBean.getCompanyId();
                        intervieweeId = valueBean.getIntervieweeId();
                        detailSummary = valueBean.getSummary();

                        // This local statusCode comes from the server and hides the intent's field
                        // of the same name, which the request and haveShare still use. It picks
                        // which sections become visible; a value other than 1, 2 or 5 leaves
                        // visibility as the layout or earlier loads left it.
                        String statusCode = valueBean.getStatusCode();
                        // Status 1 shows the history section only when there is at least one
                        // history entry.
                        if (statusCode.equals("1")) {
                            if (valueBean.getOutlineHistoryVo() != null && valueBean.getOutlineHistoryVo().size() > 0) {
                                ll_interviewHistory.setVisibility(View.VISIBLE);
                            } else {
                                ll_interviewHistory.setVisibility(View.GONE);
                            }
                        } else if (statusCode.equals("2")) {
                            // Status 2 opens the recordings, the summary and the speech to text
                            // link, and fills the summary unless that would overwrite an unsaved
                            // edit.
                            rl_record.setVisibility(View.VISIBLE);
                            ll_summary.setVisibility(View.VISIBLE);
                            tv_changeTxt.setVisibility(View.VISIBLE);
                            if (last == null || !TextUtils.equals(last.getSummary(), valueBean.getSummary())) {
                                et_summary.setText(valueBean.getSummary());
                            }
                        } else if (statusCode.equals("5")) {

                            // Status 5 shows the time and place fields and the record button along
                            // with the recording list.
                            ll_interviewTime.setVisibility(View.VISIBLE);
                            ll_interviewAddr.setVisibility(View.VISIBLE);
                            rl_record.setVisibility(View.VISIBLE);
                            buttonRec.setVisibility(View.VISIBLE);
                        }

                        // A null attachment list becomes an empty one, so the size check and the
                        // later adds and removals work on a real list.
                        attachFileVo = valueBean.getAttachFileVo() != null ? valueBean.getAttachFileVo() : new ArrayList<DetailBean.ValueBean.AttachFileVoBean>();
                        // With no attachments the recording section is hidden, even if the status
                        // branch above just showed it, and the next successful upload shows it
                        // again. The voice rows are rebuilt only when the server returns
                        // attachments.
                        if (attachFileVo.size() > 0) {
                            listAdapter.getData().clear();
                            for (int i = 0; i < attachFileVo.size(); i++) {
                                DetailBean.ValueBean.AttachFileVoBean attachFileVoBean = attachFileVo.get(i);
                                // The duration is parsed to a Long in seconds and split by
                                // VoiceTimeUtils into hour, minute and second parts.
                                Long voiceDuration = Long.valueOf(attachFileVoBean.getVoiceDuration());
                                VoiceTimeUtils ts = VoiceTimeUtils.timeSpanSecond(voiceDuration);
                                String voiceUrl = attachFileVoBean.getAttachfileUrl();
                                // Each part is zero padded to two digits, so hour 1, minute 2 and
                                // second 5 show as 01:02:05.
                                listAdapter.addData(new Voice(voiceDuration, String.format("%02d:%02d:%02d", ts.mSpanHour, ts.mSpanMinute, ts.mSpanSecond), voiceUrl));
                            }
                        } else {
                            rl_record.setVisibility(View.GONE);
                        }


                        // Questions are replaced only when the server sends a non-empty list that
                        // differs from the previous load, so a reload does not undo rows added,
                        // removed or reordered since then.
                        if (valueBean.getQuestionList() != null && valueBean.getQuestionList().size() > 0
                                && (last == null || !valueBean.getQuestionList().equals(last.getQuestionList()))) {
                            outlineList = new ArrayList<>(valueBean.getQuestionList());   // 拖动、删除只改这份，载入的留作比较
                            outlineAdapter.setNewData(outlineList);
                        }
                        // History is replaced only when the server sends entries; an empty or
                        // missing list keeps the current rows.
                        if (valueBean.getOutlineHistoryVo() != null && valueBean.getOutlineHistoryVo().size() > 0) {
                            historyVo = valueBean.getOutlineHistoryVo();
                            mListAdapter.clearData();
                            mListAdapter.addData(historyVo);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The base callback's error handling runs first, then a network error
                        // toast is shown.
                        super.onError(response);
                        TastyToast.makeText(DetailActivity.this, "请检查网络连接！", Toast.LENGTH_SHORT, TastyToast.ERROR);
                    }
                });
    }

    /**
     * Deletes the attachment at position on the server, then removes it from both the voice rows
     * and attachFileVo at that index so the two lists stay aligned. The id is read before the
     * call, so position must be valid in attachFileVo. On error only a log line is written and the
     * row stays.
     */
    private void deleteVoiceFromServer(final int position) {
        Log.e(TAG, "删除录音：interviewOutlineId " + interviewOutlineId +
                " attachfileId: " + attachFileVo.get(position).getAttachfileId() + " position: " + position);
        OkGo.<String>post("http://reporter-api.example:8080/reportercenter-api/interviewOutline/deleteAttachFile")
                .tag(this)
                .params("userId", ReporterSP.getInstance(MyApp.getContext()).getUserId())
                .params("token", ReporterSP.getInstance(MyApp.getContext()).getLoginToken())
                .params("interviewOutlineId", interviewOutlineId)
                .params("attachfileId", attachFileVo.get(position).getAttachfileId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.e(response.body());
                        listAdapter.getData().remove(position);
                        attachFileVo.remove(position);
                        listAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Logger.e("onError", response.body());
                    }
                });
    }

    /**
     * The button gets the activity for its recording work and reports the recorded length in
     * seconds when recording ends; that length is uploaded with the file at buttonRec.filePath.
     */
    private void recordEndListener() {
        buttonRec.setActivity(this);
        buttonRec.setOnEndRecordListener(new RecordVoiceButton1.OnEndRecordListener() {
            @Override
            public void onEndRecord(final int second) {
                uploadingVoice(second);
            }
        });
    }

    /**
     * Uploads the file at buttonRec.filePath with its length and type 2 for this outline and
     * record. On errorCode 0 the local file is deleted, a row is added with the server's URL, and
     * a bean carrying only the new attachfileId is added to attachFileVo so the next save includes
     * it. A non-zero errorCode leaves the lists and the file as they were.
     */
    private void uploadingVoice(final int length) {

        Log.e("uploading", "录音文件路径onSuccess: " + buttonRec.filePath);

        // Shows the spinner only if it is not already up, so back to back uploads share one
        // dialog.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        OkGo.<GankResponse<VoiceEntity>>post("http://reporter-api.example:8080/reportercenter-api/interviewOutline/uploadAudio")
                .params("file", new File(buttonRec.filePath))
                .params("interviewOutlineId", interviewOutlineId)
                .params("informationId", informationId)
                .params("voiceDuration", length)
                .params("type", 2)
                .execute(new DialogCallback<GankResponse<VoiceEntity>>(this) {
                    @Override
                    public void onSuccess(Response<GankResponse<VoiceEntity>> response) {
                        Log.e("uploading", "onSuccess: " + response.body().value.toString());
                        if (response.body().getErrorCode() == 0) {
                            AppFileMgr.deleteFile(new File(buttonRec.filePath));
                            VoiceEntity voiceEntity = response.body().value;
                            String newfile = voiceEntity.getAttachfileUrl();
                            rl_record.setVisibility(View.VISIBLE);
                            // The new row's duration is formatted locally by Util.formatSeconds
                            // from the recorded length, not from a server value.
                            listAdapter.addData(new Voice(length, Util.formatSeconds(length), newfile));
                            DetailBean.ValueBean.AttachFileVoBean attachFileVoBean = new DetailBean.ValueBean.AttachFileVoBean();
                            attachFileVoBean.setAttachfileId(voiceEntity.getAttachfileId());
                            attachFileVo.add(attachFileVoBean);
                        }
                        // The spinner closes whether or not errorCode was 0.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Response<GankResponse<VoiceEntity>> response) {
                        super.onError(response);
                        // On a failed request the spinner closes as well, then a network error
                        // toast is shown over the record button.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        showToast(buttonRec, "请检查网络连接");
                    }
                });
    }

    /**
     * Sets up the question list: an adapter over outlineList, a footer that adds blank questions,
     * drag reordering through ItemTouchHelper, and a vertical linear layout.
     */
    private void initOutlineRecycler() {
        outlineAdapter = new QuestionAdapter(outlineList);
        TextView addView = (TextView) LayoutInflater.from(MyApp.getContext()).inflate(R.layout.item_defaultques_footer, null);
        // The footer sits after all question rows, so it stays at the bottom as rows are added.
        outlineAdapter.addFooterView(addView);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string becomes a new blank row at the end for the user to type into.
                outlineAdapter.notifyItemInserted(outlineList.size());
                outlineList.add("");
                // 在布局更新后再滚动到底部
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                    }
                });

            }
        });

        // The helper is attached to the question list and handed to the adapter, which lets rows
        // be dragged to reorder them; drag events go to itemDragListener.
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(new ItemDragAndSwipeCallback(outlineAdapter));
        mItemTouchHelper.attachToRecyclerView(rv_interviewOutline);
        outlineAdapter.enableDragItem(mItemTouchHelper);
        outlineAdapter.setOnItemDragListener(itemDragListener);
        ((SimpleItemAnimator) rv_interviewOutline.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyApp.getContext());
        rv_interviewOutline.setLayoutManager(linearLayoutManager);
        rv_interviewOutline.setAdapter(outlineAdapter);
    }

    /**
     * position is the adapter position from the child click; with only a footer and no header it
     * matches the index in outlineList.
     */
    public void removeItem(final int position) {
        outlineList.remove(position);
        outlineAdapter.notifyItemRemoved(position);
        // 其后的条目只是上移，不重新绑定：输入的文字只在条目的输入框里
    }

    /**
     * One click handler for the save button, the back arrow, the header row, the time field and
     * the speech to text link.
     */
    @OnClick({R.id.tv_save, R.id.back, R.id.rl_info, R.id.interview_time, R.id.tv_changeTxt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                saveInfo();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.rl_info:
                // Opens the information page with the ids taken from the latest successful load.
                Intent intent = new Intent(this, InfoDetailActivity.class);
                intent.putExtra("informationId", informationId);
                intent.putExtra("intervieweeId", intervieweeId);
                intent.putExtra("companyId", companyId);
                startActivity(intent);
                break;
            // Tapping the time field opens the date and time picker instead of typing.
            case R.id.interview_time:
                timeDialog();
                break;
            case R.id.tv_changeTxt:
                checkStausForIntent();
                break;
        }
    }

    /**
     * Asks the server whether this outline's recordings have been converted to text. errorCode
     * 93999 means conversion is still running, so only a toast is shown; any other code opens
     * WebActivity on the outline's rich text page. A body that is not JSON or lacks errorCode ends
     * in a printed JSONException, and nothing opens.
     */
    private void checkStausForIntent() {
        OkGo.<String>post("http://reporter-api.example:8080/reportercenter-api/interviewOutline/isRichTxtConverted")
                .params("outlineId", interviewOutlineId)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.e(response.body());
                        Logger.json(response.body());
                        try {
                            Integer errorCode = (Integer) new JSONObject(response.body()).get("errorCode");
                            if (errorCode == 93999) {
                                showToast(tv_changeTxt, "正在转换，请稍后再试~");
                            } else {
                                Intent intent1 = new Intent(DetailActivity.this, WebActivity.class);
                                intent1.putExtra("url", "http://reporter-api.example:8080/reportercenter-api/interviewOutline/richTxtDetail?outlineId=" + interviewOutlineId);
                                intent1.putExtra("title", "语音转文字");
                                startActivity(intent1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Builds one JSON body from the whole screen and posts it; on success the screen closes.
     */
    private void saveInfo() {
        JsonArray ja = new JsonArray();
        // Question text is taken from each row's EditText, not from outlineList, because typing
        // does not write back into the list; blank rows are sent as empty strings.
        for (int i = 0; i < outlineList.size(); i++) {
            EditText editbtn = (EditText) outlineAdapter.getViewByPosition(rv_interviewOutline, i, R.id.editbtn);
            String s = editbtn.getText().toString().trim();
            ja.add(s);
        }

        JsonArray ja1 = new JsonArray();
        // Attachment ids are sent in attachFileVo order, including ids added by uploads since the
        // load.
        for (int j = 0; j < attachFileVo.size(); j++) {
            ja1.add(attachFileVo.get(j).getAttachfileId());
        }
        Logger.e(ja1.toString());

        JsonObject jo = new JsonObject();
        jo.add("questionList", ja);
        jo.add("attachfileId", ja1);
        jo.addProperty("interviewOutlineId", interviewOutlineId);
        jo.addProperty("informationId", informationId);
        jo.addProperty("userId", ReporterSP.getInstance(getApplicationContext()).getUserId());
        // Time, place and summary are trimmed; the time is whatever the field holds, either from
        // the server or from the picker in yyyy-MM-dd HH:mm:ss form.
        jo.addProperty("interviewTime", et_interviewTime.getText().toString().trim());
        jo.addProperty("interviewPlace", et_interviewPlace.getText().toString().trim());
        jo.addProperty("summary", et_summary.getText().toString().trim());


        Log.e("上传的数据：", jo.toString());
        // token 在打印日志之后再加入
        jo.addProperty("token", ReporterSP.getInstance(getApplicationContext()).getLoginToken());
        //上传大纲
        OkGo.<String>post("http://reporter-api.example:8080/reportercenter-api/interviewOutline/updateInterviewOutline")
                .tag(this)
                .upJson(jo.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.e(response.body());
                        TastyToast.makeText(DetailActivity.this, "修改成功", Toast.LENGTH_SHORT, TastyToast.SUCCESS);
                        KeyboardUtils.hideSoftInput(DetailActivity.this);
                        // Posts a MessageEvent carrying YuyueFragment.REFRESH_YY on the default
                        // EventBus before the screen closes.
                        EventBus.getDefault().post(new MessageEvent(YuyueFragment.REFRESH_YY));
                        finish();
                    }
                });

    }

    /**
     * Inflates the menu, wires its items in handleLogic, then shows it under the more icon with a
     * vertical offset of 10; the popup is stored so item clicks can close it.
     */
    private void showpopwindow() {

        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_menu, null);
        //处理popWindow 显示内容
        handleLogic(contentView);
        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this).setAnimationStyle(R.style.CustomPopWindowStyle).setView(contentView).create().showAsDropDown(findViewById(R.id.iv_more), 0, 10);
    }

    public void timeDialog() {
        // This local dialog hides the progress dialog field of the same name inside this method.
        final DatePickDialog dialog = new DatePickDialog(DetailActivity.this);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(DateType.TYPE_ALL);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd HH:mm");
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // The picked time goes into both selectDialogTime and the time field with seconds,
                // so saveInfo sends it in that form.
                selectDialogTime = DateUtil.date2Str(date, "yyyy-MM-dd HH:mm:ss");
                et_interviewTime.setText(DateUtil.date2Str(date, "yyyy-MM-dd HH:mm:ss"));
            }
        });
        dialog.show();
    }

    /**
     * Every menu click first closes the popup; menu1 then opens the outline editor for this
     * outline and the record id from the latest load, and menu2 asks to share. menu2 is hidden
     * unless haveShare is true.
     */
    private void handleLogic(View contentView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCustomPopWindow != null) {
                    mCustomPopWindow.dissmiss();
                }
                switch (v.getId()) {
                    case R.id.menu1:
                        startActivity(new Intent(DetailActivity.this, OutlineEditorActivity.class)
                                .putExtra("interviewOutlineId", interviewOutlineId)
                                .putExtra("informationId", valueBean.getInformationId()));
                        break;
                    case R.id.menu2:
                        showExitDialog();
                        break;
                }
            }
        };
        contentView.findViewById(R.id.menu1).setOnClickListener(listener);
        View view = contentView.findViewById(R.id.menu2);
        view.setOnClickListener(listener);
        Log.e("haveShare", ": " + haveShare);
        if (!haveShare) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Confirmation before sharing; the positive button shares to a WeChat chat with flag 0, and
     * the negative one only closes the dialog.
     */
    private void showExitDialog() {
        new CircleDialog.Builder(this)
                .setTitle("温馨提示")
                .setText(getString(R.string.share_txt))
                .configText(new ConfigText() {
                    @Override
                    public void onConfig(TextParams params) {
                        // Text padding of 15 on each of the four sides.
                        params.padding = new int[]{15, 15, 15, 15};
                    }
                })
                .setPositive("微信分享", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wechatShare(0);
                    }
                })
                .setNegative("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        return;
                    }
                })
                .show();
    }

    /**
     * Sends the record's page as a WeChat web page message with the app icon as thumbnail. The
     * share flag is reset first, so a value left from an earlier share cannot trigger shareWx on
     * the next resume.
     */
    private void wechatShare(int flag) {
        ReporterSP.getInstance(this).setIsShareSucess(false);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "邀请微信好友填写信息";
        msg.description = "采访小助手邀请您帮助填写信息";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the current time in milliseconds, so each request gets its own id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Flag 0 targets a chat session; any other value targets the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        msgApi.sendReq(req);
    }

    /**
     * 分享成功后调用的接口，将数据传到服务器
     */
    private void shareWx() {
        // Reports the shared URL and record id to the server. A toast shows the server's message
        // when the share succeeded or its errorCode is not 1; errorCode 1 shows nothing.
        OkGo.<GankResponse>post("http://reporter-api.example:8080/reportercenter-api/share/shareInfo")
                .tag(this)
                .params("url", url)
                .params("infoId", informationId)
                .execute(new DialogCallback<GankResponse>(this) {
                    @Override
                    public void onSuccess(Response<GankResponse> response) {
                        Log.e("share", "  " + response.body().toString());
                        if (response.body().isSuccess()) {
                            TastyToast.makeText(DetailActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT, TastyToast.SUCCESS);
                        } else if (response.body().getErrorCode() != 1) {
                            TastyToast.makeText(DetailActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT, TastyToast.SUCCESS);
                        }
                    }

                    @Override
                    public void onError(Response<GankResponse> response) {
                        // The base callback's error handling runs first, then a network error
                        // toast is shown.
                        super.onError(response);
                        TastyToast.makeText(DetailActivity.this, "请检查网络连接！", Toast.LENGTH_SHORT, TastyToast.ERROR);
                    }
                });
    }

    /**
     * Downloads the voice file at voiceUrl into path under voiceUrlName through FileCallback, then
     * adds a row that plays the local copy with the duration formatted from ts. The row's location
     * is path + voiceUrlName, so path must end with a separator.
     */
    private void downloadingVoice(String voiceUrl, final String voiceUrlName, final String path, final Long voiceDuration, final VoiceTimeUtils ts) {
        OkGo.<File>post(voiceUrl).execute(new FileCallback(path, voiceUrlName) {  //文件下载时，需要指定下载的文件目录和文件名
            @Override
            public void onSuccess(Response<File> response) {
                TastyToast.makeText(DetailActivity.this, "下载完成", Toast.LENGTH_SHORT, TastyToast.SUCCESS);
                listAdapter.addData(new Voice(voiceDuration, String.format("%02d:%02d:%02d", ts.mSpanHour, ts.mSpanMinute, ts.mSpanSecond), path + voiceUrlName));
            }

        });
    }

    /**
     * Draggable adapter for question strings using edit_item_save rows. convert writes the string
     * into editbtn and registers iv_delete for the child clicks handled in onCreate; the EditText
     * wraps over as many lines as it needs instead of scrolling sideways.
     */
    public class QuestionAdapter extends BaseItemDraggableAdapter<String, BaseViewHolder> {
        public QuestionAdapter(@Nullable List<String> data) {
            super(R.layout.edit_item_save, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final String item) {
            helper.setText(R.id.editbtn, item);
            helper.addOnClickListener(R.id.iv_delete);
            ((EditText) helper.getView(R.id.editbtn)).setHorizontallyScrolling(false);
            ((EditText) helper.getView(R.id.editbtn)).setMaxLines(Integer.MAX_VALUE);

        }
    }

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
}
