/*
 * Wires SearchAct's back image, search field, list, search button and cancel button into its
 * fields, and clears them on unbind. Looking up these views is required, so a missing id or a
 * wrong view type fails at bind time. The single-argument constructor searches the activity's
 * decor view, and unbind may be called only once.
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
import com.master.common.widget.xlistview.XListView;

public class SearchAct_ViewBinding implements Unbinder {
  private SearchAct target;

  @UiThread
  public SearchAct_ViewBinding(SearchAct target) {
    // Uses the decor view as the root, so the layout must already be inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchAct_ViewBinding(SearchAct target, View source) {
    this.target = target;

    target.miv_back = Utils.findRequiredViewAsType(source, R.id.iv_coupon_back, "field 'miv_back'", ImageView.class);
    target.met_search = Utils.findRequiredViewAsType(source, R.id.et_coupon_search, "field 'met_search'", ClearableEditText.class);
    target.mlistview = Utils.findRequiredViewAsType(source, R.id.lv_search_listview, "field 'mlistview'", XListView.class);
    target.mtv_search = Utils.findRequiredViewAsType(source, R.id.tv_coupon_search, "field 'mtv_search'", TextView.class);
    target.mtv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_coupon_cancel, "field 'mtv_cancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAct target = this.target;
    // Clearing target before the fields makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.miv_back = null;
    target.met_search = null;
    target.mlistview = null;
    target.mtv_search = null;
    target.mtv_cancel = null;
  }
}
