/*
 * Connects CouponSearchAct's five view fields to views found by id under a root view, and clears
 * them again on unbind. The one-argument constructor uses the activity window's decor view as that
 * root. findRequiredViewAsType throws an exception naming the field if a view is missing or has
 * the wrong type.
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
import com.zhy.view.flowlayout.TagFlowLayout;

public class CouponSearchAct_ViewBinding implements Unbinder {
  private CouponSearchAct target;

  @UiThread
  public CouponSearchAct_ViewBinding(CouponSearchAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CouponSearchAct_ViewBinding(CouponSearchAct target, View source) {
    this.target = target;

    target.met_search = Utils.findRequiredViewAsType(source, R.id.et_coupon_search, "field 'met_search'", ClearableEditText.class);
    target.mtv_search = Utils.findRequiredViewAsType(source, R.id.tv_coupon_search, "field 'mtv_search'", TextView.class);
    target.mtv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_coupon_cancel, "field 'mtv_cancel'", TextView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_coupon_back, "field 'iv_back'", ImageView.class);
    target.mfl_keyword = Utils.findRequiredViewAsType(source, R.id.tl_coupon_flowLayout, "field 'mfl_keyword'", TagFlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponSearchAct target = this.target;
    // A second unbind throws, because target is cleared on the first call. The fields are then set
    // to null so the activity no longer holds its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.met_search = null;
    target.mtv_search = null;
    target.mtv_cancel = null;
    target.iv_back = null;
    target.mfl_keyword = null;
  }
}
