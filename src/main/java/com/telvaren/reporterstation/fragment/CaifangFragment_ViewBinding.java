/*
 * Connects CaifangFragment's annotated fields to the views in its layout and sends clicks on the
 * create button to onViewClicked. The constructor looks up each view by id and fails if a view is
 * missing or has the wrong type. unbind clears every field and the click listener, and it may run
 * only once.
 */
package com.telvaren.reporterstation.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.telvaren.reporterstation.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class CaifangFragment_ViewBinding implements Unbinder {
  private CaifangFragment target;

  private View createView;

  @UiThread
  public CaifangFragment_ViewBinding(final CaifangFragment target, View source) {
    this.target = target;

    target.clockImg = Utils.findRequiredViewAsType(source, R.id.clock_img, "field 'clockImg'", ImageView.class);
    target.hintTxt = Utils.findRequiredViewAsType(source, R.id.hint_txt, "field 'hintTxt'", TextView.class);
    // The create view is kept in createView so unbind can remove its listener; clicks pass through
    // a debouncing listener that filters rapid repeats.
    View view = Utils.findRequiredView(source, R.id.create, "field 'create' and method 'onViewClicked'");
    target.create = Utils.castView(view, R.id.create, "field 'create'", Button.class);
    createView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.noMession = Utils.findRequiredViewAsType(source, R.id.no_mession, "field 'noMession'", RelativeLayout.class);
    target.mSwipeMenuRecyclerView = Utils.findRequiredViewAsType(source, R.id.caifang_recycler_view, "field 'mSwipeMenuRecyclerView'", SwipeMenuRecyclerView.class);
    target.mPullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'mPullRefreshLayout'", QMUIPullRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CaifangFragment target = this.target;
    // target is set to null before the fields are cleared, so a second unbind throws instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clockImg = null;
    target.hintTxt = null;
    target.create = null;
    target.noMession = null;
    target.mSwipeMenuRecyclerView = null;
    target.mPullRefreshLayout = null;

    // The listener is detached through the kept view because the fragment's create field is
    // already null at this point.
    createView.setOnClickListener(null);
    createView = null;
  }
}
