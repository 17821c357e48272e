/*
 * Binds HelpCenterAct's content TextView by id, from the decor view or from a given root, and
 * nulls it on unbind.
 */
package com.master.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.app.R;

public class HelpCenterAct_ViewBinding implements Unbinder {
  private HelpCenterAct target;

  @UiThread
  public HelpCenterAct_ViewBinding(HelpCenterAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpCenterAct_ViewBinding(HelpCenterAct target, View source) {
    this.target = target;

    // Throws if tv_help_content is missing or is not a TextView.
    target.mtv_content = Utils.findRequiredViewAsType(source, R.id.tv_help_content, "field 'mtv_content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpCenterAct target = this.target;
    // Detaching the target first makes a second unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mtv_content = null;
  }
}
