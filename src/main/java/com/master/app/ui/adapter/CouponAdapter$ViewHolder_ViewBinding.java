/*
 * Binds the six views of a coupon list row to a CouponAdapter.ViewHolder and later releases them.
 * The constructor finds each view by id in the row and assigns it, cast to ImageView or TextView,
 * to the matching holder field. unbind nulls the same six fields and clears the holder reference,
 * so a second call throws IllegalStateException.
 */
package com.master.app.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.app.R;

public class CouponAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CouponAdapter.ViewHolder target;

  @UiThread
  public CouponAdapter$ViewHolder_ViewBinding(CouponAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or of another type, naming the quoted field.
    target.iv_image = Utils.findRequiredViewAsType(source, R.id.iv_coupon_image, "field 'iv_image'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_coupon_title, "field 'tv_title'", TextView.class);
    target.tv_ago = Utils.findRequiredViewAsType(source, R.id.tv_coupon_before, "field 'tv_ago'", TextView.class);
    target.tv_after = Utils.findRequiredViewAsType(source, R.id.tv_coupon_after, "field 'tv_after'", TextView.class);
    target.tv_coupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon_money, "field 'tv_coupon'", TextView.class);
    target.tv_rebate = Utils.findRequiredViewAsType(source, R.id.tv_coupon_rebate, "field 'tv_rebate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference first is what makes a second unbind fail the check above.
    this.target = null;

    target.iv_image = null;
    target.tv_title = null;
    target.tv_ago = null;
    target.tv_after = null;
    target.tv_coupon = null;
    target.tv_rebate = null;
  }
}
