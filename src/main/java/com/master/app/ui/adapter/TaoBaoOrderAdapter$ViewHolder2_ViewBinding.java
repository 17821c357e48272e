/*
 * Fills the six view fields of a ViewHolder2 row from the given root view and clears them in
 * unbind. It uses the same lookup-then-clear sequence as the ViewHolder1 binding, but with a
 * smaller set of ids.
 */
package com.master.app.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.app.R;

public class TaoBaoOrderAdapter$ViewHolder2_ViewBinding implements Unbinder {
  private TaoBaoOrderAdapter.ViewHolder2 target;

  @UiThread
  public TaoBaoOrderAdapter$ViewHolder2_ViewBinding(TaoBaoOrderAdapter.ViewHolder2 target,
      View source) {
    this.target = target;

    // A missing id or a wrong view class throws an IllegalStateException naming the field, so the
    // inflated layout must contain all six ids.
    target.iv_image = Utils.findRequiredViewAsType(source, R.id.iv_order_src, "field 'iv_image'", ImageView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_order_date, "field 'tv_date'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_order_content, "field 'tv_content'", TextView.class);
    target.tv_total = Utils.findRequiredViewAsType(source, R.id.tv_order_total, "field 'tv_total'", TextView.class);
    target.rl_main = Utils.findRequiredViewAsType(source, R.id.rl_order_main, "field 'rl_main'", RelativeLayout.class);
    target.tv_delete = Utils.findRequiredViewAsType(source, R.id.tv_order_delete, "field 'tv_delete'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaoBaoOrderAdapter.ViewHolder2 target = this.target;
    // Throws on a second call, because the first call already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_image = null;
    target.tv_date = null;
    target.tv_content = null;
    target.tv_total = null;
    target.rl_main = null;
    target.tv_delete = null;
  }
}
