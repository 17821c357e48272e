/*
 * Fills SortFragment's two @BindView fields from the inflated view by id and type, and clears them
 * on unbind. Because target is nulled after the first unbind, a second call throws
 * IllegalStateException.
 */
package com.master.app.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.app.R;
import com.master.common.widget.xlistview.XListView;

public class SortFragment_ViewBinding implements Unbinder {
  private SortFragment target;

  @UiThread
  public SortFragment_ViewBinding(SortFragment target, View source) {
    this.target = target;

    target.mlv_list = Utils.findRequiredViewAsType(source, R.id.lv_search_list, "field 'mlv_list'", XListView.class);
    target.mtv_promt = Utils.findRequiredViewAsType(source, R.id.tv_container_promt, "field 'mtv_promt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SortFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mlv_list = null;
    target.mtv_promt = null;
  }
}
