/*
 * Connects MessageInBoxFragment.mListView to the XListView with id lv_listview_content in the
 * given view, and clears it again. unbind drops the fragment and nulls the field, and a second
 * unbind throws IllegalStateException.
 */
package com.master.app.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.app.R;
import com.master.common.widget.xlistview.XListView;

public class MessageInBoxFragment_ViewBinding implements Unbinder {
  private MessageInBoxFragment target;

  @UiThread
  public MessageInBoxFragment_ViewBinding(MessageInBoxFragment target, View source) {
    this.target = target;

    // Fails when the id is missing or the view is not an XListView; the quoted field name goes
    // into that error message.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_listview_content, "field 'mListView'", XListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageInBoxFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
