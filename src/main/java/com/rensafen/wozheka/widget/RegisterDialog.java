/*
 * Builds an AlertDialog, shows it right away and replaces its window content with a layout that
 * has a title, a message and two text buttons. Setters then change the texts and click handlers on
 * the visible views. No click handler closes the dialog on its own; callers close it with
 * cancle_dismiss.
 */
package com.rensafen.wozheka.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rensafen.wozheka.R;

public class RegisterDialog{
	private Context context;
	private AlertDialog mDialog;
	private TextView btnLeft, btnRight;
	private TextView titleView, messageView;
	
	public void setMessageRes(int resId){
		messageView.setText(context.getResources().getString(resId));
	}
	
	public void setBtLeftRes(int resId){
		btnLeft.setText(context.getResources().getString(resId));
	}
	
	public void setBtRightRes(int resId){
		btnRight.setText(context.getResources().getString(resId));
	}
	
	public void setTitleRes(int resId){
		titleView.setText(context.getResources().getString(resId));
	}
	
	public void setTitle(String title){
		// A null title keeps the current text, but an empty string clears it.
		if(title != null)
			titleView.setText(title);
	}
	
	/**
	 * show() runs before setContentView and the view lookups, so the title, message and button
	 * fields are set only after the dialog is already on screen.
	 */
	public RegisterDialog(Context context) {
		this.context = context;
		mDialog = new AlertDialog.Builder(context).create();
		mDialog.show();
		Window window = mDialog.getWindow();
		window.setContentView(R.layout.dialog_register);
		titleView = (TextView) window.findViewById(R.id.dialog_register_title);
		messageView = (TextView) window.findViewById(R.id.tv_register_content);
		btnLeft = (TextView) window.findViewById(R.id.tv_register_sure);
		btnRight = (TextView) window.findViewById(R.id.tv_register_cancel);
	}

	public void setRightButton(View.OnClickListener l) {
		btnRight.setOnClickListener(l);
	}

	public void setLeftButton(View.OnClickListener l) {
		btnLeft.setOnClickListener(l);
	}

	public void cancle_dismiss(){
		mDialog.dismiss();
	}
	
}
