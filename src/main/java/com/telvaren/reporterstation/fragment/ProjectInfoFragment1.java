/*
 * Collects up to three project entries on this step, checks that each shown entry has a name, and
 * posts them with the company, user and login token to the project save endpoint. onCreateView
 * binds the views through ButterKnife and styles the four step markers. The add button reveals the
 * second and then the third entry view, and the next button runs requestSaveProjects.
 * requestSaveProjects gathers entries through listener callbacks that append to one shared JSON
 * array and store each name in a field, then checks those names before sending. A successful
 * response posts a MessageEvent on the EventBus, and onDestroyView releases the bindings.
 */
package com.telvaren.reporterstation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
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
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.sdsmdg.tastytoast.TastyToast;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.callback.DialogCallback;
import com.telvaren.reporterstation.eventbus.MessageEvent;
import com.telvaren.reporterstation.model.GankResponse;
import com.telvaren.reporterstation.util.ReporterSP;
import com.telvaren.reporterstation.util.VectorDrawableUtils;
import com.telvaren.reporterstation.views.ProjectInfoView;

import org.greenrobot.eventbus.EventBus;

/**
 * Project Info page 1
 * A simple {@link Fragment} subclass.
 */
public class ProjectInfoFragment1 extends Fragment {


    /**
     * The four step markers form the progress timeline, and initView styles each of them.
     */
    @BindView(R.id.step_marker1)
    TimelineView stepMarker1;
    @BindView(R.id.step_marker2)
    TimelineView stepMarker2;
    @BindView(R.id.step_marker3)
    TimelineView stepMarker3;
    @BindView(R.id.step_marker4)
    TimelineView stepMarker4;
    @BindView(R.id.add_project)
    LinearLayout addProject;
    @BindView(R.id.next_step)
    Button nextStep;
    @BindView(R.id.projectInfo_1)
    ProjectInfoView projectInfoView_1;
    @BindView(R.id.projectInfo_2)
    ProjectInfoView projectInfoView_2;
    @BindView(R.id.projectInfo_3)
    ProjectInfoView projectInfoView_3;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; unbinding nulls
     * every bound field.
     */
    Unbinder unbinder;

    public int i = 1;
    /**
     * Set in onCreateView and read later by the listeners and network callbacks for preferences,
     * resources and toasts.
     */
    private Context mContext;
    private View view;
    private boolean isVisiableIndustry = false;
    private String industryFieldId = "";
    /**
     * Written only by the project-data listeners in requestSaveProjects and read by its name
     * checks. Each stays null until its listener fires, and TextUtils.isEmpty treats null as
     * empty.
     */
    String projectName_1, projectName_2, projectName_3;

    public ProjectInfoFragment1() {
        // Required empty public constructor

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mContext = getContext();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_project_info_1, container, false);
        // Binding must come before initView, because the annotated fields stay null until
        // ButterKnife assigns them here.
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        // All four markers share size 45; only stepMarker4 gets its start and end lines set, using
        // R.color.grey_line.
        stepMarker1.setMarkerSize(45);
        stepMarker2.setMarkerSize(45);
        stepMarker3.setMarkerSize(45);
        stepMarker4.setMarkerSize(45);
        stepMarker4.setStartLine(R.color.grey_line, 0);
        stepMarker4.setEndLine(R.color.grey_line, 0);
        // Markers 1 and 2 use the plain marker drawable in the primary color, marker 3 the active
        // vector drawable in the primary color, and marker 4 the inactive one in darker gray, so
        // only marker 3 uses the active drawable.
        stepMarker1.setMarker(ContextCompat.getDrawable(getActivity(), R.drawable.ic_marker), ContextCompat.getColor(mContext, R.color.colorPrimary));
        stepMarker2.setMarker(ContextCompat.getDrawable(getActivity(), R.drawable.ic_marker), ContextCompat.getColor(mContext, R.color.colorPrimary));
        stepMarker3.setMarker(VectorDrawableUtils.getDrawable(getActivity(), R.drawable.ic_marker_active, R.color.colorPrimary));
        stepMarker4.setMarker(VectorDrawableUtils.getDrawable(getActivity(), R.drawable.ic_marker_inactive, android.R.color.darker_gray));

    }


    //提交创业项目
    public void requestSaveProjects() {


        // The request body carries comId, userId and token from ReporterSP, plus the proVos array,
        // which is added only after the name checks.
        JsonObject object = new JsonObject();
        // Final so the anonymous listeners can append to it; each listener adds one bean when its
        // view delivers data, so the array holds one entry per callback that has run.
        final JsonArray proVosArray = new JsonArray();

        object.addProperty("comId", ReporterSP.getInstance(mContext).getInterviewCompanyId());
        object.addProperty("userId", ReporterSP.getInstance(mContext).getUserId());
        object.addProperty("token", ReporterSP.getInstance(mContext).getLoginToken());

        // Entry 1 always gets a listener, while entries 2 and 3 get one only while visible, so a
        // hidden entry adds neither a bean nor a name. Each bean sends an empty id, the company id
        // and the five values the view passes back.
        projectInfoView_1.setOnProjectDataListener(new ProjectInfoView.OnProjectDataListener() {
            @Override
            public void projectData(String projectName, String time, String projectInfo, String core, String fieldId) {
                projectName_1 = projectName;
                JsonObject bean1 = new JsonObject();
                bean1.addProperty("id", "");
                bean1.addProperty("comId", ReporterSP.getInstance(mContext).getInterviewCompanyId());
                bean1.addProperty("name", projectName);
                bean1.addProperty("setUpTime", time);
                bean1.addProperty("fieldIds", fieldId);
                bean1.addProperty("info", projectInfo);
                bean1.addProperty("coreCompetitivenessUrl", core);
                proVosArray.add(bean1);
            }
        });
        if (projectInfoView_2.getVisibility() == View.VISIBLE) {
            projectInfoView_2.setOnProjectDataListener(new ProjectInfoView.OnProjectDataListener() {
                @Override
                public void projectData(String projectName, String time, String projectInfo, String core, String fieldId) {
                    projectName_2 = projectName;
                    JsonObject bean2 = new JsonObject();
                    bean2.addProperty("id", "");
                    bean2.addProperty("comId", ReporterSP.getInstance(mContext).getInterviewCompanyId());
                    bean2.addProperty("name", projectName);
                    bean2.addProperty("setUpTime", time);
                    bean2.addProperty("fieldIds", fieldId);
                    bean2.addProperty("info", projectInfo);
                    bean2.addProperty("coreCompetitivenessUrl", core);
                    proVosArray.add(bean2);
                }
            });
        }

        if (projectInfoView_3.getVisibility() == View.VISIBLE) {
            projectInfoView_3.setOnProjectDataListener(new ProjectInfoView.OnProjectDataListener() {

                @Override
                public void projectData(String projectName, String time, String projectInfo, String core, String fieldId) {
                    projectName_3 = projectName;
                    JsonObject bean3 = new JsonObject();
                    bean3.addProperty("id", "");
                    bean3.addProperty("comId", ReporterSP.getInstance(mContext).getInterviewCompanyId());
                    bean3.addProperty("name", projectName);
                    bean3.addProperty("setUpTime", time);
                    bean3.addProperty("fieldIds", fieldId);
                    bean3.addProperty("info", projectInfo);
                    bean3.addProperty("coreCompetitivenessUrl", core);
                    proVosArray.add(bean3);
                }
            });
        }

        // Which names must be non-empty follows the visibility of entries 2 and 3: both gone
        // requires name 1, only entry 2 shown requires names 1 and 2, and both shown requires all
        // three. For example, with entry 2 shown and projectName_2 still null, a no-project-name
        // toast appears and nothing is sent. Entry 3 shown with entry 2 gone matches no branch,
        // but onViewClicked only reveals entry 3 after entry 2.
        if (projectInfoView_2.getVisibility() == View.GONE && projectInfoView_3.getVisibility() == View.GONE) {
            if (TextUtils.isEmpty(projectName_1)) {
                TastyToast.makeText(mContext, getResources().getString(R.string.no_project_name), TastyToast.LENGTH_LONG, TastyToast.INFO);
                return;
            }
        } else if (projectInfoView_2.getVisibility() == View.VISIBLE && projectInfoView_3.getVisibility() == View.GONE) {
            if (TextUtils.isEmpty(projectName_1) || TextUtils.isEmpty(projectName_2)) {
                TastyToast.makeText(mContext, getResources().getString(R.string.no_project_name), TastyToast.LENGTH_LONG, TastyToast.INFO);
                return;
            }
        } else if (projectInfoView_2.getVisibility() == View.VISIBLE && projectInfoView_3.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(projectName_1) || TextUtils.isEmpty(projectName_2) || TextUtils.isEmpty(projectName_3)) {
                TastyToast.makeText(mContext, getResources().getString(R.string.no_project_name), TastyToast.LENGTH_LONG, TastyToast.INFO);
                return;
            }
        }


        // Reached only when the checks pass, so a failed check returns before anything is sent.
        object.add("proVos", proVosArray);

        // the request body carries the login token, so only the project list is logged
        Log.e("上传的数据", proVosArray.toString());

        // Tagging the request with this fragment lets OkGo cancel it by that tag; DialogCallback
        // receives the hosting activity.
        OkGo.<GankResponse>post("http://reporter-center.example:8080/reportercenter-api/project/saveProject")
                .tag(this)
                .upJson(object.toString())
                .execute(new DialogCallback<GankResponse>(getActivity()) {
                    @Override
                    public void onSuccess(Response<GankResponse> response) {
                        Log.e("project", "onSuccess: " + response.body().toString());
                        // The server message is toasted whether or not the save succeeded; only a
                        // success result posts MessageEvent(3) on the default EventBus for its
                        // subscribers.
                        TastyToast.makeText(mContext, response.body().getMsg(), TastyToast.LENGTH_SHORT, TastyToast.INFO);
                        if (response.body().isSuccess()) EventBus.getDefault().post(new MessageEvent(3));
                    }

                    @Override
                    public void onError(Response<GankResponse> response) {
                        // Error handling is left to DialogCallback's own onError.
                        super.onError(response);
                    }
                });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields and removes both click listeners; a second call
        // throws IllegalStateException.
        unbinder.unbind();
    }


    @OnClick({R.id.next_step, R.id.add_project})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_project:
                // The first add click reveals entry 2, the next reveals entry 3 and hides the add
                // button, capping the page at three entries; next_step starts the save.
                if (projectInfoView_2.getVisibility() == View.GONE) {
                    projectInfoView_2.setVisibility(View.VISIBLE);
                } else if (projectInfoView_3.getVisibility() == View.GONE) {
                    projectInfoView_3.setVisibility(View.VISIBLE);
                    addProject.setVisibility(View.GONE);
                }
                break;
            case R.id.next_step:
                requestSaveProjects();
                break;
        }
    }

}
