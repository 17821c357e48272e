/*
 * Binds RebateDrawAct's progress bar and WebView fields by view id, and unbind clears them again.
 * A second unbind throws.
 */
package com.master.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.app.R;

public class RebateDrawAct_ViewBinding implements Unbinder {
    private RebateDrawAct target;

    @UiThread
    public RebateDrawAct_ViewBinding(RebateDrawAct target) {
        // Without an explicit source view, lookups start from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RebateDrawAct_ViewBinding(RebateDrawAct target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has a different type,
        // naming the field in the message.
        target.mProgressDialog = Utils.findRequiredViewAsType(source, R.id.activity_reward_progess, "field 'mProgressDialog'", ProgressBar.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.activity_reward_web, "field 'mWebView'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RebateDrawAct target = this.target;
        // target is cleared before the fields, so a second unbind reaches this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressDialog = null;
        target.mWebView = null;
    }
}
