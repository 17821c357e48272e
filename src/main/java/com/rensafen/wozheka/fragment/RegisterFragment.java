/*
 * Registers a new account with an email as the user name and a password typed twice. A click on
 * the register button trims and validates the inputs, checks Person.isConnect, opens the parent
 * LoginActivity's dialog and calls userRegister. On a success status the returned Person is put
 * online and message 1 finishes the activity; a failure status stores errorDesc before sending
 * message 2, which shows it. The handler closes the dialog for every message, while onFailure
 * closes it directly. onResume and onPause mark the start and end of the "register" analytics
 * page.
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
import android.widget.RelativeLayout;

import com.lidroid.xutils.exception.HttpException;
import com.rensafen.wozheka.R;
import com.rensafen.wozheka.activity.LoginActivity;
import com.rensafen.wozheka.bean.Person;
import com.rensafen.wozheka.bean.ResponseBean;
import com.rensafen.wozheka.model.HttpFactory;
import com.rensafen.wozheka.model.HttpResponseCallBack;
import com.rensafen.wozheka.utils.JSONUtil;
import com.rensafen.wozheka.utils.StringUtil;
import com.rensafen.wozheka.widget.Clear_EditTextView;
import com.rensafen.wozheka.widget.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/** 注册 */
@SuppressLint("ValidFragment")
public class RegisterFragment extends Fragment {

	private EditText et_pwd;
	private EditText et_pwd2;
	private Button bt_register;
	private RelativeLayout body;
	private Clear_EditTextView tv_user;

	private String user = "";
	private String pwd = "";
	private String pwd2 = "";
	/**
	 * Written by the request callback before message 2 is sent, then read by the handler when it
	 * shows the toast.
	 */
	private String errorDesc = "";
	private LoginActivity parentAct;

	@Override
	public void onAttach(Activity activity) {
		// The cast throws if the host is not LoginActivity; the dialog calls rely on it.
		parentAct = (LoginActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register, container, false);
		body = (RelativeLayout) view.findViewById(R.id.ll_register1_body);
		tv_user = (Clear_EditTextView) view.findViewById(R.id.tv_register_user);
		et_pwd = (EditText) view.findViewById(R.id.et_register_pwd);
		et_pwd2 = (EditText) view.findViewById(R.id.et_register_pwd2);
		bt_register = (Button) view.findViewById(R.id.bt_register_register);

		bt_register.setOnClickListener(onClick);

		body.setOnTouchListener(touchListener);

		return view;
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closing the dialog first means every message code ends the wait shown by createDlg.
			parentAct.closeDlg();
			switch (msg.what) {
			case 0:
				MyToast.showText(getActivity(), "网络异常");
				break;
			case 1:
				// Success leaves the screen with a fade transition instead of returning to the
				// form.
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.fade, R.anim.hold_1);
				break;
			case 2:
				MyToast.showText(getActivity(), errorDesc);
				break;
			default:
				break;
			}
		};
	};

	/** 注册 */
	private void userRegister() {
		Map<String, Object> param = new HashMap<>();
		// Both password entries are sent, even though the click handler has already checked that
		// they match.
		param.put("registername", user);
		param.put("registerpwd", pwd);
		param.put("registerpwd2", pwd2);

		HttpFactory.doPost("https://www.shop.example/mapi.php?act=register", param, new HttpResponseCallBack<String>(getActivity().getApplicationContext()) {
			public void onResult(ResponseBean result) {
				if (result.getStatus().isSucceed()) {// 注册成功
					// The reply's data is parsed into a Person, which doOnline then puts online
					// with this activity before the screen finishes.
					Person p = JSONUtil.json2Object(result.getData(), Person.class);
					p.doOnline(getActivity());
					handler.sendEmptyMessage(1);
				} else {// 注册失败
					errorDesc = result.getStatus().getErrorDesc();
					handler.sendEmptyMessage(2);
				}
			}

			// Network failures bypass the handler, so this is the only path that closes the dialog
			// without going through handleMessage.
			public void onFailure(HttpException e, String msg) {
				super.onFailure(e, msg);
				parentAct.closeDlg();
			};// 注册失败
		});
	}

	View.OnTouchListener touchListener = new View.OnTouchListener() {

		public boolean onTouch(View view, MotionEvent event) {
			hideInputMethodManager(view);
			return false;
		}
	};
	View.OnClickListener onClick = new View.OnClickListener() {

		public void onClick(View v) {
			hideInputMethodManager(v);

			switch (v.getId()) {
			case R.id.bt_top_back:
				getActivity().finish();
				break;
			case R.id.bt_register_register:

				// Trimming also strips spaces from passwords: "  abc123 " becomes "abc123", six
				// characters, and passes the length check.
				user = tv_user.getText().toString().trim();
				pwd = et_pwd.getText().toString().trim();
				pwd2 = et_pwd2.getText().toString().trim();
				// The order of checks matters: "abc" and "abd" report a mismatch, while "abc"
				// typed twice reaches the length check and is rejected as too short.
				if (TextUtils.isEmpty(user) || !StringUtil.checkEmailAddress(user)) {
					MyToast.showText(getActivity(), "请输入正确的邮箱格式");
				} else if (TextUtils.isEmpty(pwd)) {
					MyToast.showText(getActivity(), "请输入密码");
				} else if (TextUtils.isEmpty(pwd2)) {
					MyToast.showText(getActivity(), "请输入确认密码");
				} else if (!pwd.equals(pwd2)) {
					MyToast.showText(getActivity(), "对不起两次密码输入不一致，请重新输入");
				} else if (pwd.length() < 6) {
					MyToast.showText(getActivity(), "密码长度不得小于六位");
				} else {
					// The request is skipped entirely when the static connectivity flag is false,
					// so the dialog never opens.
					if (Person.isConnect) {
						parentAct.createDlg();
						userRegister();
					} else {
						MyToast.showText(getActivity(), "请检测网络连接");
					}
				}

				break;

			default:
				break;
			}

		}
	};

	/** 隐藏输入框 */
	private void hideInputMethodManager(View view) {
		// Uses the fragment's activity for the service and the touched view's window token to
		// choose which keyboard to hide.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onPageStart("register"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page timing that onResume started under the same "register" name.
		MobclickAgent.onPageEnd("register");
	}
}
