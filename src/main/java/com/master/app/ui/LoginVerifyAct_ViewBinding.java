/*
 * Binds LoginVerifyAct's ten views by resource id into its fields of the same name, casting each
 * to the requested class, and nulls those fields in unbind. The one-argument constructor searches
 * the activity window's decor view, so the content view must be set first. An instance can be
 * unbound once; the next call throws IllegalStateException.
 */
package com.master.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.app.R;
import com.master.app.ui.widget.ClearableEditText;

public class LoginVerifyAct_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the guard in unbind relies on that.
   */
  private LoginVerifyAct target;

  @UiThread
  public LoginVerifyAct_ViewBinding(LoginVerifyAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginVerifyAct_ViewBinding(LoginVerifyAct target, View source) {
    this.target = target;

    // The quoted string names the field in the exception thrown when the id is missing from source
    // or the view has another class.
    target.mtv_back = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_back, "field 'mtv_back'", TextView.class);
    target.mtv_title = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_back_title, "field 'mtv_title'", TextView.class);
    target.mtv_right = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_right_title, "field 'mtv_right'", TextView.class);
    target.met_phone = Utils.findRequiredViewAsType(source, R.id.et_login_verify_phone, "field 'met_phone'", ClearableEditText.class);
    target.mtv_next = Utils.findRequiredViewAsType(source, R.id.tv_login_verify_next, "field 'mtv_next'", TextView.class);
    target.mtv_protocol = Utils.findRequiredViewAsType(source, R.id.tv_login_verify_protocol, "field 'mtv_protocol'", TextView.class);
    target.miv_qq = Utils.findRequiredViewAsType(source, R.id.img_login_verify_qq, "field 'miv_qq'", ImageView.class);
    target.miv_sina = Utils.findRequiredViewAsType(source, R.id.img_login_verify_sina, "field 'miv_sina'", ImageView.class);
    target.miv_wechat = Utils.findRequiredViewAsType(source, R.id.img_login_verify_wechat, "field 'miv_wechat'", ImageView.class);
    target.miv_taobao = Utils.findRequiredViewAsType(source, R.id.img_login_verify_taobao, "field 'miv_taobao'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginVerifyAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind is caught by the check above.
    this.target = null;

    // Dropping the view references lets the old view hierarchy be released even if the activity
    // object is still held.
    target.mtv_back = null;
    target.mtv_title = null;
    target.mtv_right = null;
    target.met_phone = null;
    target.mtv_next = null;
    target.mtv_protocol = null;
    target.miv_qq = null;
    target.miv_sina = null;
    target.miv_wechat = null;
    target.miv_taobao = null;
  }
}
