/*
 * Connects ProjectInfoFragment1's annotated fields and click handler to its inflated layout. The
 * constructor looks up each view by id in the source view, casts it to the field type and fails
 * when a required view is missing. It also routes clicks on add_project and next_step to
 * onViewClicked. unbind undoes this once, clearing the fields and the listeners.
 */
package com.telvaren.reporterstation.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.vipulasri.timelineview.TimelineView;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.views.ProjectInfoView;

public class ProjectInfoFragment1_ViewBinding implements Unbinder {
  private ProjectInfoFragment1 target;

  /**
   * Kept so unbind can detach the click listeners from these same views.
   */
  private View addProjectView;
  private View nextStepView;

  @UiThread
  public ProjectInfoFragment1_ViewBinding(final ProjectInfoFragment1 target, View source) {
    this.target = target;

    target.stepMarker1 = Utils.findRequiredViewAsType(source, R.id.step_marker1, "field 'stepMarker1'", TimelineView.class);
    target.stepMarker2 = Utils.findRequiredViewAsType(source, R.id.step_marker2, "field 'stepMarker2'", TimelineView.class);
    target.stepMarker3 = Utils.findRequiredViewAsType(source, R.id.step_marker3, "field 'stepMarker3'", TimelineView.class);
    target.stepMarker4 = Utils.findRequiredViewAsType(source, R.id.step_marker4, "field 'stepMarker4'", TimelineView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.add_project, "field 'addProject' and method 'onViewClicked'");
    target.addProject = Utils.castView(view, R.id.add_project, "field 'addProject'", LinearLayout.class);
    addProjectView = view;
    // The debouncing listener passes a click on and drops further clicks that arrive before its
    // re-enable step runs on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_step, "field 'nextStep' and method 'onViewClicked'");
    target.nextStep = Utils.castView(view, R.id.next_step, "field 'nextStep'", Button.class);
    nextStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.projectInfoView_1 = Utils.findRequiredViewAsType(source, R.id.projectInfo_1, "field 'projectInfoView_1'", ProjectInfoView.class);
    target.projectInfoView_2 = Utils.findRequiredViewAsType(source, R.id.projectInfo_2, "field 'projectInfoView_2'", ProjectInfoView.class);
    target.projectInfoView_3 = Utils.findRequiredViewAsType(source, R.id.projectInfo_3, "field 'projectInfoView_3'", ProjectInfoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectInfoFragment1 target = this.target;
    // A null target marks the binding as already cleared, so a second unbind fails instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stepMarker1 = null;
    target.stepMarker2 = null;
    target.stepMarker3 = null;
    target.stepMarker4 = null;
    target.addProject = null;
    target.nextStep = null;
    target.projectInfoView_1 = null;
    target.projectInfoView_2 = null;
    target.projectInfoView_3 = null;

    // Removing the listeners drops their hold on the fragment, which each anonymous listener
    // reaches through target.
    addProjectView.setOnClickListener(null);
    addProjectView = null;
    nextStepView.setOnClickListener(null);
    nextStepView = null;
  }
}
