/*
 * Binds eleven views of the web goods page to TaoGoodsAct fields: the container, the progress bar,
 * the title bar controls, the share icons and the rebate container. It sets those fields to null
 * again on unbind. The single-argument constructor searches the activity's decor view, and the
 * other searches a given root. After unbind, reading any of these fields gives null.
 */
package com.master.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.app.R;

public class TaoGoodsAct_ViewBinding implements Unbinder {
  private TaoGoodsAct target;

  @UiThread
  public TaoGoodsAct_ViewBinding(TaoGoodsAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaoGoodsAct_ViewBinding(TaoGoodsAct target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view is not of the stated class, and the
    // quoted field name appears in the message.
    target.mll_container = Utils.findRequiredViewAsType(source, R.id.ll_webtao_container, "field 'mll_container'", LinearLayout.class);
    target.mpb_progress = Utils.findRequiredViewAsType(source, R.id.pb_webtao_progress, "field 'mpb_progress'", ProgressBar.class);
    // The back control is bound as a TextView here, so the layout must declare a TextView (or
    // subclass) under this id.
    target.mtv_back = Utils.findRequiredViewAsType(source, R.id.tv_back_webview_tao, "field 'mtv_back'", TextView.class);
    target.mtv_title = Utils.findRequiredViewAsType(source, R.id.tv_title_webview_tao, "field 'mtv_title'", TextView.class);
    target.miv_right = Utils.findRequiredViewAsType(source, R.id.iv_refresh_webview_tao, "field 'miv_right'", ImageView.class);
    target.mtv_exit = Utils.findRequiredViewAsType(source, R.id.tv_exit_webview_tao, "field 'mtv_exit'", TextView.class);
    target.mll_refresh = Utils.findRequiredViewAsType(source, R.id.ll_container_refresh, "field 'mll_refresh'", LinearLayout.class);
    target.miv_share = Utils.findRequiredViewAsType(source, R.id.iv_webview_share, "field 'miv_share'", ImageView.class);
    target.miv_share_tips = Utils.findRequiredViewAsType(source, R.id.iv_share_tips, "field 'miv_share_tips'", ImageView.class);
    target.mtv_share_title = Utils.findRequiredViewAsType(source, R.id.tv_share_title, "field 'mtv_share_title'", TextView.class);
    target.mll_rebate_container = Utils.findRequiredViewAsType(source, R.id.ll_share_rebate_container, "field 'mll_rebate_container'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // unbind may run only once, because target is read and nulled first and a second call then
    // throws.
    TaoGoodsAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is cleared here, so a view added above needs a
    // matching null line.
    target.mll_container = null;
    target.mpb_progress = null;
    target.mtv_back = null;
    target.mtv_title = null;
    target.miv_right = null;
    target.mtv_exit = null;
    target.mll_refresh = null;
    target.miv_share = null;
    target.miv_share_tips = null;
    target.mtv_share_title = null;
    target.mll_rebate_container = null;
  }
}
