/*
 * Finds the fragment's four views by id in the given root view and stores them in its fields.
 * unbind clears those fields and can succeed only once. Construction fails if any view is missing
 * or has the wrong type.
 */
package com.master.common.base.listview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.app.R;
import com.master.common.widget.xlistview.XListView;

public class BaselistFragment_ViewBinding implements Unbinder {
  private BaselistFragment target;

  @UiThread
  public BaselistFragment_ViewBinding(BaselistFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class. The
    // field description is used in that error message.
    target.mll_refresh = Utils.findRequiredViewAsType(source, R.id.ll_container_refresh, "field 'mll_refresh'", LinearLayout.class);
    target.mpd_anim = Utils.findRequiredViewAsType(source, R.id.pb_container_anim, "field 'mpd_anim'", ProgressBar.class);
    target.mtv_promt = Utils.findRequiredViewAsType(source, R.id.tv_container_promt, "field 'mtv_promt'", TextView.class);
    target.mlistView = Utils.findRequiredViewAsType(source, R.id.lv_base_listview, "field 'mlistView'", XListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaselistFragment target = this.target;
    // Clearing target before the fields means a second unbind throws IllegalStateException instead
    // of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the fragment no longer holds the views. Any later code that touches
    // them, such as a delayed load callback, would find them null.
    target.mll_refresh = null;
    target.mpd_anim = null;
    target.mtv_promt = null;
    target.mlistView = null;
  }
}
