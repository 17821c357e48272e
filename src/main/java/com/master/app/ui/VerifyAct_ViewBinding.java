/*
 * Binding helper for VerifyAct: the constructor looks up eight views by id under a root view and
 * stores them in the activity's fields, and unbind releases them. It can be unbound only once.
 */
package com.master.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.app.R;
import com.master.app.ui.widget.SecurityCodeView;

public class VerifyAct_ViewBinding implements Unbinder {
  private VerifyAct target;

  @UiThread
  public VerifyAct_ViewBinding(VerifyAct target) {
    // With no root given, the window's decor view is searched, so the whole activity layout is
    // covered.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyAct_ViewBinding(VerifyAct target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the requested class,
    // naming the field in the message.
    target.mtv_title = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_back_title, "field 'mtv_title'", TextView.class);
    target.mtv_back = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_back, "field 'mtv_back'", TextView.class);
    target.mtv_right = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_right_title, "field 'mtv_right'", TextView.class);
    target.mtv_phone = Utils.findRequiredViewAsType(source, R.id.tv_verify_title, "field 'mtv_phone'", TextView.class);
    target.msv_code = Utils.findRequiredViewAsType(source, R.id.sv_verify_code, "field 'msv_code'", SecurityCodeView.class);
    target.mtv_retrieve = Utils.findRequiredViewAsType(source, R.id.tv_verify_retrieve, "field 'mtv_retrieve'", TextView.class);
    target.mtv_get = Utils.findRequiredViewAsType(source, R.id.tv_verify_getcode, "field 'mtv_get'", TextView.class);
    target.mtv_register = Utils.findRequiredViewAsType(source, R.id.tv_verify_register, "field 'mtv_register'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyAct target = this.target;
    // A second unbind call fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, which is why VerifyAct's timer callbacks
    // check for null.
    target.mtv_title = null;
    target.mtv_back = null;
    target.mtv_right = null;
    target.mtv_phone = null;
    target.msv_code = null;
    target.mtv_retrieve = null;
    target.mtv_get = null;
    target.mtv_register = null;
  }
}
