/*
 * Binds the six views of an order list row to an OrderAdapter.ViewHolder: five TextViews and the
 * status Button. The constructor looks each up by id in the row, the time under
 * adapter_order_time, and assigns it to its field. unbind nulls every field and clears the holder
 * reference, so a second call throws IllegalStateException.
 */
package com.master.app.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.app.R;

public class OrderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderAdapter.ViewHolder target;

  @UiThread
  public OrderAdapter$ViewHolder_ViewBinding(OrderAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is of another type, naming the quoted
    // field in the error.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_order_name, "field 'tv_name'", TextView.class);
    target.tv_sn = Utils.findRequiredViewAsType(source, R.id.tv_order_sn, "field 'tv_sn'", TextView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_order_money, "field 'tv_money'", TextView.class);
    target.tv_jibao = Utils.findRequiredViewAsType(source, R.id.tv_order_jibao, "field 'tv_jibao'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.adapter_order_time, "field 'tv_time'", TextView.class);
    target.bt_status = Utils.findRequiredViewAsType(source, R.id.bt_order_status, "field 'bt_status'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference before the fields makes a repeated unbind fail the check above.
    this.target = null;

    target.tv_name = null;
    target.tv_sn = null;
    target.tv_money = null;
    target.tv_jibao = null;
    target.tv_time = null;
    target.bt_status = null;
  }
}
