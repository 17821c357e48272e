/*
 * Binds GoodsAct's grid and back-to-top image by view id, from the activity's decor view or from a
 * given root, and clears both fields on unbind.
 */
package com.master.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.app.R;
import com.master.common.widget.gridview.XStaggerView;

public class GoodsAct_ViewBinding implements Unbinder {
  private GoodsAct target;

  @UiThread
  public GoodsAct_ViewBinding(GoodsAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoodsAct_ViewBinding(GoodsAct target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or has another type, so a layout without
    // these ids fails here.
    target.mlv_container = Utils.findRequiredViewAsType(source, R.id.tv_goods_container, "field 'mlv_container'", XStaggerView.class);
    target.miv_top = Utils.findRequiredViewAsType(source, R.id.iv_goods_top, "field 'miv_top'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsAct target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mlv_container = null;
    target.miv_top = null;
  }
}
