/*
 * Assigns WebAct's five bound view fields by id from a source view and clears them on unbind. The
 * one-argument constructor searches the window's decor view, and findRequiredViewAsType throws
 * when an id is missing or has the wrong type. unbind works once; a second call throws
 * IllegalStateException because target is nulled first.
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

public class WebAct_ViewBinding implements Unbinder {
  private WebAct target;

  @UiThread
  public WebAct_ViewBinding(WebAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebAct_ViewBinding(WebAct target, View source) {
    this.target = target;

    target.miv_back = Utils.findRequiredViewAsType(source, R.id.iv_actionbar_back, "field 'miv_back'", ImageView.class);
    target.mtv_title = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'mtv_title'", TextView.class);
    target.miv_right = Utils.findRequiredViewAsType(source, R.id.iv_actionbar_right, "field 'miv_right'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_webview_progress, "field 'mProgressBar'", ProgressBar.class);
    target.mll_content = Utils.findRequiredViewAsType(source, R.id.ll_webview_content, "field 'mll_content'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    WebAct target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.miv_back = null;
    target.mtv_title = null;
    target.miv_right = null;
    target.mProgressBar = null;
    target.mll_content = null;
  }
}
