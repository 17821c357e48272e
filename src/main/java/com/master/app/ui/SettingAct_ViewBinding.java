/*
 * Binds the six views of the settings screen onto SettingAct fields and clears them again,
 * following ButterKnife's Unbinder contract. The one-argument constructor looks the views up in
 * the activity window's decor view. The two-argument constructor does the lookups under any given
 * root view. unbind may run only once after either constructor.
 */
package com.master.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.app.R;

public class SettingAct_ViewBinding implements Unbinder {
  private SettingAct target;

  @UiThread
  public SettingAct_ViewBinding(SettingAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingAct_ViewBinding(SettingAct target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class; the quoted
    // text names the field in that error message.
    target.mll_check = Utils.findRequiredViewAsType(source, R.id.ll_setting_check, "field 'mll_check'", LinearLayout.class);
    target.mtv_version = Utils.findRequiredViewAsType(source, R.id.tv_setting_version, "field 'mtv_version'", TextView.class);
    target.mll_help = Utils.findRequiredViewAsType(source, R.id.ll_setting_help, "field 'mll_help'", LinearLayout.class);
    target.mll_clear = Utils.findRequiredViewAsType(source, R.id.ll_setting_clear, "field 'mll_clear'", LinearLayout.class);
    target.mtv_cache = Utils.findRequiredViewAsType(source, R.id.tv_setting_clear, "field 'mtv_cache'", TextView.class);
    target.mbt_logout = Utils.findRequiredViewAsType(source, R.id.bt_setting_logout, "field 'mbt_logout'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target and then nulling it makes a second unbind call throw IllegalStateException,
    // rather than clearing the fields again.
    SettingAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mll_check = null;
    target.mtv_version = null;
    target.mll_help = null;
    target.mll_clear = null;
    target.mtv_cache = null;
    target.mbt_logout = null;
  }
}
