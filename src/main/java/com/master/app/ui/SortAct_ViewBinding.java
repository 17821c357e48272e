/*
 * Finds the five views of the sort search screen and assigns them to the matching SortAct fields,
 * then sets those fields to null on unbind. The single-argument constructor searches the
 * activity's decor view, and the two-argument one searches the view it is given.
 */
package com.master.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.app.R;
import com.master.app.ui.widget.NoScrollViewPager;
import com.master.common.widget.PagerSlidingTabStrip;

public class SortAct_ViewBinding implements Unbinder {
  private SortAct target;

  @UiThread
  public SortAct_ViewBinding(SortAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SortAct_ViewBinding(SortAct target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view is of another class, so the layout and
    // the field types must agree.
    target.mtv_back = Utils.findRequiredViewAsType(source, R.id.tv_search_back, "field 'mtv_back'", ImageView.class);
    target.met_search = Utils.findRequiredViewAsType(source, R.id.et_search_search, "field 'met_search'", EditText.class);
    target.mbt_search = Utils.findRequiredViewAsType(source, R.id.bt_search_search, "field 'mbt_search'", Button.class);
    target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.ps_search_tab, "field 'mTabStrip'", PagerSlidingTabStrip.class);
    target.mvp_content = Utils.findRequiredViewAsType(source, R.id.vp_search_content, "field 'mvp_content'", NoScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // unbind works only once; a second call throws because target is already null.
    SortAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mtv_back = null;
    target.met_search = null;
    target.mbt_search = null;
    target.mTabStrip = null;
    target.mvp_content = null;
  }
}
