/*
 * Shows a centered dialog with a custom layout in the CustomProgressDialog style. The dialog
 * closes itself as soon as its window loses focus.
 */
package com.rensafen.wozheka.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.rensafen.wozheka.R;

public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context) {
		this(context, R.style.CustomProgressDialog, null);
	}

	public MyProgressDialog(Context context, int theme, String strMessage) {
		super(context, theme);
		this.setContentView(R.layout.customprogressdialog);
		this.getWindow().getAttributes().gravity = Gravity.CENTER;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Any loss of focus closes the dialog, including another window coming on top.
		if (!hasFocus) {
			dismiss();
		}
	}
	
}
