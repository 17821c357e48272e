/*
 * Binds the child fragment's list view: the constructor looks up the required XListView by ID and
 * assigns it to mListView. unbind clears that field.
 */
package com.master.app.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.app.R;
import com.master.common.widget.xlistview.XListView;

public class TaoBaoOrderChildFragment_ViewBinding implements Unbinder {
    private TaoBaoOrderChildFragment target;

    @UiThread
    public TaoBaoOrderChildFragment_ViewBinding(TaoBaoOrderChildFragment target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_listview_content, "field 'mListView'", XListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TaoBaoOrderChildFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call throw IllegalStateException.
        this.target = null;

        target.mListView = null;
    }
}
