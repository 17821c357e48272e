/*
 * Connects CouponSearchListAct's five view fields, including the ViewPager, to views found by id
 * under a root view, and clears them on unbind. The one-argument constructor uses the window's
 * decor view as the root. findRequiredViewAsType throws with the field name when a view is missing
 * or has another type.
 */
package com.master.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.app.R;
import com.master.app.ui.widget.ClearableEditText;

public class CouponSearchListAct_ViewBinding implements Unbinder {
  private CouponSearchListAct target;

  @UiThread
  public CouponSearchListAct_ViewBinding(CouponSearchListAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CouponSearchListAct_ViewBinding(CouponSearchListAct target, View source) {
    this.target = target;

    target.met_search = Utils.findRequiredViewAsType(source, R.id.et_coupon_search, "field 'met_search'", ClearableEditText.class);
    target.mtv_search = Utils.findRequiredViewAsType(source, R.id.tv_coupon_search, "field 'mtv_search'", TextView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_coupon_back, "field 'iv_back'", ImageView.class);
    target.mvp_content = Utils.findRequiredViewAsType(source, R.id.vp_coupon_content, "field 'mvp_content'", ViewPager.class);
    target.mtv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_coupon_cancel, "field 'mtv_cancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponSearchListAct target = this.target;
    // Calling unbind twice throws, because target is set to null on the first call. Setting the
    // fields to null afterward releases the views the activity held.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.met_search = null;
    target.mtv_search = null;
    target.iv_back = null;
    target.mvp_content = null;
    target.mtv_cancel = null;
  }
}
