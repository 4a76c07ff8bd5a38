/*
 * Binds PeopleInfoFragment's annotated fields to views found by id under a given root, and sends
 * taps on the middleman row to onViewClicked. Every lookup is required, so a layout that lacks one
 * of these ids, or holds the wrong view type, fails during construction. unbind undoes the work
 * once: it nulls every bound field and detaches the click listener, and a second call throws.
 */
package com.telvaren.reporterstation.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.views.SearchManEditText;

public class PeopleInfoFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks the bindings as already released.
   */
  private PeopleInfoFragment target;

  /**
   * Kept only so unbind can remove the click listener it installed.
   */
  private View rlMiddlePersonView;

  @UiThread
  public PeopleInfoFragment_ViewBinding(final PeopleInfoFragment target, View source) {
    this.target = target;

    View view;
    target.et_job = Utils.findRequiredViewAsType(source, R.id.et_job, "field 'et_job'", EditText.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", EditText.class);
    target.et_other = Utils.findRequiredViewAsType(source, R.id.et_other, "field 'et_other'", EditText.class);
    // Looked up as a plain View first because it is both cast into the field and given the click
    // listener; the description names both uses for the failure message.
    view = Utils.findRequiredView(source, R.id.rl_middlePerson, "field 'rl_middlePerson' and method 'onViewClicked'");
    target.rl_middlePerson = Utils.castView(view, R.id.rl_middlePerson, "field 'rl_middlePerson'", RelativeLayout.class);
    rlMiddlePersonView = view;
    // ButterKnife's debouncing listener drops a tap that arrives before the previous one has
    // finished being dispatched, so rapid double taps toggle the middleman section once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.middlePeopleName = Utils.findRequiredViewAsType(source, R.id.middle_people_name, "field 'middlePeopleName'", EditText.class);
    target.middlePosition = Utils.findRequiredViewAsType(source, R.id.middle_position, "field 'middlePosition'", EditText.class);
    target.middlePhoneNum = Utils.findRequiredViewAsType(source, R.id.middle_phone_num, "field 'middlePhoneNum'", EditText.class);
    target.middleEmail = Utils.findRequiredViewAsType(source, R.id.middle_email, "field 'middleEmail'", EditText.class);
    target.searchEt_man = Utils.findRequiredViewAsType(source, R.id.person_name, "field 'searchEt_man'", SearchManEditText.class);
    target.hasMiddlePeople = Utils.findRequiredViewAsType(source, R.id.has_middle_people, "field 'hasMiddlePeople'", LinearLayout.class);
    target.ll_referInfo = Utils.findRequiredViewAsType(source, R.id.ll_referInfo, "field 'll_referInfo'", LinearLayout.class);
    target.tv_eduInfo = Utils.findRequiredViewAsType(source, R.id.tv_eduInfo, "field 'tv_eduInfo'", TextView.class);
    target.rv_workInfo = Utils.findRequiredViewAsType(source, R.id.rv_workInfo, "field 'rv_workInfo'", RecyclerView.class);
    target.rv_specialLink = Utils.findRequiredViewAsType(source, R.id.rv_specialLink, "field 'rv_specialLink'", RecyclerView.class);
    target.tv_specialLink = Utils.findRequiredViewAsType(source, R.id.tv_specialLink, "field 'tv_specialLink'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PeopleInfoFragment target = this.target;
    // A second unbind fails here instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_job = null;
    target.et_phone = null;
    target.et_email = null;
    target.et_other = null;
    target.rl_middlePerson = null;
    target.middlePeopleName = null;
    target.middlePosition = null;
    target.middlePhoneNum = null;
    target.middleEmail = null;
    target.searchEt_man = null;
    target.hasMiddlePeople = null;
    target.ll_referInfo = null;
    target.tv_eduInfo = null;
    target.rv_workInfo = null;
    target.rv_specialLink = null;
    target.tv_specialLink = null;

    // Removing the listener stops the row from keeping a reference that calls back into the
    // fragment.
    rlMiddlePersonView.setOnClickListener(null);
    rlMiddlePersonView = null;
  }
}
