/*
 * Binds the five views of a brand list row to a BrandAdapter.ViewHolder and later releases them.
 * The constructor finds each view by id in the row and assigns it, cast to its type, to the
 * matching holder field. unbind nulls those fields and drops the holder reference, so a second
 * call throws IllegalStateException.
 */
package com.master.app.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.app.R;

public class BrandAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BrandAdapter.ViewHolder target;

  @UiThread
  public BrandAdapter$ViewHolder_ViewBinding(BrandAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and names
    // the quoted field in that error.
    target.iv_image = Utils.findRequiredViewAsType(source, R.id.iv_brand_brand, "field 'iv_image'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_brand_name, "field 'tv_name'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_brand_content, "field 'tv_content'", TextView.class);
    target.tv_rebate = Utils.findRequiredViewAsType(source, R.id.tv_brand_rebate, "field 'tv_rebate'", TextView.class);
    target.tv_btn = Utils.findRequiredViewAsType(source, R.id.tv_brand_shop, "field 'tv_btn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BrandAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before nulling the fields is what makes a repeated unbind fail at the
    // check above.
    this.target = null;

    target.iv_image = null;
    target.tv_name = null;
    target.tv_content = null;
    target.tv_rebate = null;
    target.tv_btn = null;
  }
}
