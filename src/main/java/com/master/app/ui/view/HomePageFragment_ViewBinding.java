/*
 * Connects HomePageFragment's annotated fields to views in an inflated layout and releases them
 * again. The constructor looks each view up by id and casts it to the field's type; unbind nulls
 * the same eight fields.
 */
package com.master.app.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.app.R;
import com.master.common.widget.xlistview.XListView;

public class HomePageFragment_ViewBinding implements Unbinder {
  private HomePageFragment target;

  @UiThread
  public HomePageFragment_ViewBinding(HomePageFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the view is missing or has another
    // type, so the layout must contain all eight ids.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.homepage_search, "field 'etSearch'", EditText.class);
    target.lv_listview = Utils.findRequiredViewAsType(source, R.id.lv_base_listview, "field 'lv_listview'", XListView.class);
    target.mll_refresh = Utils.findRequiredViewAsType(source, R.id.ll_container_refresh, "field 'mll_refresh'", LinearLayout.class);
    target.mpd_anim = Utils.findRequiredViewAsType(source, R.id.pb_container_anim, "field 'mpd_anim'", ProgressBar.class);
    target.mtv_promt = Utils.findRequiredViewAsType(source, R.id.tv_container_promt, "field 'mtv_promt'", TextView.class);
    target.mrl_task = Utils.findRequiredViewAsType(source, R.id.rl_homepage_task, "field 'mrl_task'", LinearLayout.class);
    target.miv_task = Utils.findRequiredViewAsType(source, R.id.iv_homepage_task, "field 'miv_task'", ImageView.class);
    target.mtv_task = Utils.findRequiredViewAsType(source, R.id.tv_homepage_task, "field 'mtv_task'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePageFragment target = this.target;
    // Only one unbind is allowed; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.lv_listview = null;
    target.mll_refresh = null;
    target.mpd_anim = null;
    target.mtv_promt = null;
    target.mrl_task = null;
    target.miv_task = null;
    target.mtv_task = null;
  }
}
