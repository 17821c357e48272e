/*
 * Links an external login to an account by posting the open id, name and type from the launching
 * intent to the bind_user endpoint. The activity registers itself with ActivityTaskManager under
 * "绑定". The type extra decides which fields are shown and checked: initView hides the password
 * field for "1", and the click handler validates, shows a blocking progress dialog and calls
 * bindUser. On success the response data is parsed into a Person, put online, and every managed
 * activity except "主页" is closed, this one included.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.rensafen.wozheka.R;
import com.rensafen.wozheka.bean.Person;
import com.rensafen.wozheka.bean.ResponseBean;
import com.rensafen.wozheka.model.ActivityTaskManager;
import com.rensafen.wozheka.model.HttpFactory;
import com.rensafen.wozheka.model.HttpResponseCallBack;
import com.rensafen.wozheka.utils.EditKeyControlUtil;
import com.rensafen.wozheka.utils.JSONUtil;
import com.rensafen.wozheka.utils.StringUtil;
import com.rensafen.wozheka.widget.MyProgressDialog;
import com.rensafen.wozheka.widget.MyToast;

import java.util.HashMap;
import java.util.Map;

public class BindActivity extends Activity {
	private Button mbt_back;
	private TextView mtv_title;
	private EditText met_user;
	private EditText met_pwd;
	private Button mbt_bind;
	private LinearLayout mll_body;

	/**
	 * Filled from intent extras in initView; if the intent carries no extras they stay null and
	 * are sent as null in bindUser.
	 */
	private String mOpen_id;
	private String mOpenName;
	private String mOpenType;
	/**
	 * "2" means an existing account with a password. Any other value, such as "1", means email
	 * only.
	 */
	private String type;
	private String mUser;
	private String mPassword;

	private ActivityTaskManager manager;

	private MyProgressDialog mprogressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_bind);
		// 管理类
		manager = ActivityTaskManager.getInstance();
		manager.putActivity("绑定", BindActivity.this);
		initView();
		setListener();
	}

	/**
	 * The dialog is dismissed only when it exists, is showing and the activity is not finishing,
	 * so calling this more than once has no further effect.
	 */
	private void closeDlg() {
		if (mprogressDialog != null && !isFinishing()) {
			if (mprogressDialog.isShowing()) {
				mprogressDialog.dismiss();
			}
		}
	}

	/**
	 * Any open dialog is closed first, and the single instance is created lazily and reused. It is
	 * non-cancelable so the user cannot dismiss it while the request runs. Nothing is shown once
	 * the activity is finishing.
	 */
	private void createDlg() {
		closeDlg();
		if (BindActivity.this != null && !isFinishing()) {
			if (mprogressDialog == null) {
				mprogressDialog = new MyProgressDialog(BindActivity.this);
			}
			if (!mprogressDialog.isShowing()) {
				mprogressDialog.setCancelable(false);
				mprogressDialog.show();
			}
		}
	}

	private void initView() {
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			mOpen_id = intent.getExtras().getString("openid");
			mOpenType = intent.getExtras().getString("opentype");
			mOpenName = intent.getExtras().getString("openname");
			type = intent.getExtras().getString("type");
		}

		mbt_back = (Button) findViewById(R.id.bt_top_back);
		mtv_title = (TextView) findViewById(R.id.tv_top_title);
		met_user = (EditText) findViewById(R.id.et_bind_user);
		met_pwd = (EditText) findViewById(R.id.et_bind_pwd);
		mbt_bind = (Button) findViewById(R.id.bt_bind_bind2);
		mll_body = (LinearLayout) findViewById(R.id.ll_bind_body);
		// INVISIBLE rather than GONE, so the password row keeps its space in the layout.
		if ("1".equalsIgnoreCase(type)) {
			met_pwd.setVisibility(View.INVISIBLE);
		}
		mtv_title.setText("绑定");
		EditKeyControlUtil.onFocusChange(false, met_user);
	}

	private void setListener() {
		mbt_back.setOnClickListener(onClick);
		mbt_bind.setOnClickListener(onClick);
		mll_body.setOnTouchListener(touchListener);
	}

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touching the body hides the keyboard; returning false lets the touch reach other
			// handlers.
			onFocusChange(false);
			return false;
		}
	};

	private void onFocusChange(boolean hasFocus) {
		// Copied into a final local so the delayed Runnable can read it.
		final boolean isFocus = hasFocus;
		(new Handler()).postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) met_user
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (isFocus) {
					imm.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					imm.hideSoftInputFromWindow(met_user.getWindowToken(), 0);
				}
			}
		}, 100L);
	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The keyboard is hidden on every click before the button is dispatched.
			onFocusChange(false);
			switch (v.getId()) {
			case R.id.bt_bind_bind2:
				mUser = met_user.getText().toString();
				mPassword = met_pwd.getText().toString();
				// Type "2" with user "abc" and an empty password shows "请输入密码" and returns before
				// any request. Other types need a non-empty user that passes
				// StringUtil.checkEmailAddress.
				if ("2".equalsIgnoreCase(type)) {
					if (TextUtils.isEmpty(mUser)) {
						MyToast.showText(BindActivity.this, "请输入您的帐号");
						return;
					}
					if (TextUtils.isEmpty(mPassword)) {
						MyToast.showText(BindActivity.this, "请输入密码");
						return;
					}
				} else {
					if (TextUtils.isEmpty(mUser)) {
						MyToast.showText(BindActivity.this, "您绑定的邮箱不能为空");
						return;
					}
					if (!StringUtil.checkEmailAddress(mUser)) {
						MyToast.showText(BindActivity.this, "您输入的邮箱格式不正确");
						return;
					}
				}
				// The dialog is shown before the request so the callbacks have a dialog to close.
				createDlg();
				bindUser();
				break;
			case R.id.bt_top_back:
				finish();
				break;
			}
		}
	};

	private void bindUser() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("openid", mOpen_id);
		param.put("openname", mOpenName);
		param.put("opentype", mOpenType);
		// The typed account goes under "email" whatever the type.
		param.put("email", mUser);
		// A password is sent only in account mode "2", matching the validation above.
		if ("2".equalsIgnoreCase(type)) {
			param.put("password", mPassword);
		}
		param.put("type", type);
		HttpFactory.doPost("https://www.shop.example/mapi.php?act=bind_user", param,
				new HttpResponseCallBack<String>(BindActivity.this) {

					@Override
					public void onResult(ResponseBean result) {
						if (result.getStatus().isSucceed()) {
							closeDlg();
							Person p = JSONUtil.json2Object(result.getData(),
									Person.class);
							p.doOnline(BindActivity.this);
							// Closes the whole stack except "主页", including this activity and, if
							// it registered, BindCreateActivity.
							manager.closeAllActivityExceptOne("主页");
						} else {
							closeDlg();
							// Both strings come from getErrorDesc, so the log prints the same text
							// twice.
							String error = result.getStatus().getErrorDesc();
							String errorDesc = result.getStatus()
									.getErrorDesc();
							LogUtils.e("errorDesc" + errorDesc + "error" + error);
							MyToast.showText(BindActivity.this, errorDesc);
						}
					}

					@Override
					public void onFailure(HttpException e, String message) {
						// A network failure only closes the dialog and shows the user no message.
						closeDlg();
					}
				});
	}
}
