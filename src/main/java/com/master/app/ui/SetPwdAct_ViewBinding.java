/*
 * Wires SetPwdAct's confirm button, password field and action-bar right text into its fields, and
 * nulls them on unbind. Each lookup is required and type-checked, so a layout without one of these
 * ids fails at bind time.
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

public class SetPwdAct_ViewBinding implements Unbinder {
  private SetPwdAct target;

  @UiThread
  public SetPwdAct_ViewBinding(SetPwdAct target) {
    // Searches the activity's decor view, which needs the content view set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetPwdAct_ViewBinding(SetPwdAct target, View source) {
    this.target = target;

    target.mtv_sure = Utils.findRequiredViewAsType(source, R.id.btn_sure, "field 'mtv_sure'", TextView.class);
    target.met_pwd = Utils.findRequiredViewAsType(source, R.id.et_setpwd_password, "field 'met_pwd'", ClearableEditText.class);
    target.mtv_right = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_right, "field 'mtv_right'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetPwdAct target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mtv_sure = null;
    target.met_pwd = null;
    target.mtv_right = null;
  }
}
