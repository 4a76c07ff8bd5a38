/*
 * Edits an interviewee's details. On start it fetches the record for the informationId intent
 * extra and copies it into the form, and confirm posts every field back. The loaded id and name
 * are kept in id and name1 and sent with the update, so the name is never read back from its text
 * view. A yes/no radio pair records whether there is a middleman, shows or hides the middleman
 * block, and becomes isMiddleman in the update. Only a reply with error code 0 counts as success,
 * which fills the form or closes the screen with a toast.
 */
package com.telvaren.reporterstation.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.sdsmdg.tastytoast.TastyToast;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.bean.InterviewPerson;
import com.telvaren.reporterstation.callback.DialogCallback;
import com.telvaren.reporterstation.model.GankResponse;

//修改采访对象信息
public class IVPeopleUpdateActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.position)
    EditText position;
    @BindView(R.id.phone_num)
    EditText phoneNum;
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.other)
    EditText other;
    @BindView(R.id.rb_yes)
    RadioButton rbYes;
    @BindView(R.id.rb_no)
    RadioButton rbNo;
    @BindView(R.id.rg)
    RadioGroup rg;
    @BindView(R.id.middle_people_name)
    EditText middlePeopleName;
    @BindView(R.id.middle_phone_num)
    EditText middlePhoneNum;
    @BindView(R.id.middle_email)
    EditText middleEmail;
    @BindView(R.id.middle_position)
    EditText middlePosition;
    @BindView(R.id.education_bg)
    EditText educationBg;
    @BindView(R.id.person_info)
    EditText personInfo;
    @BindView(R.id.has_middle_people)
    LinearLayout hasMiddlePeople;
    private String informationId;
    private String id;
    private String name1;
    /**
     * Set only from the radio buttons in updatePersonInfo. If neither is checked it keeps its
     * previous value, which is 0 at start.
     */
    private int mIsMiddleman = 0;//0代表非中间人，1代表有中间人

    @Override
    protected int getLayoutId() {
        return R.layout.activity_interview_update;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passed on as is, so it is null if the caller left out the extra.
        informationId = getIntent().getStringExtra("informationId");
        requestPersonInfo(informationId);

    }

    /**
     * Many ids are bound here, but only back, confirm, rb_no and rb_yes do anything. Every other
     * click falls through the switch.
     */
    @OnClick({R.id.back, R.id.confirm, R.id.name, R.id.phone_num, R.id.position, R.id.email, R.id.rb_yes, R.id.rb_no,
            R.id.rg, R.id.middle_people_name, R.id.middle_phone_num, R.id.middle_email, R.id.middle_position, R.id.has_middle_people, R.id.education_bg, R.id.person_info})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.confirm:
                updatePersonInfo();
                break;
            case R.id.rb_no:
                // Hides the middleman block but keeps its text, which updatePersonInfo still
                // sends.
                hasMiddlePeople.setVisibility(View.GONE);
                break;
            case R.id.rb_yes:
                hasMiddlePeople.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void requestPersonInfo(String informationId) {
        OkGo.<GankResponse<InterviewPerson>>post("http://api.reporter.example:8080/reportercenter-api/interviewee/queryIntervieweeById")
                .params("informationId", informationId)
                .execute(new DialogCallback<GankResponse<InterviewPerson>>(this) {
                    @Override
                    public void onSuccess(Response<GankResponse<InterviewPerson>> response) {
                        Log.e("personInfo", "onSuccess: " + response.body().value);
                        // The form is filled only for error code 0. Any other code leaves it empty
                        // and id and name1 null, so an update made then sends "null" for both.
                        if (response.body().getErrorCode() == 0) {
                            InterviewPerson interviewPerson = response.body().value;

                            position.setText(interviewPerson.getPosition());
                            phoneNum.setText(interviewPerson.getPhoneNumber());
                            email.setText(interviewPerson.getEmail());
                            other.setText(interviewPerson.getOtherContacts());
                            // A value other than 0 or 1 checks neither button. Only 1 makes the
                            // middleman block visible; otherwise it stays as the layout set it.
                            if (interviewPerson.getIsMiddleman() == 0) {
                                rbNo.setChecked(true);
                                rbYes.setChecked(false);
                            } else if (interviewPerson.getIsMiddleman() == 1) {
                                rbNo.setChecked(false);
                                rbYes.setChecked(true);
                                hasMiddlePeople.setVisibility(View.VISIBLE);
                            }

                            name.setText(interviewPerson.getName());
                            middlePeopleName.setText(interviewPerson.getMiddlemanName());
                            middleEmail.setText(interviewPerson.getMiddlemanEmail());
                            middlePhoneNum.setText(interviewPerson.getMiddlemanPhoneNumber());
                            middlePosition.setText(interviewPerson.getMiddlemanPosition());
                            educationBg.setText(interviewPerson.getEducation());
                            personInfo.setText(interviewPerson.getProfile());
                            // Kept for the update request, which sends these values instead of
                            // reading the name view.
                            id = interviewPerson.getId();
                            name1 = interviewPerson.getName();
                        }

                    }

                    @Override
                    public void onError(Response<GankResponse<InterviewPerson>> response) {
                        // Error reporting is left entirely to DialogCallback.
                        super.onError(response);
                    }
                });

    }

    private void updatePersonInfo() {
        // If both buttons are checked, rbYes wins. If neither is, mIsMiddleman stays unchanged.
        if (rbYes.isChecked()) {
            mIsMiddleman = 1;
        } else if (rbNo.isChecked()) {
            mIsMiddleman = 0;
        }
        Log.e("personInfo", "updatePersonInfo: id: " + id + "name1" + name1);

        // Each value is prefixed with "" so it is sent as a String. A null id or name1 therefore
        // becomes the text "null".
        OkGo.<GankResponse>post("http://api.reporter.example:8080/reportercenter-api/interviewee/updateInterviewee")
                .params("position", "" + position.getText().toString())
                .params("id", "" + id)
                .params("name", "" + name1)
                .params("phoneNumber", "" + phoneNum.getText().toString())
                .params("email", "" + email.getText().toString())
                .params("otherContacts", "" + other.getText().toString())
                .params("middlemanName", "" + middlePeopleName.getText().toString())
                .params("middlemanPhoneNumber", "" + middlePhoneNum.getText().toString())
                .params("middlemanEmail", "" + middleEmail.getText().toString())
                .params("middlemanPosition", "" + middlePosition.getText().toString())
                .params("education", "" + educationBg.getText().toString())
                .params("profile", "" + personInfo.getText().toString())
                .params("isMiddleman", "" + mIsMiddleman)
                .execute(new DialogCallback<GankResponse>(this) {
                    @Override
                    public void onSuccess(Response<GankResponse> response) {
                        Log.e("personInfo", "onSuccess: " + response.body().toString());
                        // Only error code 0 shows the success toast and closes the screen. Any
                        // other code leaves the screen open with no message from this callback.
                        if (response.body().getErrorCode() == 0) {
                            TastyToast.makeText(IVPeopleUpdateActivity.this, "修改成功", TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Response<GankResponse> response) {
                        super.onError(response);
                    }
                });

    }
}
