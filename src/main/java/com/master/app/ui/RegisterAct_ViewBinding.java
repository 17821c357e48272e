/*
 * Wires the registration screen's views into RegisterAct's fields and clears them again on unbind.
 * The constructors look up the action-bar back, right and title texts, the phone and invite
 * inputs, the next button, the protocol text and four social-login images by resource id, then
 * assign each to the activity. unbind drops the target first and then nulls every field, so a
 * binding can be released only once.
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

public class RegisterAct_ViewBinding implements Unbinder {
  private RegisterAct target;

  @UiThread
  public RegisterAct_ViewBinding(RegisterAct target) {
    // Uses the window's decor view as the lookup root, so this constructor needs the activity's
    // content view to be set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterAct_ViewBinding(RegisterAct target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted field name
    // goes into that error message.
    target.mtv_back = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_back, "field 'mtv_back'", TextView.class);
    target.mtv_right = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_right_title, "field 'mtv_right'", TextView.class);
    target.mtv_title = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_back_title, "field 'mtv_title'", TextView.class);
    target.met_phone = Utils.findRequiredViewAsType(source, R.id.et_register_phone, "field 'met_phone'", ClearableEditText.class);
    target.met_invite = Utils.findRequiredViewAsType(source, R.id.et_register_invite, "field 'met_invite'", ClearableEditText.class);
    target.mtv_next = Utils.findRequiredViewAsType(source, R.id.btn_register_next, "field 'mtv_next'", TextView.class);
    target.mtv_protocol = Utils.findRequiredViewAsType(source, R.id.tv_register_protocol, "field 'mtv_protocol'", TextView.class);
    target.miv_qq = Utils.findRequiredViewAsType(source, R.id.img_login_qq, "field 'miv_qq'", ImageView.class);
    target.miv_sina = Utils.findRequiredViewAsType(source, R.id.img_login_sina, "field 'miv_sina'", ImageView.class);
    target.miv_wechat = Utils.findRequiredViewAsType(source, R.id.img_login_wechat, "field 'miv_wechat'", ImageView.class);
    target.miv_taobao = Utils.findRequiredViewAsType(source, R.id.img_login_taobao, "field 'miv_taobao'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterAct target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mtv_back = null;
    target.mtv_right = null;
    target.mtv_title = null;
    target.met_phone = null;
    target.met_invite = null;
    target.mtv_next = null;
    target.mtv_protocol = null;
    target.miv_qq = null;
    target.miv_sina = null;
    target.miv_wechat = null;
    target.miv_taobao = null;
  }
}
