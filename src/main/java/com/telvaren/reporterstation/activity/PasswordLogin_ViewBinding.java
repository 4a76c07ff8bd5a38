/*
 * Binds the views of a PasswordLogin screen to its fields and sends clicks on the login button,
 * the find-password text and the without-password text to the screen's onViewClicked. The
 * constructor looks up each view by id under a source view, which defaults to the window's decor
 * view. unbind reverses this by clearing every field and listener, and it may be called only once
 * per binding.
 */
package com.telvaren.reporterstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvaren.reporterstation.R;

/**
 * Holds the bound screen until unbind; after that the binding cannot be reused.
 */
public class PasswordLogin_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a second unbind call is detected.
   */
  private PasswordLogin target;

  /**
   * Keeps the login button so unbind can remove its click listener.
   */
  private View view2131624248;

  private View view2131624249;

  private View view2131624250;

  @UiThread
  public PasswordLogin_ViewBinding(PasswordLogin target) {
    // Searches the whole window, so the activity's content must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PasswordLogin_ViewBinding(final PasswordLogin target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another class; the quoted text names the field
    // in that error.
    target.phoneEdit = Utils.findRequiredViewAsType(source, R.id.phone_edit, "field 'phoneEdit'", EditText.class);
    target.pwdEdit = Utils.findRequiredViewAsType(source, R.id.pwd_edit, "field 'pwdEdit'", EditText.class);
    target.headImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", RelativeLayout.class);
    target.lineNum = Utils.findRequiredViewAsType(source, R.id.line_num, "field 'lineNum'", LinearLayout.class);
    target.pwdImg = Utils.findRequiredViewAsType(source, R.id.pwd_img, "field 'pwdImg'", ImageView.class);
    target.linePwd = Utils.findRequiredViewAsType(source, R.id.line_pwd, "field 'linePwd'", RelativeLayout.class);
    target.relativeLogin = Utils.findRequiredViewAsType(source, R.id.relative_login, "field 'relativeLogin'", RelativeLayout.class);
    // Found once and reused, both for the typed field and as the view that gets the listener.
    view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'onViewClicked'");
    target.login = Utils.castView(view, R.id.login, "field 'login'", Button.class);
    view2131624248 = view;
    // The debouncing listener ignores a rapid repeat click, so one tap reaches onViewClicked only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.find_pwd_btn, "field 'findPwdBtn' and method 'onViewClicked'");
    target.findPwdBtn = Utils.castView(view, R.id.find_pwd_btn, "field 'findPwdBtn'", TextView.class);
    view2131624249 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.without_pwd_login, "field 'withoutPwdLogin' and method 'onViewClicked'");
    target.withoutPwdLogin = Utils.castView(view, R.id.without_pwd_login, "field 'withoutPwdLogin'", TextView.class);
    view2131624250 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordLogin target = this.target;
    // A second unbind fails loudly instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneEdit = null;
    target.pwdEdit = null;
    target.headImg = null;
    target.lineNum = null;
    target.pwdImg = null;
    target.linePwd = null;
    target.relativeLogin = null;
    target.login = null;
    target.findPwdBtn = null;
    target.withoutPwdLogin = null;

    // Removing the listeners drops the anonymous classes' hold on target, so the screen is no
    // longer reachable through these views.
    view2131624248.setOnClickListener(null);
    view2131624248 = null;
    view2131624249.setOnClickListener(null);
    view2131624249 = null;
    view2131624250.setOnClickListener(null);
    view2131624250 = null;
  }
}
