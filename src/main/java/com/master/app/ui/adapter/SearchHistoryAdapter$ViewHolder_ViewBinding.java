/*
 * Binds a holder's single history TextView by id, and Butter Knife throws if the view is missing
 * or of the wrong type. unbind nulls the field, and a second call throws IllegalStateException.
 */
package com.master.app.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.app.R;

public class SearchHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {

    private SearchHistoryAdapter.ViewHolder target;

    @UiThread
    public SearchHistoryAdapter$ViewHolder_ViewBinding(SearchHistoryAdapter.ViewHolder target, View source) {
        this.target = target;
        target.tv_history = Utils.findRequiredViewAsType(source, R.id.tv_search_history, "field 'tv_history'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchHistoryAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what makes a repeat unbind fail the check above.
        this.target = null;

        target.tv_history = null;
    }
}
