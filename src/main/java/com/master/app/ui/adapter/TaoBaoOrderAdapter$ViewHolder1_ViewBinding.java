/*
 * Looks up each view of a ViewHolder1 row in the given root view and stores it in the matching
 * holder field, then clears those fields again in unbind. The target reference is the only state
 * the constructor and unbind share: the constructor sets it, and unbind may run only once per
 * binding.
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
import com.master.common.widget.xlistview.SwipeListLayout;

public class TaoBaoOrderAdapter$ViewHolder1_ViewBinding implements Unbinder {
  /**
   * Holds the holder between binding and unbinding; a null value marks the binding as already
   * cleared.
   */
  private TaoBaoOrderAdapter.ViewHolder1 target;

  @UiThread
  public TaoBaoOrderAdapter$ViewHolder1_ViewBinding(TaoBaoOrderAdapter.ViewHolder1 target,
      View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the field, using the quoted description,
    // when the id is missing from the row layout or the view is not of the requested class. A
    // layout change therefore fails here at bind time rather than later in the adapter.
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'tv_number'", TextView.class);
    target.iv_image = Utils.findRequiredViewAsType(source, R.id.iv_order_src, "field 'iv_image'", ImageView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_order_content, "field 'tv_content'", TextView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_order_date, "field 'tv_date'", TextView.class);
    target.tv_total = Utils.findRequiredViewAsType(source, R.id.tv_order_total, "field 'tv_total'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_order_price, "field 'tv_price'", TextView.class);
    target.tv_rebate = Utils.findRequiredViewAsType(source, R.id.tv_order_rebate, "field 'tv_rebate'", TextView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_order_sharemoney, "field 'tv_money'", TextView.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tv_status'", TextView.class);
    // vw_line and vw_blank are kept as plain View, so only their presence is checked, not their
    // type.
    target.vw_line = Utils.findRequiredView(source, R.id.vw_order_line, "field 'vw_line'");
    target.tv_share = Utils.findRequiredViewAsType(source, R.id.tv_order_share, "field 'tv_share'", TextView.class);
    target.vw_blank = Utils.findRequiredView(source, R.id.vw_order_blank, "field 'vw_blank'");
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_order_content, "field 'll_content'", SwipeListLayout.class);
    target.rl_main = Utils.findRequiredViewAsType(source, R.id.rl_order_main, "field 'rl_main'", RelativeLayout.class);
    target.tv_delete = Utils.findRequiredViewAsType(source, R.id.tv_order_delete, "field 'tv_delete'", TextView.class);
    target.tv_share_to_friends = Utils.findRequiredViewAsType(source, R.id.tv_share_to_friends, "field 'tv_share_to_friends'", TextView.class);
    target.tv_buy_again = Utils.findRequiredViewAsType(source, R.id.tv_buy_again, "field 'tv_buy_again'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaoBaoOrderAdapter.ViewHolder1 target = this.target;
    // A second unbind finds the target already null and throws, so each binding is cleared at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the row views, so the holder no longer
    // keeps them alive.
    target.tv_number = null;
    target.iv_image = null;
    target.tv_content = null;
    target.tv_date = null;
    target.tv_total = null;
    target.tv_price = null;
    target.tv_rebate = null;
    target.tv_money = null;
    target.tv_status = null;
    target.vw_line = null;
    target.tv_share = null;
    target.vw_blank = null;
    target.ll_content = null;
    target.rl_main = null;
    target.tv_delete = null;
    target.tv_share_to_friends = null;
    target.tv_buy_again = null;
  }
}
