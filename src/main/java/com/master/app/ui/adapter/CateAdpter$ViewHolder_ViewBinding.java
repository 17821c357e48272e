/*
 * Binds the single title TextView of a category grid item to CateAdpter.ViewHolder, and unbind
 * nulls it again, throwing IllegalStateException if unbind runs twice.
 */
package com.master.app.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.app.R;

public class CateAdpter$ViewHolder_ViewBinding implements Unbinder {
  private CateAdpter.ViewHolder target;

  @UiThread
  public CateAdpter$ViewHolder_ViewBinding(CateAdpter.ViewHolder target, View source) {
    this.target = target;

    // Throws if the id is missing or is not a TextView.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_cate_title, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CateAdpter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
  }
}
