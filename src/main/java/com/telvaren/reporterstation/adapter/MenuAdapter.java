/*
 * Shows a swipeable list of booked interviews, each row with logo, company, interviewee, place,
 * time and a countdown to the interview. Tapping a row's state label opens a dialog asking for an
 * interview summary. A non-empty summary is posted to mark the interview finished, and a zero
 * error code then posts a REFRESH_YY event on EventBus. mList is the single data source for
 * binding and for the ids the dialog sends. Row taps go from the holder to the adapter's
 * OnItemClickListener as an adapter position.
 */
package com.telvaren.reporterstation.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.sdsmdg.tastytoast.TastyToast;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.bean.DateUtil;
import com.telvaren.reporterstation.bean.YuYueBean;
import com.telvaren.reporterstation.callback.DialogCallback;
import com.telvaren.reporterstation.eventbus.MessageEvent;
import com.telvaren.reporterstation.model.GankResponse;
import com.telvaren.reporterstation.util.GlideOptUtil;
import com.telvaren.reporterstation.weidget.OnItemClickListener;
import com.telvaren.reporterstation.weidget.SelfDialog1;
import com.telvaren.reporterstation.fragment.YuyueFragment;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MenuAdapter extends SwipeMenuAdapter<MenuAdapter.DefaultViewHolder> {
    /**
     * The empty initial list is replaced by whatever the constructor receives, which may be null.
     * getItemCount treats null as empty.
     */
    public List<YuYueBean.ValueBean.ListBean> mList = new ArrayList<>();
    FragmentActivity mContext;
    private OnItemClickListener mOnItemClickListener;

    public MenuAdapter(FragmentActivity context, List<YuYueBean.ValueBean.ListBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Despite the name, this swaps in the whole list instead of appending to it. Null input
     * returns false and keeps the current list and display.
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
     * Empties the held list object in place. Because the constructor and addData keep the caller's
     * reference, the caller's list is emptied too.
     */
    public void clearData(){
        if (mList != null){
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
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item, parent, false);
    }

    @Override
    public DefaultViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new DefaultViewHolder(realContentView);
    }

    @Override
    public void onCompatBindViewHolder(DefaultViewHolder holder, final int position) {
        // position is captured as final. The click handler reads mList at that index when the tap
        // happens, not when binding.
        holder.setData(mList.get(position));
        holder.setOnItemClickListener(mOnItemClickListener);
        holder.tv_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row's information id and interview outline id to the dialog. They are
                // sent with the summary if the user confirms.
                showComfirmDialog(mList.get(position).getInformationId(),mList.get(position).getInterviewOutlineId());
            }
        });
    }

    private SelfDialog1 selfDialog1;
    /**
     * Each tap builds a new dialog. The field holds the newest one so the button callbacks can
     * read its edit text.
     */
    private void showComfirmDialog(final String infoId , final String interviewOutlineid) {
        selfDialog1 = new SelfDialog1(mContext);
        selfDialog1.setYesOnclickListener("确定", new SelfDialog1.onYesOnclickListener() {

            @Override
            public void onYesClick() {
                String msg = selfDialog1.getEt().getText().toString().trim();
                // A summary that is blank after trimming only shows a prompt, and the dialog stays
                // open.
                if (msg.equals("")){
                    TastyToast.makeText(mContext, "请填写采访摘要!", TastyToast.LENGTH_SHORT, TastyToast.INFO);

                }else {
                    // The request is started first, and then the keyboard is hidden using the edit
                    // text's window token, before the dialog is dismissed.
                    updateInfoFinished(infoId,msg,interviewOutlineid);
                    InputMethodManager imm = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(selfDialog1.getEt().getWindowToken(), 0);
                    selfDialog1.dismiss();
                }

            }
        });
        selfDialog1.setNoOnclickListener("取消", new SelfDialog1.onNoOnclickListener() {

            @Override
            public void onNoClick() {
                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(selfDialog1.getEt().getWindowToken(), 0);
                selfDialog1.dismiss();
            }
        });

        selfDialog1.show();
    }
    /**
     * Posts the ids and summary. When the error code is 0, a REFRESH_YY message goes out on
     * EventBus and the server message is shown.
     */
    public void updateInfoFinished(String informationId, String summary, String interviewOutlineId) {
        OkGo.<GankResponse>post("http://api.newsdesk.example:8080/reportercenter-api/information/updateInformationFinished")
                .tag(this)
                .params("informationId", informationId)
                .params("interviewOutlineId", interviewOutlineId)
                .params("summary", summary)
                .execute(new DialogCallback<GankResponse>(mContext) {
                    @Override
                    public void onSuccess(Response<GankResponse> response) {
                        Log.e("requestCreatePersonInfo", ": "+response.body().toString());
                        if (response.body().getErrorCode() == 0) {
                            EventBus.getDefault().post(new MessageEvent(YuyueFragment.REFRESH_YY));
                            TastyToast.makeText(mContext, response.body().getMsg(), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
                        }

                    }

                    @Override
                    public void onError(Response<GankResponse> response) {
                        TastyToast.makeText(mContext, " 请求失败 ", TastyToast.LENGTH_SHORT, TastyToast.ERROR);

                    }
                });
    }

    class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnItemClickListener mOnItemClickListener;
        ImageView icon;
        private TextView companyName;
        private TextView name;
        private TextView post;
        private TextView companyAddress;
        private TextView createTime;
        /**
         * Left non-private so the adapter's bind step can attach the summary dialog to this label.
         */
        private final TextView tv_state;
        private TextView countText;

        public DefaultViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            icon = itemView.findViewById(R.id.iv_icon);
            companyName = itemView.findViewById(R.id.company_name);
            name = itemView.findViewById(R.id.ceo_name);
            post = itemView.findViewById(R.id.post);
            companyAddress = itemView.findViewById(R.id.comp_address);
            createTime = itemView.findViewById(R.id.create_time);
            countText = itemView.findViewById(R.id.count_down_text);
            tv_state = itemView.findViewById(R.id.tv_state);
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        /**
         * Fills the row and turns the interview time, a "yyyy-MM-dd HH:mm:ss" string, into a
         * countdown.
         */
        public void setData(YuYueBean.ValueBean.ListBean info) {
            Date d1=null;
            Log.e("setData: "+info.toString(),"setData ");
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // A time that fails to parse leaves d1 null, so the whole countdown block is
                // skipped.
                d1 = df.parse(info.getInterviewTime());
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            if(d1 != null) {
                // Milliseconds until the interview; the value is negative once the time has
                // passed.
                long diff = d1.getTime()-System.currentTimeMillis();//时间差（毫秒数）


                // Whole days, then the remaining hours, then the remaining minutes. For example,
                // diff 90,061,000 gives days 1; 3,661,000 left gives hours 1; 61,000 left gives
                // minutes 1.
                long days = diff / (1000 * 60 * 60 * 24);//计算差多少天
                long hours = (diff-days * (1000 * 60 * 60 * 24))/(1000 * 60 * 60);//计算差多少小时
                long minutes = (diff-days * (1000 * 60 * 60 * 24)-hours* (1000 * 60 * 60))/(1000* 60);//计算差多少分钟

                Log.e("setData", "setData: "+days+"   "+hours+"   "+minutes+"");
                long fen=(days*hours*minutes)*60*1000;
                // Each bind resets the label to the reserving text, and only the started branch
                // overrides it.
                tv_state.setText(R.string.main_reserving);
                // Branch order matters. Seven or more days shows a fixed text. A diff of zero or
                // less means the interview has started and marks the state label as finished. Any
                // other value shows the full countdown.
                if (days>=7){
                    countText.setText("7天以上");
                } else if (diff<=0){
                    countText.setText("已开始");
                    tv_state.setText("采访完成");
                }else {
                    countText.setText(days + " 天 " +hours+" 小时 "+ minutes+" 分 ");
                    // Leading zero units are dropped. For example, diff 1,500,000 gives days 0,
                    // hours 0 and minutes 25, so only the minutes are shown.
                    if (days==0 &&  hours==0){
                        countText.setText(minutes+" 分 ");
                    }else if (days==0){
                        countText.setText(hours+" 小时 "+ minutes+" 分 ");
                    }

                }
            }
            companyName.setText(info.getCompanyName());
            name.setText(info.getIntervieweeName());
            post.setText(info.getIntervieweePosition());
            companyAddress.setText(info.getInterviewPlace());
            // The same time string is shown again at minute precision through DateUtil.
            createTime.setText(DateUtil.date2Str(DateUtil.str2Date(info.getInterviewTime()), "yyyy-MM-dd HH:mm"));
            Glide.with(mContext).load(info.getLogoUrl()).apply(GlideOptUtil.option()).into(icon);
        }

        @Override
        public void onClick(View v) {
            // Reports the holder's current adapter position, which follows data changes made after
            // this row was bound.
            if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(getAdapterPosition());
        }
    }
}
