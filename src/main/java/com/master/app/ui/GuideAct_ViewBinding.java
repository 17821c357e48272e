/*
 * Looks up GuideAct's pager, three dot images, start image and dot row by id, either in the
 * activity's decor view or in a given root, and assigns them to its fields. unbind nulls all six
 * and drops the target.
 */
package com.master.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.app.R;

public class GuideAct_ViewBinding implements Unbinder {
  private GuideAct target;

  @UiThread
  public GuideAct_ViewBinding(GuideAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuideAct_ViewBinding(GuideAct target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view has another type, so the layout must
    // supply all six views.
    target.mvp_container = Utils.findRequiredViewAsType(source, R.id.vp_guide_container, "field 'mvp_container'", ViewPager.class);
    target.miv_dot1 = Utils.findRequiredViewAsType(source, R.id.iv_guide_dot1, "field 'miv_dot1'", ImageView.class);
    target.miv_dot2 = Utils.findRequiredViewAsType(source, R.id.iv_guide_dot2, "field 'miv_dot2'", ImageView.class);
    target.miv_dot3 = Utils.findRequiredViewAsType(source, R.id.iv_guide_dot3, "field 'miv_dot3'", ImageView.class);
    target.miv_start = Utils.findRequiredViewAsType(source, R.id.iv_guide_start, "field 'miv_start'", ImageView.class);
    target.mll_dot_content = Utils.findRequiredViewAsType(source, R.id.ll_guide_dot_content, "field 'mll_dot_content'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideAct target = this.target;
    // Unbinding twice is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity holding on to these views.
    target.mvp_container = null;
    target.miv_dot1 = null;
    target.miv_dot2 = null;
    target.miv_dot3 = null;
    target.miv_start = null;
    target.mll_dot_content = null;
  }
}
