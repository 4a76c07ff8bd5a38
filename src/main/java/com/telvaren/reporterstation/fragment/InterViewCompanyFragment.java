/*
 * Shows one company's profile. The company id comes from the fragment arguments, and each time the
 * fragment resumes it posts a lookup by that id and writes the returned fields into the bound
 * views. A successful lookup then starts two more posts: one turns the industry field id into
 * category and type names, and the other turns the place id into country, state and city names.
 * These two run independently, and each fills one text view. All requests are tagged with the
 * fragment so they can be cancelled together when the view is destroyed, and tapping the book icon
 * opens a web page with the company's detail.
 */
package com.telvaren.reporterstation.fragment;

import android.content.Intent;
import android.net.Uri;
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

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.sdsmdg.tastytoast.TastyToast;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.activity.WebActivity;
import com.telvaren.reporterstation.bean.AddressBean;
import com.telvaren.reporterstation.bean.FieldBean;
import com.telvaren.reporterstation.bean.InterviewCompany;
import com.telvaren.reporterstation.callback.DialogCallback;
import com.telvaren.reporterstation.model.GankResponse;
import com.telvaren.reporterstation.util.ReporterSP;

public class InterViewCompanyFragment extends BaseFragment {


    /**
     * Handle returned by the ButterKnife binding in onCreateView; onDestroyView uses it to release
     * the bound views.
     */
    Unbinder unbinder;
    @BindView(R.id.company_logo)
    ImageView companyLogo;
    @BindView(R.id.company_name)
    TextView companyName;
    @BindView(R.id.icon1)
    ImageView icon1;
    @BindView(R.id.renwuxinxi)
    TextView renwuxinxi;
    @BindView(R.id.book)
    ImageView book;
    @BindView(R.id.company_industry)
    TextView companyIndustry;
    @BindView(R.id.company_place)
    TextView companyPlace;
    @BindView(R.id.company_setupTime)
    TextView companySetupTime;
    @BindView(R.id.finTime)
    TextView finTime;
    @BindView(R.id.stage)
    TextView stage;
    @BindView(R.id.stageFinAmount)
    TextView stageFinAmount;
    @BindView(R.id.investor)
    TextView investor;
    @BindView(R.id.financingAmount)
    TextView financingAmount;
    @BindView(R.id.profile)
    TextView profile;
    @BindView(R.id.ipr)
    TextView ipr;

    /**
     * Read from the arguments under the key companyId. An empty string skips the network lookup
     * and shows a prompt instead.
     */
    private String companyId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inter_view_conpany, container, false);
        unbinder = ButterKnife.bind(this, view);
        companyId = getArguments().getString("companyId");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen fetches and refreshes all fields
        // again. With an empty id only an info toast is shown, and the views keep their layout
        // defaults.
        if (!companyId.equals("")) {
            requestCompanyInfo(companyId);
        } else {
            TastyToast.makeText(getActivity(), "公司信息不存在,请点击编辑完善公司信息", TastyToast.LENGTH_LONG, TastyToast.INFO);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels every request tagged with this fragment before unbinding, so pending callbacks
        // of the company, field and address lookups cannot write into views that are no longer
        // bound.
        OkGo.getInstance().cancelTag(this);
        unbinder.unbind();
    }


    @OnClick({R.id.company_logo, R.id.company_name, R.id.icon1, R.id.renwuxinxi, R.id.book, R.id.company_industry
            , R.id.company_place, R.id.company_setupTime,R.id.finTime,R.id.stage, R.id.stageFinAmount,
            R.id.investor, R.id.financingAmount,R.id.profile, R.id.ipr})
    public void onViewClicked(View view) {
        // Only the book icon has an action; clicks on the other listed views match no case and do
        // nothing.
        switch (view.getId()) {
            case R.id.book:
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // The detail page is keyed by the companyId from the arguments, so this click does
                // not wait for the info request to return.
                intent.putExtra("url", "http://reportercenter.example:8080/reportercenter-api/company/coporationDetail?coId=" + companyId);
                intent.putExtra("title", "正式公司");
                startActivity(intent);
                break;
        }
    }

    private void requestCompanyInfo(String companyId) {
        // Posts comId and has DialogCallback, built with the activity, parse the body into
        // GankResponse<InterviewCompany>.
        PostRequest<GankResponse<InterviewCompany>> request = OkGo.<GankResponse<InterviewCompany>>post("http://reportercenter.example:8080/reportercenter-api/company/queryCompanyById")
                .tag(this)
                .params("comId", companyId);
        request.execute(new DialogCallback<GankResponse<InterviewCompany>>(getActivity()) {
            @Override
            public void onSuccess(Response<GankResponse<InterviewCompany>> response) {
                Log.e("companyInfo", "onSuccess: " + response.body().value);
                // Error code 0 means success. Any other code leaves every view unchanged and
                // starts no follow-up request.
                if (response.body().getErrorCode() == 0) {
                    InterviewCompany companyBean = response.body().value;
                    companyName.setText(companyBean.getName());
                    companySetupTime.setText(companyBean.getSetupTime());
                    // The logo is set from the URL string returned by the server through
                    // setImageURI.
                    companyLogo.setImageURI(Uri.parse(companyBean.getLogoUrl()));
                    finTime.setText(companyBean.getFinTime());
                    stage.setText(companyBean.getStage());
                    stageFinAmount.setText(companyBean.getStageFinAmount());
                    investor.setText(companyBean.getInvestor());
                    financingAmount.setText(companyBean.getFinancingAmount());
                    profile.setText(companyBean.getProfile());
                    ipr.setText(companyBean.getIpr());
                    // These follow-up lookups turn the stored ids into display names. Both are
                    // issued at once, so the industry and place texts may appear in either order.
                    requestField(companyBean.getIndustryFieldId());
                    requestAddress(companyBean.getPlace());

                }
            }

            @Override
            public void onError(Response<GankResponse<InterviewCompany>> response) {
                // Shows a short error toast, then passes the response on to DialogCallback's own
                // error handling.
                TastyToast.makeText(InterViewCompanyFragment.this.getActivity(), "服务器出错", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                super.onError(response);
            }
        });

    }

    /**
     * Turns a place id into a readable location. Unlike the company lookup, this request also
     * sends the logged-in user id and token read from ReporterSP.
     */
    private void requestAddress(String place) {

        PostRequest request = OkGo.post("http://reportercenter.example:8080/reportercenter-api/spArea/queryAreaById")
                .tag(this)
                .params("cityId", place)
                .params("userId", ReporterSP.getInstance(getContext()).getUserId())
                .params("token", ReporterSP.getInstance(getContext()).getLoginToken());

        request.execute(new StringCallback() {



            @Override
            public void onSuccess(Response<String> response) {
                Log.e("领域数据", response.body());
                final String s = response.body();
                Gson gson = new Gson();
                // The body arrives as a raw string, so it is parsed here with Gson rather than by
                // the callback type.
                AddressBean addressBean = gson.fromJson(s, AddressBean.class);
                if (addressBean.getErrorCode() == 0) {
                    // Joins country, state and city with single spaces; for example, country
                    // China, state Zhejiang and city Hangzhou give "China Zhejiang Hangzhou". A
                    // non-zero error code leaves the text untouched.
                    companyPlace.setText(addressBean.getValue().getCountryRegionName() + " " + addressBean.getValue().getStateName() + " " + addressBean.getValue().getCityName());
                }

            }

            @Override
            public void onError(Response<String> response) {
                // A failure goes only to the default handling, with no toast, and the place text
                // keeps its previous value.
                super.onError(response);
            }
        });
    }

    /**
     * Turns the industry field id into names, sending the same user id and token parameters as the
     * address lookup.
     */
    private void requestField(String fieldId) {

        PostRequest request = OkGo.post("http://reportercenter.example:8080/reportercenter-api/industryField/queryParentById")
                .tag(this)
                .params("industryFieldId", fieldId)
                .params("userId", ReporterSP.getInstance(getContext()).getUserId())
                .params("token", ReporterSP.getInstance(getContext()).getLoginToken());

        request.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                Log.e("领域数据", response.body());
                final String s = response.body();
                Gson gson = new Gson();
                FieldBean fieldBean = gson.fromJson(s, FieldBean.class);
                if (fieldBean.getErrorCode() == 0) {
                    // Shows the category and then the type, separated by one space; for example,
                    // category Tech and type Software give "Tech Software".
                    companyIndustry.setText(fieldBean.getValue().getCategoryName() + " " + fieldBean.getValue().getTypeName());
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);

            }
        });
    }
}
