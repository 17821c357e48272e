/*
 * Binds the login screen's views into a LoginAct. The constructor looks up thirteen views by
 * resource id inside a source view and stores each one, cast to the requested class, in the
 * activity field of the same name. unbind later sets all of those fields back to null. The
 * one-argument constructor searches the activity's window decor view, so it has to run after the
 * content view is in place. An instance can be unbound once; a second call throws.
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

public class LoginAct_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it becomes null once unbind has run, which is what the
   * guard in unbind tests.
   */
  private LoginAct target;

  @UiThread
  public LoginAct_ViewBinding(LoginAct target) {
    // The decor view is the root of the whole window, so any id in the inflated layout, including
    // the action bar items, can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginAct_ViewBinding(LoginAct target, View source) {
    this.target = target;

    // If an id is absent from source or the view is not of the given class, the lookup throws, and
    // the quoted string names the field in that error.
    target.mtv_back = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_back, "field 'mtv_back'", TextView.class);
    target.mbt_login = Utils.findRequiredViewAsType(source, R.id.btn_login_ok, "field 'mbt_login'", TextView.class);
    target.met_phone = Utils.findRequiredViewAsType(source, R.id.et_login_phone, "field 'met_phone'", ClearableEditText.class);
    target.miv_qq = Utils.findRequiredViewAsType(source, R.id.img_login_qq, "field 'miv_qq'", ImageView.class);
    target.miv_sina = Utils.findRequiredViewAsType(source, R.id.img_login_sina, "field 'miv_sina'", ImageView.class);
    target.miv_wechat = Utils.findRequiredViewAsType(source, R.id.img_login_wechat, "field 'miv_wechat'", ImageView.class);
    target.miv_taobao = Utils.findRequiredViewAsType(source, R.id.img_login_taobao, "field 'miv_taobao'", ImageView.class);
    target.mtv_title = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_back_title, "field 'mtv_title'", TextView.class);
    target.mtv_protocol = Utils.findRequiredViewAsType(source, R.id.tv_login_protocol, "field 'mtv_protocol'", TextView.class);
    target.mtv_right = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_right_title, "field 'mtv_right'", TextView.class);
    target.met_password = Utils.findRequiredViewAsType(source, R.id.et_login_password, "field 'met_password'", ClearableEditText.class);
    target.mtv_forget = Utils.findRequiredViewAsType(source, R.id.tv_login_forget, "field 'mtv_forget'", TextView.class);
    target.mtv_verify_code = Utils.findRequiredViewAsType(source, R.id.tv_login_verify_code, "field 'mtv_verify_code'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind fails at the check above instead of running
    // the nulling again.
    this.target = null;

    target.mtv_back = null;
    target.mbt_login = null;
    target.met_phone = null;
    target.miv_qq = null;
    target.miv_sina = null;
    target.miv_wechat = null;
    target.miv_taobao = null;
    target.mtv_title = null;
    target.mtv_protocol = null;
    target.mtv_right = null;
    target.met_password = null;
    target.mtv_forget = null;
    target.mtv_verify_code = null;
  }
}
