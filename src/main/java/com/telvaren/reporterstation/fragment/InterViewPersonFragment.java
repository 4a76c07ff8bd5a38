/*
 * Shows one interviewee's profile. An information id taken from the fragment arguments is posted
 * on each resume, and a successful reply fills the name, position, middleman, profile and
 * education views. The reply also supplies a figure id, which the book icon uses to open a detail
 * web page, so that click depends on a prior successful lookup. Requests are tagged with the
 * fragment and are cancelled, together with the view binding, in onDestroyView.
 */
package com.telvaren.reporterstation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.activity.WebActivity;
import com.telvaren.reporterstation.bean.InterviewPerson;
import com.telvaren.reporterstation.callback.DialogCallback;
import com.telvaren.reporterstation.model.GankResponse;

public class InterViewPersonFragment extends BaseFragment {

    Unbinder unbinder;
    @BindView(R.id.interview_name)
    TextView interviewName;
    @BindView(R.id.interview_position)
    TextView interviewPosition;
    @BindView(R.id.interview_middle_name)
    TextView interviewMiddleName;
    @BindView(R.id.renwuxinxi)
    TextView renwuxinxi;
    @BindView(R.id.icon1)
    ImageView icon1;
    @BindView(R.id.book)
    ImageView book;

    @BindView(R.id.interview_introduce)
    TextView interviewIntroduce;
    @BindView(R.id.interview_education_bg)
    TextView interviewEducationBg;
    /**
     * Sent as the informationId parameter; set once in onCreateView from the arguments.
     */
    private String informationId;
    @BindView(R.id.interview_phone)
    TextView interviewPhone;
    /**
     * Assigned only by a successful info response, and appended to the detail page address when
     * the book icon is clicked.
     */
    private String figureId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inter_view_person, container, false);
        unbinder = ButterKnife.bind(this, view);
        informationId = getArguments().getString("informationId");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // There is no empty-id check here, unlike the company screen; each resume posts the lookup
        // and refreshes the views.
        requestPersonInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending lookups first, so their callbacks cannot reach views released by unbind.
        OkGo.getInstance().cancelTag(this);
        unbinder.unbind();
    }


    @OnClick({R.id.book, R.id.interview_name,R.id.interview_phone, R.id.interview_position,
            R.id.interview_middle_name, R.id.interview_introduce,
            R.id.interview_education_bg, R.id.icon1,R.id.renwuxinxi})
    public void onViewClicked(View view) {

        // Only the book icon acts; the other bound ids reach no case.
        switch (view.getId()) {
            case R.id.book:
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", "http://reportercenter.example:8080/reportercenter-api/interviewee/figureDetail?figureId=" + figureId);
                intent.putExtra("title", "正式人物");
                startActivity(intent);
                break;
        }
    }

    private void requestPersonInfo() {
        PostRequest<GankResponse<InterviewPerson>> request = OkGo.<GankResponse<InterviewPerson>>post("http://reportercenter.example:8080/reportercenter-api/interviewee/queryIntervieweeById")
                .tag(this)
                .params("informationId", informationId);
        request.execute(new DialogCallback<GankResponse<InterviewPerson>>(getActivity()) {
            @Override
            public void onSuccess(Response<GankResponse<InterviewPerson>> response) {
                Log.e("personInfo", "onSuccess: " + response.body().value);
                // Any non-zero error code leaves the views and figureId as they were.
                if (response.body().getErrorCode()==0) {
                    InterviewPerson personBean = response.body().value;
                    interviewName.setText(personBean.getName());
                    interviewPosition.setText(personBean.getPosition());
                    interviewMiddleName.setText(personBean.getMiddlemanName());
                    interviewIntroduce.setText(personBean.getProfile());
                    interviewEducationBg.setText(personBean.getEducation());
                    figureId = personBean.getFigureId();
                }
            }

            @Override
            public void onError(Response<GankResponse<InterviewPerson>> response) {
                // Errors are left to DialogCallback's handling; this screen adds no message of its
                // own.
                super.onError(response);
            }
        });

    }
}
