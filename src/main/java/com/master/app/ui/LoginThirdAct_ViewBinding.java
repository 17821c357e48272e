/*
 * Binds LoginThirdAct's six views by resource id into its fields of the same name and nulls them
 * again in unbind. The one-argument constructor searches the window's decor view, so the content
 * view must already be set.
 */
package com.master.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.app.R;
import com.master.app.ui.widget.ClearableEditText;

public class LoginThirdAct_ViewBinding implements Unbinder {
  /**
   * The bound activity; it is null after unbind, which makes a second unbind throw.
   */
  private LoginThirdAct target;

  @UiThread
  public LoginThirdAct_ViewBinding(LoginThirdAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginThirdAct_ViewBinding(LoginThirdAct target, View source) {
    this.target = target;

    // A missing id or a view of another class makes the lookup throw, naming the field given in
    // the quoted string.
    target.mtv_back = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_back, "field 'mtv_back'", TextView.class);
    target.mtv_title = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_back_title, "field 'mtv_title'", TextView.class);
    target.mtv_right = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_right_title, "field 'mtv_right'", TextView.class);
    target.met_phone = Utils.findRequiredViewAsType(source, R.id.et_login_third_phone, "field 'met_phone'", ClearableEditText.class);
    target.met_invite = Utils.findRequiredViewAsType(source, R.id.et_login_third_invite, "field 'met_invite'", ClearableEditText.class);
    target.mtv_next = Utils.findRequiredViewAsType(source, R.id.tv_login_third_next, "field 'mtv_next'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginThirdAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mtv_back = null;
    target.mtv_title = null;
    target.mtv_right = null;
    target.met_phone = null;
    target.met_invite = null;
    target.mtv_next = null;
  }
}
