/*
 * Binds MailDetailsAct's content text, reply field and Send button by resource id into its fields,
 * and nulls them in unbind. The one-argument constructor searches the window's decor view, so the
 * content view must already be set.
 */
package com.master.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.app.R;

public class MailDetailsAct_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, so a second call throws.
   */
  private MailDetailsAct target;

  @UiThread
  public MailDetailsAct_ViewBinding(MailDetailsAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MailDetailsAct_ViewBinding(MailDetailsAct target, View source) {
    this.target = target;

    // A missing id or a wrong view class makes the lookup throw with the quoted field name.
    target.mtv_content = Utils.findRequiredViewAsType(source, R.id.tv_reply_content, "field 'mtv_content'", TextView.class);
    target.met_content = Utils.findRequiredViewAsType(source, R.id.et_reply_content, "field 'met_content'", EditText.class);
    target.mbt_send = Utils.findRequiredViewAsType(source, R.id.bt_reply_send, "field 'mbt_send'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MailDetailsAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mtv_content = null;
    target.met_content = null;
    target.mbt_send = null;
  }
}
