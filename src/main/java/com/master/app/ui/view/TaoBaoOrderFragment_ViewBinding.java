/*
 * Connects the parent order fragment to its layout. The constructor finds four required views by
 * ID, the pager, tab strip, tracking row and its title, and assigns them to the fragment's fields.
 * unbind nulls all four and throws IllegalStateException on a second call, since target is cleared
 * first.
 */
package com.master.app.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.app.R;
import com.master.app.ui.widget.NoScrollViewPager;
import com.master.common.widget.PagerSlidingTabStrip;

public class TaoBaoOrderFragment_ViewBinding implements Unbinder {
    private TaoBaoOrderFragment target;

    @UiThread
    public TaoBaoOrderFragment_ViewBinding(TaoBaoOrderFragment target, View source) {
        this.target = target;

        // Each lookup fails with an exception if its ID is missing from the layout or the view has
        // a different type.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager_order_taoabo, "field 'mViewPager'", NoScrollViewPager.class);
        target.mTabs = Utils.findRequiredViewAsType(source, R.id.tab_order_taobao, "field 'mTabs'", PagerSlidingTabStrip.class);
        target.mrl_order_tracking = Utils.findRequiredViewAsType(source, R.id.rl_order_tracking, "field 'mrl_order_tracking'", RelativeLayout.class);
        target.mtv_title = Utils.findRequiredViewAsType(source, R.id.tv_order_tracking_title, "field 'mtv_title'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TaoBaoOrderFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mTabs = null;
        target.mrl_order_tracking = null;
        target.mtv_title = null;
    }
}
