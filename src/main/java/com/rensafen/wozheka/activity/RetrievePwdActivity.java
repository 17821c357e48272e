/*
 * Collects a registered email address and asks the server's find-password action to start a
 * password reset. The address field is prefilled from the "Users" preferences. Pressing confirm
 * trims the input into mUser, shows a progress dialog and calls retrievePwd. The HttpFactory
 * callback closes the dialog. On success it opens SendEmailForgetActivity with the server's
 * emailUrl and the entered address; otherwise it toasts the server's error text. Taps on the body
 * and every button click hide the soft keyboard through a delayed onFocusChange.
 */
package com.rensafen.wozheka.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.rensafen.wozheka.R;
import com.rensafen.wozheka.bean.ResponseBean;
import com.rensafen.wozheka.model.HttpFactory;
import com.rensafen.wozheka.model.HttpResponseCallBack;
import com.rensafen.wozheka.utils.JSONUtil;
import com.rensafen.wozheka.widget.MyProgressDialog;
import com.rensafen.wozheka.widget.MyToast;

import java.util.HashMap;
import java.util.Map;

public class RetrievePwdActivity extends Activity implements OnClickListener{

		private Button mbt_back,mbt_sure;
		private TextView mtv_title;
		private LinearLayout mll_body;
		private EditText met_email;
		/**
		 * Trimmed address captured when confirm is pressed. It is read by both the request
		 * parameters and the success callback, so it must be set before retrievePwd runs.
		 */
		private String  mUser;
		/**
		 * A new dialog is created on each confirm click, and only the request callbacks close it.
		 */
		private MyProgressDialog progressDialog;
		@Override
		protected void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_retrieve_password);
			init();
		}
		private void init()
		{
			mbt_back = (Button) findViewById(R.id.bt_top_back);
			mtv_title =(TextView) findViewById(R.id.tv_top_title);
			mbt_sure =(Button) findViewById(R.id.forget_sure);
			met_email = (EditText) findViewById(R.id.registered_mail);
			mll_body = (LinearLayout) findViewById(R.id.ll_retrieve_body);
			mtv_title.setText(getResources().getString(R.string.pwd_back));
			mbt_back.setOnClickListener(this);
			mbt_sure.setOnClickListener(this);
			mll_body.setOnTouchListener(touchListener);
			// The stored address is applied only when the key exists; otherwise the field keeps
			// its layout text.
			String email = getSharedPreferences("Users", Context.MODE_PRIVATE).getString("email", null);
			if (email != null) 
			{
				met_email.setText(email);
			}
			// Passing false hides the soft keyboard shortly after the screen opens.
			onFocusChange(false);
		}
		/**
		 * 找回密码
		 */
		private void retrievePwd()
		{
			String url = "http://www.rebate-app.example/mapi.php?act=find_password";
			Map<String, Object> params = new HashMap<String, Object>();
			 // The server receives the address under the "email" parameter.
			 params.put("email", mUser);
			 HttpFactory.doGet(url, params, new HttpResponseCallBack<String>(RetrievePwdActivity.this) {

				@Override
				public void onResult(ResponseBean responseInfo) {
					// The dialog is cancelled before branching, so it closes on both server
					// success and server error.
					if (progressDialog != null) {
						progressDialog.cancel();
					}
					if (responseInfo.getStatus().isSucceed()) {
						// If the data cannot be turned into a map, nothing further happens: no
						// navigation and no toast.
						Map<String, Object> map = JSONUtil.json2Map(responseInfo.getData());
						if (map!=null) {
							// A missing emailUrl becomes an empty string, so the next screen
							// always receives the key.
							String emailUrl = map.get("emailUrl")==null?"":map.get("emailUrl").toString();
							Intent intent = new Intent(RetrievePwdActivity.this, SendEmailForgetActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("emailUrl", emailUrl);
							// The address the user typed goes along as reg_email for display on
							// the next screen.
							bundle.putString("reg_email", mUser);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					} else {
						String errorDesc = responseInfo.getStatus().getErrorDesc();
						MyToast.showText(RetrievePwdActivity.this, errorDesc);
					}
				}

				@Override
				public void onFailure(HttpException e, String arg1) {
					// A transport failure only closes the dialog and leaves the user on this
					// screen.
					if (progressDialog != null) {
							progressDialog.cancel();
					}
				}
			});
			
		}
		
		/**
		 * Hides the keyboard on any touch of the body. Returning false leaves the event unconsumed
		 * for other handlers.
		 */
		private OnTouchListener touchListener = new OnTouchListener() {
	        
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	        	onFocusChange(false);
	            return false;
	        }
	    };
	    /**
	     * Runs 100 ms later on a Handler created on the calling thread. true toggles the soft
	     * input; false hides it using the email field's window token.
	     */
	    private void onFocusChange(final boolean isFocus) {
	        new Handler().postDelayed(new Runnable() {
	            
	            @Override
	            public void run() {
	                InputMethodManager imm = (InputMethodManager) met_email
	                        .getContext().getSystemService(
	                                Context.INPUT_METHOD_SERVICE);
	                if (isFocus) {
	                    imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,
	                            InputMethodManager.HIDE_NOT_ALWAYS);
	                } else {
	                    imm.hideSoftInputFromWindow(
	                    		met_email.getWindowToken(), 0);
	                }
	            }
	        }, 100);
	    }
		@Override
		public void onClick(View v) {
			// 点击的时候，让输入法隐藏
	        onFocusChange(false);
			switch (v.getId()) {
			case R.id.bt_top_back:
				finish();
				break;
			case R.id.forget_sure:
				mUser = met_email.getText().toString().trim();
				// Whitespace-only input such as "   " trims to empty, shows a toast and sends no
				// request.
				if (TextUtils.isEmpty(mUser)) 
				{
					MyToast.showText(this, "邮箱不能为空");
					break;
				}
				
				// The dialog is not cancelable, so back cannot dismiss it while the request is
				// pending.
				progressDialog = new MyProgressDialog(this);
				progressDialog.setCancelable(false);
				progressDialog.show();
				 retrievePwd();
				
				break;
			default:
				break;
			}
		}
	
}
