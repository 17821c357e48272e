/*
 * Changes the user's password. On button press the three fields are read and checked in order: old
 * password present, new present, confirmation present, new equals confirmation. When
 * Person.isConnect is set, they are then sent by POST together with the session uid and sid. The
 * host must be MyInFoActivity, whose createDlg and closeDlg show and hide a progress dialog around
 * the request. Results come back through handler: 1 finishes the activity with a fade animation,
 * and 2 shows the server error text that was stored in errorDesc just before.
 */
package com.rensafen.wozheka.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lidroid.xutils.exception.HttpException;
import com.rensafen.wozheka.R;
import com.rensafen.wozheka.activity.MyInFoActivity;
import com.rensafen.wozheka.bean.Person;
import com.rensafen.wozheka.bean.ResponseBean;
import com.rensafen.wozheka.model.HttpFactory;
import com.rensafen.wozheka.model.HttpResponseCallBack;
import com.rensafen.wozheka.widget.MyToast;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdFragment extends Fragment {

	private MyInFoActivity parentAct;
	private LinearLayout body;
	private EditText tvPwdInit;
	private EditText etPwdNew;
	private EditText etPwdConfirm;
	private Button bt_register;
	/**
	 * These hold the trimmed field values from the last button press and are sent unchanged.
	 */
	private String pwdinit = "";
	private String pwd = "";
	private String pwd2 = "";
	private String errorDesc = "";

	/**
	 * Every message closes the progress dialog first, whatever its code, because createDlg was
	 * called before the request.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			parentAct.closeDlg();
			switch (msg.what) {
			case 0:// 网络异常
				MyToast.showText(getActivity(), "网络异常");
				break;
			case 1:// 成功
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.fade, R.anim.hold_1);
				break;
			case 2:// 失败
				MyToast.showText(getActivity(), errorDesc);
				break;
			default:
				break;
			}

		};
	};

	@Override
	public void onAttach(Activity activity) {
		// This cast throws ClassCastException if the fragment is attached to any other activity
		// type.
		parentAct = (MyInFoActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_change_pwd, container, false);
		body = (LinearLayout) view.findViewById(R.id.change_pwd_body);
		tvPwdInit = (EditText) view.findViewById(R.id.change_pwd_init);
		etPwdNew = (EditText) view.findViewById(R.id.change_pwd_new);
		etPwdConfirm = (EditText) view.findViewById(R.id.change_pwd_conform);
		bt_register = (Button) view.findViewById(R.id.bt_change_pws);
		bt_register.setOnClickListener(onClick);
		// Touching the form body hides the keyboard; returning false lets the touch continue to
		// other handlers.
		body.setOnTouchListener(touchListener);
		return view;
	}

	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			hideInputMethodManager(view);
			return false;
		}
	};

	// 按钮监听
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			hideInputMethodManager(v);
			switch (v.getId()) {
			case R.id.bt_top_back: // 返回键
				getActivity().finish();
				break;
			case R.id.bt_change_pws:
				// Values are trimmed, so a field holding only spaces counts as empty, and
				// surrounding spaces are never sent.
				pwdinit = tvPwdInit.getText().toString().trim();
				pwd = etPwdNew.getText().toString().trim();
				pwd2 = etPwdConfirm.getText().toString().trim();

				if (TextUtils.isEmpty(pwdinit)) {
					MyToast.showText(getActivity(), "请输入您的原始密码");
					return;
				}
				if (TextUtils.isEmpty(pwd)) {
					MyToast.showText(getActivity(), "请输入新密码");
					return;
				}
				if (TextUtils.isEmpty(pwd2)) {
					MyToast.showText(getActivity(), "请输入确认新密码");
					return;
				}
				// The match test runs only after all three fields are non-empty, so each missing
				// field gets its own message first.
				if (!pwd.equals(pwd2)) {
					MyToast.showText(getActivity(), "对不起两次密码输入不一致，请重新输入");
					return;
				}
				// When the flag is unset, no dialog opens and no request is sent; only a toast is
				// shown.
				if (Person.isConnect) {
					parentAct.createDlg();
					userChangePwd();
				} else {
					MyToast.showText(getActivity(), "请检测网络连接");
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 修改密码
	 */
	private void userChangePwd() {
		// The nested session map is added only for a logged-in user; otherwise the request carries
		// only the three password fields.
		Map<String, Object> param = new HashMap<String, Object>();
		Map<String, Object> param1 = new HashMap<String, Object>();
		Person p = Person.getCurPerson(getActivity());
		if (p.isLogin()) {
			param1.put("uid", p.getUid());
			param1.put("sid", p.getSid());
			param.put("session", param1);
		}
		param.put("password", pwdinit);
		param.put("newpassword", pwd);
		param.put("repassword", pwd2);

		HttpFactory.doPost("http://api.shop.example/mapi.php?act=user_save_pwd", param,
				new HttpResponseCallBack<String>(getActivity().getApplicationContext()) {

					@Override
					public void onResult(ResponseBean result) {
						if (result.getStatus().isSucceed()) {
							handler.sendEmptyMessage(1);
						} else {
							// errorDesc must be assigned before message 2 is sent, because the
							// handler reads the field when it runs.
							errorDesc = result.getStatus().getErrorDesc();
							handler.sendEmptyMessage(2);
						}
					}

					// On a transport failure the dialog is closed here directly and no handler
					// message is sent, so no toast beyond the base class handling appears.
					@Override
					public void onFailure(HttpException e, String msg) {
						super.onFailure(e, msg);
						parentAct.closeDlg();
					}

				});

	}

	// 隐藏软件键盘
	private void hideInputMethodManager(View view) {
		// Any view in the fragment's window works, since only its window token is used.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

}
