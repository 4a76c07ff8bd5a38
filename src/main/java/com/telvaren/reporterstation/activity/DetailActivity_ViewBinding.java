/*
 * Looks up each view of a DetailActivity layout by id, stores it in the activity's fields, and
 * sends clicks on five of them to the activity's single onViewClicked(View) handler. Those five
 * are the interview time, info row, change-text label, save label and back. The constructor does
 * all the binding in one pass, and any listed id missing from the source view makes the Utils
 * lookup throw, so the layout must contain every one of them. The five clickable views are also
 * kept here so that unbind() can detach their listeners, and unbind() may run only once per
 * binding.
 */
package com.telvaren.reporterstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.views.RecordVoiceButton1;

public class DetailActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound. unbind() sets it to null, and that null is how a second unbind() call
     * is detected.
     */
    private DetailActivity target;

    /**
     * These five views are kept only so unbind() can remove their listeners. Each is assigned in
     * the constructor right after its view is found.
     */
    private View view2131624161;
    private View view2131624152;
    private View view2131624166;
    private View view2131624117;
    private View view2131624123;

    /**
     * Binds against the window's decor view, so every id is searched in the whole activity window.
     * The activity's content view must already be set when this runs.
     */
    @UiThread
    public DetailActivity_ViewBinding(DetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Binds against an explicit root view, and every lookup searches below source. The description
     * string passed to each Utils call is used in the error when an id is absent or the view has
     * the wrong type.
     */
    @UiThread
    public DetailActivity_ViewBinding(final DetailActivity target, View source) {
        this.target = target;

        View view;
        target.headImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", ImageView.class);
        target.companyName = Utils.findRequiredViewAsType(source, R.id.company_name, "field 'companyName'", TextView.class);
        // A view that is both a field and a click target is found once as a plain View and then
        // cast to the field type. That way the same instance gets the listener and lands in the
        // field.
        view = Utils.findRequiredView(source, R.id.interview_time, "field 'et_interviewTime' and method 'onViewClicked'");
        target.et_interviewTime = Utils.castView(view, R.id.interview_time, "field 'et_interviewTime'", EditText.class);
        view2131624161 = view;
        // DebouncingOnClickListener ignores a click that comes too soon after a handled one, so a
        // quick double tap reaches onViewClicked once. The activity tells the five click sources
        // apart by p0's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.et_interviewPlace = Utils.findRequiredViewAsType(source, R.id.interview_place, "field 'et_interviewPlace'", EditText.class);
        target.rv_interviewOutline = Utils.findRequiredViewAsType(source, R.id.rv_interviewOutline, "field 'rv_interviewOutline'", RecyclerView.class);
        target.rv_voiceList = Utils.findRequiredViewAsType(source, R.id.rv_voice, "field 'rv_voiceList'", RecyclerView.class);
        target.buttonRec = Utils.findRequiredViewAsType(source, R.id.button_rec, "field 'buttonRec'", RecordVoiceButton1.class);
        target.et_summary = Utils.findRequiredViewAsType(source, R.id.et_summary, "field 'et_summary'", EditText.class);
        target.ll_summary = Utils.findRequiredViewAsType(source, R.id.ll_summary, "field 'll_summary'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.rl_info, "field 'rl_info' and method 'onViewClicked'");
        target.rl_info = Utils.castView(view, R.id.rl_info, "field 'rl_info'", RelativeLayout.class);
        view2131624152 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_changeTxt, "field 'tv_changeTxt' and method 'onViewClicked'");
        target.tv_changeTxt = Utils.castView(view, R.id.tv_changeTxt, "field 'tv_changeTxt'", TextView.class);
        view2131624166 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tv_nameAndJob = Utils.findRequiredViewAsType(source, R.id.tv_nameAndJob, "field 'tv_nameAndJob'", TextView.class);
        target.ll_interviewHistory = Utils.findRequiredViewAsType(source, R.id.ll_interviewHistory, "field 'll_interviewHistory'", LinearLayout.class);
        target.rl_record = Utils.findRequiredViewAsType(source, R.id.rl_record, "field 'rl_record'", RelativeLayout.class);
        target.ll_interviewTime = Utils.findRequiredViewAsType(source, R.id.ll_interviewTime, "field 'll_interviewTime'", LinearLayout.class);
        target.ll_interviewAddr = Utils.findRequiredViewAsType(source, R.id.ll_interviewAddr, "field 'll_interviewAddr'", LinearLayout.class);
        target.ll_interviewOutline = Utils.findRequiredViewAsType(source, R.id.ll_interviewOutline, "field 'll_interviewOutline'", LinearLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
        view = Utils.findRequiredView(source, R.id.tv_save, "field 'tv_save' and method 'onViewClicked'");
        target.tv_save = Utils.castView(view, R.id.tv_save, "field 'tv_save'", TextView.class);
        view2131624117 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rv_history = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'rv_history'", RecyclerView.class);
        // The back view gets only a listener and no activity field, so view2131624123 is the only
        // reference through which unbind() can reach it.
        view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
        view2131624123 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Must be called at most once, because the null check on target throws on a second call.
     * Nulling the activity fields drops its references to the views, and clearing the listeners
     * drops the listeners' references to the activity.
     */
    @Override
    @CallSuper
    public void unbind() {
        DetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headImg = null;
        target.companyName = null;
        target.et_interviewTime = null;
        target.et_interviewPlace = null;
        target.rv_interviewOutline = null;
        target.rv_voiceList = null;
        target.buttonRec = null;
        target.et_summary = null;
        target.ll_summary = null;
        target.rl_info = null;
        target.tv_changeTxt = null;
        target.tv_nameAndJob = null;
        target.ll_interviewHistory = null;
        target.rl_record = null;
        target.ll_interviewTime = null;
        target.ll_interviewAddr = null;
        target.ll_interviewOutline = null;
        target.scrollView = null;
        target.tv_save = null;
        target.rv_history = null;

        // Listeners are removed through the kept views rather than the activity fields, because
        // those fields were nulled just above and the back view never had one.
        view2131624161.setOnClickListener(null);
        view2131624161 = null;
        view2131624152.setOnClickListener(null);
        view2131624152 = null;
        view2131624166.setOnClickListener(null);
        view2131624166 = null;
        view2131624117.setOnClickListener(null);
        view2131624117 = null;
        view2131624123.setOnClickListener(null);
        view2131624123 = null;
    }
}
