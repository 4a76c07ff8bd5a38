/*
 * Shows a swipeable list of interview candidates with logo, company, interviewee, job, status text
 * and a booking button. The button's label and enabled state follow the row's status code. Tapping
 * an enabled button opens a dialog where the user types a place and, through the dialog's edit
 * callback, picks a date-time stored in selectTime. Once both are present, updateInfoOrderd posts
 * them with the row's ids and status code. A zero error code then posts a REFRESH_CF event on
 * EventBus. selectTime is shared by the booking dialog and the picker, and it is cleared each time
 * the booking dialog opens.
 */
package com.telvaren.reporterstation.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.sdsmdg.tastytoast.TastyToast;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.bean.DateUtil;
import com.telvaren.reporterstation.bean.YuYueBean;
import com.telvaren.reporterstation.callback.DialogCallback;
import com.telvaren.reporterstation.eventbus.MessageEvent;
import com.telvaren.reporterstation.model.GankResponse;
import com.telvaren.reporterstation.util.GlideOptUtil;
import com.telvaren.reporterstation.weidget.OnItemClickListener;
import com.telvaren.reporterstation.weidget.SelfDialog;
import com.telvaren.reporterstation.fragment.CaifangFragment;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MenuAdapter1 extends SwipeMenuAdapter<MenuAdapter1.DefaultViewHolder> {
    public List<YuYueBean.ValueBean.ListBean> mList = new ArrayList<>();
    FragmentActivity mContext;
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private OnItemClickListener mOnItemClickListener;
    /**
     * Holds the picked time as "yyyy-MM-dd HH:mm:ss" for the server. Null means no time has been
     * picked in the current dialog.
     */
    private String selectTime = null;

    public MenuAdapter1(FragmentActivity context, List<YuYueBean.ValueBean.ListBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Replaces the whole list rather than appending. Null input returns false and changes nothing.
     */
    public boolean addData(List<YuYueBean.ValueBean.ListBean> list) {
        if (list != null) {
            mList = list;
            notifyDataSetChanged();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears the held list in place, which also empties the list the caller passed in, since it is
     * the same object.
     */
    public void clearData() {
        if (mList != null) {
            mList.clear();
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item1, parent, false);
    }

    @Override
    public DefaultViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new DefaultViewHolder(realContentView);
    }

    @Override
    public void onCompatBindViewHolder(DefaultViewHolder holder, final int position) {
        holder.setData(mList.get(position));
        holder.setOnItemClickListener(mOnItemClickListener);
        // setData disables this button for status codes 5 and 2, so only rows with other codes
        // open the booking dialog.
        holder.orderInterview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's current status code is sent along with the booking, as well as both
                // ids.
                showComfirmDialog(mList.get(position).getInformationId(), mList.get(position).getInterviewOutlineId(), mList.get(position).getStatusCode());
            }
        });
    }

    private SelfDialog selfDialog;

    private void showComfirmDialog(final String infoId, final String interviewOutlineid, final String statusCode) {
        // Cleared so a time picked for an earlier row cannot be sent with this one.
        selectTime = null;
        selfDialog = new SelfDialog(mContext);
        selfDialog.setTitle("提示");
        selfDialog.setMessage("采访地点");
        selfDialog.setYesOnclickListener("确定", new SelfDialog.onYesOnclickListener() {

            @Override
            public void onYesClick() {
                String msg = selfDialog.getEt().getText().toString().trim();
                // A place and a picked time are both required. If either is missing, a prompt is
                // shown and the dialog stays open.
                if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(selectTime)) {
                    TastyToast.makeText(mContext, "请选择采访时间并填写采访地点!", TastyToast.LENGTH_SHORT, TastyToast.INFO);
                } else {
                    updateInfoOrderd(infoId, selectTime, msg, interviewOutlineid, statusCode);
                    InputMethodManager imm = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden through the title view's window token, which belongs
                    // to the dialog window.
                    imm.hideSoftInputFromWindow(selfDialog.getTitleTv().getWindowToken(), 0);
                    selfDialog.dismiss();
                }

            }
        });
        selfDialog.setNoOnclickListener("取消", new SelfDialog.onNoOnclickListener() {

            @Override
            public void onNoClick() {
                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(selfDialog.getTitleTv().getWindowToken(), 0);
                selfDialog.dismiss();
            }
        });

        // The edit callback is what opens the date-time picker. The chosen time then comes back
        // into selectTime.
        selfDialog.setOnEditOnclickListener("", new SelfDialog.onEditOnclickListener() {
            @Override
            public void onEditClick() {
                timeDialog();
            }
        });
        selfDialog.show();
    }

    /**
     * Opens a date-and-time picker limited to 5 years around the current year.
     */
    public void timeDialog() {
        DatePickDialog dialog = new DatePickDialog(mContext);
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
                // The full-seconds form is stored for the request, while the dialog's title view
                // shows the same moment at minute precision.
                selectTime = DateUtil.date2Str(date, "yyyy-MM-dd HH:mm:ss");
                Logger.e("选择的时间" + selectTime);
                selfDialog.getTitleTv().setText(DateUtil.date2Str(date, "yyyy-MM-dd HH:mm"));
            }
        });
        dialog.show();
    }

    /**
     * Posts the booking fields as form parameters. Only when the error code is 0 does it post
     * REFRESH_CF and show the success toast.
     */
    public void updateInfoOrderd(String informationId, String interviewTime, String interviewPlace, String interviewOutlineId, String statusCode) {
        Log.e("updateInfoOrderd", "informationId: " + informationId + "interviewTime: " + interviewTime + "interviewPlace: " + interviewPlace + "interviewOutlineId: " + interviewOutlineId);
        OkGo.<GankResponse>post("http://api.newsdesk.example:8080/reportercenter-api/information/updateInformationOrdered")
                .tag(this)
                .params("informationId", informationId)
                .params("interviewTime", interviewTime)
                .params("interviewPlace", interviewPlace)
                .params("interviewOutlineId", interviewOutlineId)
                .params("statusCode", statusCode)
                .execute(new DialogCallback<GankResponse>(mContext) {
                    @Override
                    public void onSuccess(Response<GankResponse> response) {
                        Log.e("updateInfoOrderd", response.body().toString());
                        if (response.body().getErrorCode() == 0) {
                            EventBus.getDefault().post(new MessageEvent(CaifangFragment.REFRESH_CF));
                            TastyToast.makeText(mContext, "预约成功", TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                        }

                    }

                    @Override
                    public void onError(Response<GankResponse> response) {
                        // A failed request shows an error toast whose text is only blank spaces.
                        TastyToast.makeText(mContext, "  ", TastyToast.LENGTH_SHORT, TastyToast.ERROR);

                    }
                });
    }

    class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnItemClickListener mOnItemClickListener;
        ImageView icon;
        private TextView companyName;
        private TextView name;
        private TextView tv_job;
        private TextView tv_statu;
        private TextView orderInterview;

        public DefaultViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            icon = itemView.findViewById(R.id.iv_icon);
            companyName = itemView.findViewById(R.id.company_name);
            name = itemView.findViewById(R.id.tv_name);
            tv_job = itemView.findViewById(R.id.tv_job);
            tv_statu = itemView.findViewById(R.id.tv_statu);
            orderInterview = itemView.findViewById(R.id.order_interview_blue);
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        /**
         * Loads the logo and texts, then sets the button from the status code. Code 5 shows a
         * disabled "booking in progress" label and code 2 a disabled "interview done" label. Any
         * other code enables booking.
         */
        public void setData(YuYueBean.ValueBean.ListBean info) {

            Glide.with(mContext).load(info.getLogoUrl()).apply(GlideOptUtil.option()).into(icon);

            companyName.setText(info.getCompanyName());
            name.setText(info.getIntervieweeName());
            tv_job.setText(info.getIntervieweePosition());
            if (info.getStatusCode().equals("5")) {
                orderInterview.setEnabled(false);
                orderInterview.setText("✓预约中");
            } else if (info.getStatusCode().equals("2")) {
                orderInterview.setEnabled(false);
                orderInterview.setText("✓采访完成");
            } else {
                orderInterview.setEnabled(true);
                orderInterview.setText("预约采访");
            }

            // The status text comes straight from the server and is set on its own, apart from the
            // button logic.
            tv_statu.setText(info.getStatusValue());
        }

        @Override
        public void onClick(View v) {
            // Forwards a row tap as the holder's current adapter position, but only when a
            // listener is set.
            if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(getAdapterPosition());
        }
    }
}
