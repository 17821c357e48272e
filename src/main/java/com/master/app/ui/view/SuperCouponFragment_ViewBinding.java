/*
 * Fills SuperCouponFragment's four @BindView fields (the tab strip, the recommendation label, the
 * pager and the more button) from the inflated view. Each is looked up by id and checked against
 * its declared type, and all four are cleared on unbind. target is nulled after the first unbind,
 * so a second call throws IllegalStateException instead of clearing again.
 */
package com.master.app.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.app.R;
import com.master.common.widget.PagerSlidingTabStrip;

public class SuperCouponFragment_ViewBinding implements Unbinder {
  private SuperCouponFragment target;

  @UiThread
  public SuperCouponFragment_ViewBinding(SuperCouponFragment target, View source) {
    this.target = target;

    target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.ps_coupon_tab, "field 'mTabStrip'", PagerSlidingTabStrip.class);
    target.mtv_groom = Utils.findRequiredViewAsType(source, R.id.tv_coupon_groom, "field 'mtv_groom'", TextView.class);
    target.mvp_content = Utils.findRequiredViewAsType(source, R.id.vp_coupon_content, "field 'mvp_content'", ViewPager.class);
    target.mtv_more = Utils.findRequiredViewAsType(source, R.id.iv_coupon_more, "field 'mtv_more'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuperCouponFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabStrip = null;
    target.mtv_groom = null;
    target.mvp_content = null;
    target.mtv_more = null;
  }
}
