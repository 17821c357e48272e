/*
 * Binds the five views of a goods grid item to a GoodsAdapter.ViewHolder: two ImageViews and three
 * TextViews. The constructor looks each up by id in the row and assigns it to the matching field.
 * unbind nulls them and clears the holder reference, so calling it twice throws
 * IllegalStateException.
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

public class GoodsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GoodsAdapter.ViewHolder target;

  @UiThread
  public GoodsAdapter$ViewHolder_ViewBinding(GoodsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws if the id is missing or has another view type, naming the quoted field.
    target.iv_image = Utils.findRequiredViewAsType(source, R.id.iv_goods_image, "field 'iv_image'", ImageView.class);
    target.iv_type = Utils.findRequiredViewAsType(source, R.id.iv_goods_type, "field 'iv_type'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_goods_title, "field 'tv_title'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_goods_price, "field 'tv_price'", TextView.class);
    target.tv_rob = Utils.findRequiredViewAsType(source, R.id.tv_goods_rob, "field 'tv_rob'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes a repeated unbind fail at the check above.
    this.target = null;

    target.iv_image = null;
    target.iv_type = null;
    target.tv_title = null;
    target.tv_price = null;
    target.tv_rob = null;
  }
}
