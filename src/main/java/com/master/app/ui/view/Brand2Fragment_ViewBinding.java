/*
 * Looks up the fragment's three action bar views by id in the inflated layout and stores them in
 * its fields, after the base class has bound its own views. unbind clears those fields before the
 * base class releases the rest.
 */
package com.master.app.ui.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.master.app.R;
import com.master.common.base.listview.BaselistFragment_ViewBinding;

public class Brand2Fragment_ViewBinding extends BaselistFragment_ViewBinding {
  private Brand2Fragment target;

  @UiThread
  public Brand2Fragment_ViewBinding(Brand2Fragment target, View source) {
    super(target, source);
    this.target = target;

    target.miv_back = Utils.findRequiredViewAsType(source, R.id.iv_actionbar_back, "field 'miv_back'", ImageView.class);
    target.mtv_title = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'mtv_title'", TextView.class);
    target.mrl_container = Utils.findRequiredViewAsType(source, R.id.rl_actionbar_container, "field 'mrl_container'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    Brand2Fragment target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.miv_back = null;
    target.mtv_title = null;
    target.mrl_container = null;

    super.unbind();
  }
}
