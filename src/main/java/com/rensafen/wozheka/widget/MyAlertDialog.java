/*
 * Builds an AlertDialog, shows it at once and swaps its window content for a custom layout. The
 * setters then change the title, message, button texts, button visibility and click handlers on
 * views the user can already see. All view fields are looked up in the constructor, so the setters
 * work only on a constructed instance. A cancel of the dialog is passed to an optional
 * OnAlertCancelListener. None of the click setters closes the dialog; callers close it with
 * cancle_dismiss.
 */
package com.rensafen.wozheka.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.master.common.utils.LogUtils;
import com.rensafen.wozheka.R;

public class MyAlertDialog{
	private Context context;
	private AlertDialog ad;
	private TextView sure_btn, cancle_btn,tvSingle;
	private TextView titleView, messageView;
	
	private OnAlertCancelListener listener;

	/**
	 * @param title_type
	 * 		0: 提示
	 * 		1：account binding
	 */
	public void setTitle(int title_type){
		// The resource string is read for every call, even when title_type is 0. A value other
		// than 0 or 1 leaves the current title unchanged.
		String account_bind = context.getResources().getString(
				R.string.account_bind);
		if ( title_type == 0 )
			titleView.setText("提示");
		else if(1 == title_type)
			titleView.setText(account_bind);
	}
	
	/**
	 * @param message_type
	 * 		0: 确定要退出登录吗？
	 * 		1：account binding prompt
	 * 		2: 确定要取消收藏吗？
	 * 		3: 确定要退出窝窝折吗？
	 */
	public void setMessage(int message_type){
		// Codes outside 0 to 3 leave the previous message text in place.
		if(0 == message_type)
			messageView.setText("确定要退出登录吗？");
		else if ( 1 == message_type ) 
			messageView.setText(context.getResources().getString(R.string.tv_bind_promt));
		else if ( 2 == message_type )
			messageView.setText("确定要取消收藏吗？");
		else if ( 3 == message_type )
			messageView.setText("确定要退出窝窝折吗？");
	}
	
	public void setMessageRes(int resId){
		messageView.setText(context.getResources().getString(resId));
	}
	
	public void setMessageString(String msg){
		// A null or empty msg keeps the existing text instead of clearing it.
		if(!TextUtils.isEmpty(msg))
			messageView.setText(msg);
	}
	
	/**
	 * left labels sure_btn and right labels cancle_btn. An empty argument keeps that button's
	 * current label.
	 */
	public void setLeftRightText(String left,String right){
		if(!TextUtils.isEmpty(left))
			sure_btn.setText(left);
		if(!TextUtils.isEmpty(right))
			cancle_btn.setText(right);
	}
	
	public MyAlertDialog(Context context) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		// The dialog is shown before setContentView and findViewById, so the custom layout
		// replaces the window content and the lookups below find its views.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_bind_select);
		titleView = (TextView) window.findViewById(R.id.dialog_title);
		messageView = (TextView) window.findViewById(R.id.tv_dialog_promt);
		sure_btn = (TextView) window.findViewById(R.id.tv_bind_sure);
		tvSingle = (TextView) window.findViewById(R.id.tv_single_button);
		cancle_btn = (TextView) window.findViewById(R.id.tv_bind_cancel);
		// listener is read when the cancel happens, so it may be set after construction. Calling
		// dismiss through cancle_dismiss does not count as a cancel.
		ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				LogUtils.e("setOnCancelListener");
				if(listener != null)
					listener.onCancel();
			}
		});
	}
	
	/**
	 * Mode 0 shows the sure/cancel pair and hides the single button. Any other value, such as 1,
	 * shows only the single button.
	 */
	public void setMode(int mode ){
		if(mode == 0){
			tvSingle.setVisibility(View.GONE);
			cancle_btn.setVisibility(View.VISIBLE);
			sure_btn.setVisibility(View.VISIBLE);
		}else{
			tvSingle.setVisibility(View.VISIBLE);
			cancle_btn.setVisibility(View.GONE);
			sure_btn.setVisibility(View.GONE);
		}
	}
	
	public void setOnAlertCancelListener(OnAlertCancelListener listener){
		this.listener = listener;
	}

	public void setPositiveButton(View.OnClickListener l) {
		sure_btn.setOnClickListener(l);
	}
	public void setSingleButton(View.OnClickListener l){
		tvSingle.setOnClickListener(l);
	}

	public void setNegativeButton(View.OnClickListener l) {
		cancle_btn.setOnClickListener(l);
	}

	public void cancle_dismiss(){
		ad.dismiss();
	}
	
	public static interface OnAlertCancelListener{
		
		public void onCancel();
	}
}
