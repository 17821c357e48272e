/*
 * Binding helper for WeChatLoginAct: the constructor finds seven views by id under a root and
 * assigns them to the activity's fields, and unbind nulls them. Only those views are bound; the
 * dialog's ll_login_* views are not.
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

public class WeChatLoginAct_ViewBinding implements Unbinder {
  private WeChatLoginAct target;

  @UiThread
  public WeChatLoginAct_ViewBinding(WeChatLoginAct target) {
    // Without an explicit root the window's decor view is searched, which holds the full layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeChatLoginAct_ViewBinding(WeChatLoginAct target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or has the wrong view class, naming the field in the
    // error.
    target.mtv_back = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_back, "field 'mtv_back'", TextView.class);
    target.mtv_title = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_back_title, "field 'mtv_title'", TextView.class);
    target.mtv_right = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_right_title, "field 'mtv_right'", TextView.class);
    target.miv_weixin_login = Utils.findRequiredViewAsType(source, R.id.iv_wechat_login, "field 'miv_weixin_login'", ImageView.class);
    target.mtv_weixin_login = Utils.findRequiredViewAsType(source, R.id.tv_wechat_login, "field 'mtv_weixin_login'", TextView.class);
    target.mtv_protocol = Utils.findRequiredViewAsType(source, R.id.tv_login_protocol, "field 'mtv_protocol'", TextView.class);
    target.mtv_other_login = Utils.findRequiredViewAsType(source, R.id.tv_other_login, "field 'mtv_other_login'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeChatLoginAct target = this.target;
    // A repeated unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled, so any later access to these views in the activity gets null.
    target.mtv_back = null;
    target.mtv_title = null;
    target.mtv_right = null;
    target.miv_weixin_login = null;
    target.mtv_weixin_login = null;
    target.mtv_protocol = null;
    target.mtv_other_login = null;
  }
}
