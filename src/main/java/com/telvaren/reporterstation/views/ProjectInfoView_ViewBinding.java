/*
 * Binds ProjectInfoView's widgets by id from a source view, wiring the time button and both
 * industry buttons to onViewClicked through debouncing click listeners. unbind reverses the
 * binding: it clears the widget fields, detaches the three listeners and drops the target, and it
 * may run only once.
 */
package com.telvaren.reporterstation.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvaren.reporterstation.R;

public class ProjectInfoView_ViewBinding implements Unbinder {
  private ProjectInfoView target;

  /**
   * The three clickable views are kept only so unbind can remove their listeners.
   */
  private View view2131624459;

  private View view2131624209;

  private View view2131624210;

  @UiThread
  public ProjectInfoView_ViewBinding(ProjectInfoView target) {
    // With no separate source, the target view itself is the root searched for ids.
    this(target, target);
  }

  @UiThread
  public ProjectInfoView_ViewBinding(final ProjectInfoView target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception naming the field if the id is missing or has the
    // wrong type, so layout mismatches surface at bind time.
    target.projectName = Utils.findRequiredViewAsType(source, R.id.project_info_one, "field 'projectName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.time_one, "field 'timeOne' and method 'onViewClicked'");
    target.timeOne = Utils.castView(view, R.id.time_one, "field 'timeOne'", Button.class);
    view2131624459 = view;
    // The debouncing listener filters rapid repeat clicks before forwarding to onViewClicked,
    // which then switches on the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.industry_field, "field 'industryField' and method 'onViewClicked'");
    target.industryField = Utils.castView(view, R.id.industry_field, "field 'industryField'", Button.class);
    view2131624209 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.industry_field_1, "field 'industryField1' and method 'onViewClicked'");
    target.industryField1 = Utils.castView(view, R.id.industry_field_1, "field 'industryField1'", Button.class);
    view2131624210 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.projectIntroductionOne = Utils.findRequiredViewAsType(source, R.id.project_introduction_one, "field 'projectIntroductionOne'", EditText.class);
    target.coreOne = Utils.findRequiredViewAsType(source, R.id.core_one, "field 'coreOne'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectInfoView target = this.target;
    // Clearing target first makes a second unbind throw instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.projectName = null;
    target.timeOne = null;
    target.industryField = null;
    target.industryField1 = null;
    target.projectIntroductionOne = null;
    target.coreOne = null;

    // Removing listeners drops the anonymous classes that reference target, so the views no longer
    // hold the form view.
    view2131624459.setOnClickListener(null);
    view2131624459 = null;
    view2131624209.setOnClickListener(null);
    view2131624209 = null;
    view2131624210.setOnClickListener(null);
    view2131624210 = null;
  }
}
