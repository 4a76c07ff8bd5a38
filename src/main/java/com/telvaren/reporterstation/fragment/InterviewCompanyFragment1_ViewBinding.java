/*
 * Binds the views of an InterviewCompanyFragment1 layout into the fragment's fields and routes
 * clicks on two of them to the fragment's onViewClicked method. The constructor looks up each
 * required view by id and casts it to the field's type, and it keeps its own references to the two
 * clickable views. unbind later clears every field it filled, detaches those two listeners, and
 * drops the target so a second call fails.
 */
package com.telvaren.reporterstation.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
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
import com.telvaren.reporterstation.views.SearchCompanyEditText1;

public class InterviewCompanyFragment1_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private InterviewCompanyFragment1 target;

  /**
   * Kept only so unbind can remove the click listener from the same view that received it.
   */
  private View rlIsFinancingView;
  private View tvCompenyUrlView;

  @UiThread
  public InterviewCompanyFragment1_ViewBinding(final InterviewCompanyFragment1 target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the quoted field if the id is missing
    // from source or the view is of another type, so a layout change surfaces here rather than as
    // a later null.
    target.searchEt_company = Utils.findRequiredViewAsType(source, R.id.searchEt_company, "field 'searchEt_company'", SearchCompanyEditText1.class);
    target.et_note = Utils.findRequiredViewAsType(source, R.id.et_note, "field 'et_note'", EditText.class);
    target.iv_logo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'iv_logo'", ImageView.class);
    View view;
    // The description names both the field and the click method, so a missing view is reported
    // against both bindings that depend on it.
    view = Utils.findRequiredView(source, R.id.rl_isFinancing, "field 'rlIsFinancing' and method 'onViewClicked'");
    target.rlIsFinancing = Utils.castView(view, R.id.rl_isFinancing, "field 'rlIsFinancing'", RelativeLayout.class);
    rlIsFinancingView = view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
    // dispatched, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.et_idealPrice = Utils.findRequiredViewAsType(source, R.id.et_idealPrice, "field 'et_idealPrice'", EditText.class);
    target.tvCompenyField = Utils.findRequiredViewAsType(source, R.id.tv_compenyField, "field 'tvCompenyField'", TextView.class);
    target.tvSetUpTime = Utils.findRequiredViewAsType(source, R.id.tv_setUpTime, "field 'tvSetUpTime'", TextView.class);
    target.tvCompenyAdress = Utils.findRequiredViewAsType(source, R.id.tv_compenyAdress, "field 'tvCompenyAdress'", TextView.class);
    // Same pattern as the financing row: this view is both a field and a click source sharing
    // onViewClicked, which must tell them apart by view id.
    view = Utils.findRequiredView(source, R.id.tv_compenyUrl, "field 'tvCompenyUrl' and method 'onViewClicked'");
    target.tvCompenyUrl = Utils.castView(view, R.id.tv_compenyUrl, "field 'tvCompenyUrl'", TextView.class);
    tvCompenyUrlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvFinancingInfo = Utils.findRequiredViewAsType(source, R.id.rv_financingInfo, "field 'rvFinancingInfo'", RecyclerView.class);
    target.rvGoodsInfo = Utils.findRequiredViewAsType(source, R.id.rv_goodsInfo, "field 'rvGoodsInfo'", RecyclerView.class);
    target.rvWorkUrl = Utils.findRequiredViewAsType(source, R.id.rv_workUrl, "field 'rvWorkUrl'", RecyclerView.class);
    target.rvProduct = Utils.findRequiredViewAsType(source, R.id.rv_product, "field 'rvProduct'", RecyclerView.class);
    target.llIdealPrice = Utils.findRequiredViewAsType(source, R.id.ll_ideal_price, "field 'llIdealPrice'", LinearLayout.class);
    target.ll_referInfo = Utils.findRequiredViewAsType(source, R.id.ll_referInfo, "field 'll_referInfo'", LinearLayout.class);
    target.tv_financInfo = Utils.findRequiredViewAsType(source, R.id.tv_financInfo, "field 'tv_financInfo'", TextView.class);
    target.tv_goodsInfo = Utils.findRequiredViewAsType(source, R.id.tv_goodsInfo, "field 'tv_goodsInfo'", TextView.class);
    target.tv_workUrl = Utils.findRequiredViewAsType(source, R.id.tv_workUrl, "field 'tv_workUrl'", TextView.class);
    target.tv_project = Utils.findRequiredViewAsType(source, R.id.tv_project, "field 'tv_project'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InterviewCompanyFragment1 target = this.target;
    // A second unbind, or an unbind after a failed one, throws here instead of silently touching a
    // released fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the check above trips on any later call.
    this.target = null;

    target.searchEt_company = null;
    target.et_note = null;
    target.iv_logo = null;
    target.rlIsFinancing = null;
    target.et_idealPrice = null;
    target.tvCompenyField = null;
    target.tvSetUpTime = null;
    target.tvCompenyAdress = null;
    target.tvCompenyUrl = null;
    target.rvFinancingInfo = null;
    target.rvGoodsInfo = null;
    target.rvWorkUrl = null;
    target.rvProduct = null;
    target.llIdealPrice = null;
    target.ll_referInfo = null;
    target.tv_financInfo = null;
    target.tv_goodsInfo = null;
    target.tv_workUrl = null;
    target.tv_project = null;

    // Listeners are removed so the views no longer hold anonymous classes that reference the
    // fragment.
    rlIsFinancingView.setOnClickListener(null);
    rlIsFinancingView = null;
    tvCompenyUrlView.setOnClickListener(null);
    tvCompenyUrlView = null;
  }
}
