/*
 * Loads one interview outline from the server and lets the user edit its summary and questions and
 * manage its attached voice recordings. initView reads the outline id, information id and summary
 * from the intent extras and prepares the voice adapter. querydata then fetches the outline, fills
 * the summary, builds the question adapter and rebuilds the voice list from the attachments.
 * Saving reads the question texts back out of the visible rows, serializes them as a JSON array
 * and posts them with the summary, closing the screen on success. Deleting a recording asks the
 * server first and removes the row only after a successful reply.
 */
package com.telvaren.reporterstation.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.sdsmdg.tastytoast.TastyToast;
import com.telvaren.reporterstation.MyApp;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.adapter.MListAdapter;
import com.telvaren.reporterstation.adapter.SimpleAdapter;
import com.telvaren.reporterstation.bean.OutlineEditorBean;
import com.telvaren.reporterstation.callback.DialogCallback;
import com.telvaren.reporterstation.callback.FileCallback;
import com.telvaren.reporterstation.model.GankResponse;
import com.telvaren.reporterstation.util.ReporterSP;
import com.telvaren.reporterstation.voiceManager.Voice;
import com.telvaren.reporterstation.voiceManager.VoiceAdapter;
import com.telvaren.reporterstation.voiceManager.VoiceTimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutlineEditorActivity extends BaseActivity {
    private static final String TAG = "OutlineEditorActivity";
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_save)
    TextView tv_save;
    @BindView(R.id.digest_edit)
    TextView digestEdit;
    @BindView(R.id.my_recycler_view)
    RecyclerView myRecyclerView;
    @BindView(R.id.voice_recycler_view)
    RecyclerView voiceRecyclerView;
    private Context mContext;
    /**
     * Runs parallel to the voice adapter's data: index i in both refers to the same recording, and
     * deletions remove the same position from each. It stays null until querydata succeeds.
     */
    private List<OutlineEditorBean.AttachFileVoBean> attachFileVo;
    private VoiceAdapter voiceAdapter;
    /**
     * Stays null until the outline has loaded; save uses it as the loaded flag.
     */
    private SimpleAdapter mSimpleAdapter;
    private OutlineEditorBean outline;
    private MListAdapter editAdapter;
    /**
     * Receives the outline's question strings and backs mSimpleAdapter.
     */
    private ArrayList list = new ArrayList<>();
    private ArrayList list1 = new ArrayList<>();
    private String mSummary;
    /**
     * Created in querydata and read by save to reach each row's EditText.
     */
    private LinearLayoutManager linearLayoutManager;
    private String OutlineId;
    private String informationId;
    /**
     * Backing list for voiceAdapter, filled from the outline's attachments.
     */
    List<Voice> voiceList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // initView must run first because the querydata callback fills voiceAdapter, which
        // initView creates.
        initView();
        querydata();

    }

    private void initView() {
        mSummary = getIntent().getStringExtra("detailSummary");
        OutlineId = getIntent().getStringExtra("interviewOutlineId");
        informationId = getIntent().getStringExtra("informationId");
        // This manager is temporary: querydata replaces it with linearLayoutManager, which is the
        // one save reads from.
        myRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        myRecyclerView.setHasFixedSize(true);
        voiceAdapter = new VoiceAdapter(voiceList, this);
        voiceAdapter.setEnterType(111);
        // The adapter reports the row position, which also indexes attachFileVo.
        voiceAdapter.setOnVoiceDeleteListener(new VoiceAdapter.OnVoiceDeleteListener() {
            @Override
            public void onVoiceDelete(int position) {
                deleteVoiceFromServer(position);
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    /**
     * Returns without sending anything until the outline has loaded. Example attachment string:
     * ids a and b give [{"attachfileId":"a"},{"attachfileId":"b"}], and no attachments give "[]".
     */
    private void save() {
        if (mSimpleAdapter == null) {
            return;   // 提纲还未载入
        }
        //拿到数据
        try {

            String attachfileId_Str = null;
            if (attachFileVo.size() > 0) {
                List<String> attachfileIdList = new ArrayList<String>();
                for (int i = 0; i < attachFileVo.size(); i++) {
                    attachfileIdList.add(attachFileVo.get(i).getAttachfileId());
                }
                JSONArray ja1 = new JSONArray();
                for (int i = 0; i < attachfileIdList.size(); i++) {
                    JSONObject jo = new JSONObject();
                    jo.put("attachfileId", attachfileIdList.get(i));
                    ja1.put(jo);
                }
                attachfileId_Str = ja1.toString();
            } else {
                attachfileId_Str = "[]";
            }
            List<String> questionList = new ArrayList<>();
            for (int i = 0; i < mSimpleAdapter.getItemCount(); i++) {
                // Text comes from the i-th child view of the list, not from list, so the posted
                // questions are what is currently typed in the rows.
                EditText editText = linearLayoutManager.getChildAt(i).findViewById(R.id.simple_text);
                questionList.add(editText.getText().toString());
            }

            // JSONObject.quote wraps each question in quotes and escapes quotes and control
            // characters; items are joined with commas. Example: Who? and He said "hi" become
            // ["Who?","He said \"hi\""]. An empty list gives "[]".
            StringBuilder questionList_sb = new StringBuilder();
            for (int i = 0; i < questionList.size(); i++) {
                if (i == questionList.size() - 1) {
                    questionList_sb.append(JSONObject.quote(questionList.get(i)));
                } else {
                    questionList_sb.append(JSONObject.quote(questionList.get(i)) + ",");
                }
            }
            String questionList_end = "[" + questionList_sb.toString() + "]";
            Log.e("保存的集合", "interviewOutlineId: " + OutlineId +
                    "\n informationId: " + informationId +
                    "\n summary: " + digestEdit.getText().toString().trim() +
                    "\n attachfileId: " + attachfileId_Str +
                    "\n questionList_end: " + questionList_end);
            // Only success is handled here, and it closes the screen; otherwise the activity stays
            // open with the edits intact.
            OkGo.<String>post("http://reporter.example:8080/reportercenter-api/interviewOutline/updateInterviewOutline")
                    .tag(this)
                    .params("interviewOutlineId", OutlineId)
                    .params("informationId", informationId)
                    .params("userId", ReporterSP.getInstance(this.getApplicationContext()).getUserId())
                    .params("summary", digestEdit.getText().toString().trim())
                    .params("questionList", questionList_end)
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(Response<String> response) {
                            OutlineEditorActivity.this.finish();
                        }


                    });

        } catch (JSONException e) {
            // A JSONException from building the attachment array ends the save before any request
            // is made.
            e.printStackTrace();
        }

    }


    /**
     * position indexes both attachFileVo and the adapter data. On success the same position is
     * removed from each list, keeping them aligned, and the list is redrawn. On error the response
     * is only logged and the rows stay.
     */
    private void deleteVoiceFromServer(int position) {
        Log.e(TAG, "删除录音：interviewOutlineId " + OutlineId
                + " attachfileId: " + attachFileVo.get(position).getAttachfileId() + " position: " + position);

        OkGo.<String>post("http://reporter.example:8080/reportercenter-api/interviewOutline/deleteAttachFile")
                .tag(this)
                .params("userId", ReporterSP.getInstance(MyApp.getContext()).getUserId())
                .params("token", ReporterSP.getInstance(MyApp.getContext()).getLoginToken())
                .params("interviewOutlineId", OutlineId)
                .params("attachfileId", attachFileVo.get(position).getAttachfileId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.e(response.body());
                        voiceAdapter.getData().remove(position);
                        attachFileVo.remove(position);
                        voiceAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {

                        Logger.e("onError", response.body());
                    }
                });


    }

    /**
     * Sends the outline id, user id and token. On success it sets the summary only when it is
     * non-null and appends the questions to list. It then installs a new layout manager and
     * adapter for the questions.
     */
    private void querydata() {
        Log.e(TAG, "interviewOutlineId: " + OutlineId);
        OkGo.<GankResponse<OutlineEditorBean>>post("http://reporter.example:8080/reportercenter-api/interviewOutline/queryOutlineById")
                .params("id", OutlineId)
                .params("userId", ReporterSP.getInstance(this.getApplicationContext()).getUserId())
                .params("token", ReporterSP.getInstance(this.getApplicationContext()).getLoginToken())
                .execute(new DialogCallback<GankResponse<OutlineEditorBean>>(this) {
                    @Override
                    public void onSuccess(Response<GankResponse<OutlineEditorBean>> response) {
                        Log.e(TAG, "querydata() onSuccess: " + response.body().toString());
                        outline = response.body().value;
                        /**
                         * 设置数据
                         */
                        if (outline.getSummary() != null) {
                            digestEdit.setText(outline.getSummary());
                        }
                        //问题部分
                        list.addAll(outline.getQuestionList());
                        linearLayoutManager = new LinearLayoutManager(OutlineEditorActivity.this);
                        mSimpleAdapter = new SimpleAdapter(list);
                        mSimpleAdapter.setEnterType(SimpleAdapter.OUTLINE_EDITOR_ACTIVITY);
                        myRecyclerView.setLayoutManager(linearLayoutManager);
                        myRecyclerView.setAdapter(mSimpleAdapter);

                        //语音部分
                        attachFileVo = outline.getAttachFileVo();
                        // The adapter's data is cleared only when the server returns attachments;
                        // with none it keeps what it held, which is empty on first load.
                        if (attachFileVo.size() != 0) {
                            voiceAdapter.getData().clear();
                            for (int i = 0; i < attachFileVo.size(); i++) {
                                OutlineEditorBean.AttachFileVoBean attachFileVoBean = attachFileVo.get(i);
                                // Long.valueOf throws NumberFormatException if the duration string
                                // is not an integer. Each time part is zero-padded to two digits;
                                // for example, hour 1, minute 2 and second 5 display as 01:02:05.
                                Long voiceDuration = Long.valueOf(attachFileVoBean.getVoiceDuration());
                                VoiceTimeUtils ts = VoiceTimeUtils.timeSpanSecond(voiceDuration);
                                String voiceUrl = attachFileVoBean.getAttachfileUrl();
                                voiceAdapter.addData(new Voice(voiceDuration,
                                        String.format("%02d:%02d:%02d",
                                                ts.mSpanHour,
                                                ts.mSpanMinute,
                                                ts.mSpanSecond), voiceUrl));
                            }

                        }
                        // The adapter is attached only after all rows have been added.
                        voiceRecyclerView.setAdapter(voiceAdapter);

                    }

                    @Override
                    public void onError(Response<GankResponse<OutlineEditorBean>> response) {
                        // Error handling is left to DialogCallback's default behaviour.
                        super.onError(response);

                    }
                });

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_outline_editor;
    }

    /**
     * Only the back arrow acts here, closing the screen without saving; the other cases do
     * nothing.
     */
    @OnClick({R.id.back, R.id.voice, R.id.tv_save, R.id.more_idea_study})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.voice:
                break;
            case R.id.tv_save:
                break;
            case R.id.more_idea_study:
                break;
        }
    }

    /**
     * The file is downloaded to path under voiceUrlName. On success a toast is shown and a Voice
     * pointing to path + voiceUrlName is added. The two are concatenated directly, so path must
     * end with a separator.
     */
    private void downloadingVoice(String voiceUrl, String voiceUrlName, String path, Long voiceDuration, VoiceTimeUtils ts) {
        OkGo.<File>post(voiceUrl)
                .execute(new FileCallback(path, voiceUrlName) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        TastyToast.makeText(OutlineEditorActivity.this, "下载完成", TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                        voiceAdapter.addData(new Voice(voiceDuration,
                                String.format("%02d:%02d:%02d",
                                        ts.mSpanHour,
                                        ts.mSpanMinute,
                                        ts.mSpanSecond), path + voiceUrlName));
                    }
                });
    }

}
