/*
 * Binds the nine row views of a search-result holder and clears them again. The constructor looks
 * up each required id in the row view and casts the result to the field's type. Butter Knife
 * throws if an id is missing or the view has the wrong type. unbind nulls every field and works
 * only once.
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

public class SearchAdapter$ViewHolder_ViewBinding implements Unbinder {

    /**
     * Kept until unbind; null means the bindings are already cleared.
     */
    private SearchAdapter.ViewHolder target;

    @UiThread
    public SearchAdapter$ViewHolder_ViewBinding(SearchAdapter.ViewHolder target, View source) {
        this.target = target;
        // The quoted field name is the description Butter Knife puts in its error when this id is
        // absent or the wrong type.
        target.iv_src = Utils.findRequiredViewAsType(source, R.id.iv_search_src, "field 'iv_src'", ImageView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_search_title, "field 'tv_title'", TextView.class);
        target.tv_coupon = Utils.findRequiredViewAsType(source, R.id.tv_search_coupon, "field 'tv_coupon'", TextView.class);
        target.tv_shop = Utils.findRequiredViewAsType(source, R.id.tv_search_shop, "field 'tv_shop'", TextView.class);
        target.tv_sales = Utils.findRequiredViewAsType(source, R.id.tv_search_sales, "field 'tv_sales'", TextView.class);
        target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_search_price, "field 'tv_price'", TextView.class);
        target.tv_coupon_price = Utils.findRequiredViewAsType(source, R.id.tv_search_coupon_price, "field 'tv_coupon_price'", TextView.class);
        target.tv_rebate = Utils.findRequiredViewAsType(source, R.id.tv_search_rebate, "field 'tv_rebate'", TextView.class);
        target.tv_rebate_again = Utils.findRequiredViewAsType(source, R.id.tv_search_rebate_again, "field 'tv_rebate_again'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any repeat call fail the null check above.
        this.target = null;

        target.iv_src = null;
        target.tv_title = null;
        target.tv_coupon = null;
        target.tv_shop = null;
        target.tv_sales = null;
        target.tv_price = null;
        target.tv_coupon_price = null;
        target.tv_rebate = null;
        target.tv_rebate_again = null;
    }
}
