/*
 * Shows and edits the signed-in user's profile: email, Alipay account, mobile number and real
 * name. On view creation the form is hidden behind a progress bar while jsonData posts the session
 * to user_info; a usable reply fills and reveals the form, and any other outcome shows a refresh
 * row that reruns the request. The confirm button validates the four inputs in order, opens the
 * host's dialog and calls upLoadMessage, which posts them with the session to user_editInfo and
 * closes that dialog whatever the outcome. The string fields email, alipay, mobile and tbusername
 * carry values from the load, to validation, to the upload and its callback.
 */
package com.rensafen.wozheka.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.lidroid.xutils.exception.HttpException;
import com.rensafen.wozheka.R;
import com.rensafen.wozheka.activity.MyInFoActivity;
import com.rensafen.wozheka.bean.Person;
import com.rensafen.wozheka.bean.ResponseBean;
import com.rensafen.wozheka.model.HttpFactory;
import com.rensafen.wozheka.model.HttpResponseCallBack;
import com.rensafen.wozheka.utils.JSONUtil;
import com.rensafen.wozheka.utils.StringUtil;
import com.rensafen.wozheka.widget.MyToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息的
 *
 */
@SuppressLint("ValidFragment")
public class PersonMessageFragment extends Fragment {

	private Button sure;
	private EditText mEmail;
	private EditText mAlipay;
	private EditText mMobile;
	private EditText mTbusername;
	private ScrollView body;
	private Button btnContact;
	private LinearLayout sv_body;
	private ProgressBar mLoadingProgress;
	private LinearLayout linRefresh;

	private String email;
	private String alipay;
	private String mobile;
	private String tbusername;
	private MyInFoActivity mParActivtiy;
	private String errorDesc;

	@Override
	public void onAttach(Activity activity) {
		// The cast throws if the host is any other activity; createDlg and closeDlg are later
		// called through this reference.
		mParActivtiy = (MyInFoActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_person_message, container, false);

		body = (ScrollView) view.findViewById(R.id.sv_info_body);
		sv_body = (LinearLayout) view.findViewById(R.id.lin_info_body);

		mEmail = (EditText) view.findViewById(R.id.my_info_email);
		mAlipay = (EditText) view.findViewById(R.id.my_info_alipay);
		mMobile = (EditText) view.findViewById(R.id.my_phone_number);
		mTbusername = (EditText) view.findViewById(R.id.my_true_name);

		btnContact = (Button) view.findViewById(R.id.contact_to_service);
		mLoadingProgress = (ProgressBar) view.findViewById(R.id.info_progressbar);
		linRefresh = (LinearLayout) view.findViewById(R.id.info_refresh);

		sure = (Button) view.findViewById(R.id.bt_message_sure);
		sure.setClickable(false);//先不可点击
		sure.setOnClickListener(onClick);
		linRefresh.setOnClickListener(onClick);

		btnContact.setOnClickListener(onClick);
		body.setOnTouchListener(touchListener);
		// The hide runs 100 ms later, through the Handler in onFocusChange.
		onFocusChange(false, mAlipay);

		// INVISIBLE rather than GONE keeps the form's space in the layout while only the progress
		// bar shows.
		sv_body.setVisibility(View.INVISIBLE);
		mLoadingProgress.setVisibility(View.VISIBLE);

		jsonData();

		return view;
	}

	/**
	 * 获取个人信息
	 */
	private void jsonData() {
		// The request body nests the credentials as {"session": {"uid": ..., "sid": ...}}.
		Map<String, Object> param = new HashMap<>();
		Map<String, Object> param1 = new HashMap<>();
		Person p = Person.getCurPerson(getActivity());
		param1.put("uid", p.getUid());
		param1.put("sid", p.getSid());
		param.put("session", param1);

		String url = "https://www.shop.example/mapi.php?act=user_info";

		HttpFactory.doPost(url, param, new HttpResponseCallBack<String>(getActivity()) {
			@Override
			public void onResult(ResponseBean result) {
				// A success status with data that json2Map cannot turn into a map falls through to
				// the else branch below, which offers a reload.
				if (result.getStatus().isSucceed()) {// 获取成功
					Map<String, Object> map = JSONUtil.json2Map(result.getData());
					linRefresh.setVisibility(View.GONE);
					mLoadingProgress.setVisibility(View.GONE);

					if (map != null) {
						// A missing key gives null, which TextUtils.isEmpty treats like "", so
						// that input stays blank and editable.
						email = map.get("email") == null ? null : map.get("email").toString();
						alipay = map.get("alipay") == null ? null : map.get("alipay").toString();
						mobile = map.get("mobile") == null ? null : map.get("mobile").toString();
						tbusername = map.get("tbusername") == null ? null : map.get("tbusername").toString();

						sv_body.setVisibility(View.VISIBLE);//收到数据之后才可见
						sure.setClickable(true);//收到数据之后才可点击
						sure.setText("确定");

						if (!TextUtils.isEmpty(email)) {
							mEmail.setText(email);
							// Values the server already holds are locked; the mobile number below
							// is filled in but stays editable.
							mEmail.setEnabled(false);
						}

						if (!TextUtils.isEmpty(tbusername)) {
							mTbusername.setText(tbusername);
							mTbusername.setEnabled(false);
						}

						if (!TextUtils.isEmpty(alipay)) {
							mAlipay.setText(alipay);
							mAlipay.setEnabled(false);
						}

						if (!TextUtils.isEmpty(mobile)) {
							mMobile.setText(mobile);
						}
					} else {
						linRefresh.setVisibility(View.VISIBLE);//数据无法解析，可以点击重新加载
					}
				} else {
					// The server's error text is stored but not shown here; the user only sees the
					// refresh row.
					errorDesc = result.getStatus().getErrorDesc();

					linRefresh.setVisibility(View.VISIBLE);//请求失败，可以点击重新加载
					sv_body.setVisibility(View.INVISIBLE);
					mLoadingProgress.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				// A network failure leaves the same screen as a failure status: form hidden,
				// refresh row shown.
				sv_body.setVisibility(View.INVISIBLE);
				linRefresh.setVisibility(View.VISIBLE);
				mLoadingProgress.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 修改信息提交数据
	 */
	private void upLoadMessage() {
		// The body is {"userinfo": {email, alipay, tbusername, mobile}, "session": {uid, sid}},
		// and its values are the trimmed inputs that just passed validation.
		Map<String, Object> param = new HashMap<>();
		Map<String, Object> param1 = new HashMap<>();
		Map<String, Object> param2 = new HashMap<>();
		Person p = Person.getCurPerson(getActivity());
		param1.put("email", email);
		param1.put("alipay", alipay);
		param1.put("tbusername", tbusername);
		param1.put("mobile", mobile);

		param2.put("uid", p.getUid());
		param2.put("sid", p.getSid());
		param.put("userinfo", param1);
		param.put("session", param2);

		HttpFactory.doPost("https://www.shop.example/mapi.php?act=user_editInfo", param, new HttpResponseCallBack<String>(getActivity()) {

			@Override
			public void onResult(ResponseBean result) {
				if (result.getStatus().isSucceed()) {// 修改成功

					// The cached Person is updated in place and then passed to notifyChange, so
					// the edits reach whatever reads it there.
					Person p = Person.getCurPerson(getActivity());
					p.getUser().setAlipay(alipay);
					p.getUser().setMobile(mobile);
					p.getUser().setTbusername(tbusername);
					p.getUser().setEmail(email);
					Person.notifyChange(p);

					if (!TextUtils.isEmpty(email)) {
						mEmail.setText(email);
					}

					if (!TextUtils.isEmpty(mobile)) {
						mMobile.setText(mobile);
					}

					if (!TextUtils.isEmpty(tbusername)) {
						mTbusername.setText(tbusername);
					}

					if (!TextUtils.isEmpty(alipay)) {
						mAlipay.setText(alipay);
					}
					MyToast.showText(getActivity(), "修改成功");
					// Each branch here and in onFailure closes the dialog that was opened just
					// before this request was sent.
					mParActivtiy.closeDlg();
				} else {
					errorDesc = result.getStatus().getErrorDesc();
					MyToast.showText(getActivity(), errorDesc);
					mParActivtiy.closeDlg();
				}

			}

			@Override
			public void onFailure(HttpException e, String msg) {
				mParActivtiy.closeDlg();
				MyToast.showText(getActivity(), "网络异常，请检查网络");
			}
		});
	}

	/**
	 * Returning false lets the ScrollView still handle the touch, so scrolling works while the
	 * keyboard is hidden.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			onFocusChange(false, v);
			return false;
		}
	};

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every click first hides the keyboard, whichever view was tapped.
			onFocusChange(false, v);
			switch (v.getId()) {
			case R.id.info_refresh:
				// Swaps the refresh row for the progress bar before reloading; the form stays as
				// it was until the reply arrives.
				linRefresh.setVisibility(View.GONE);
				mLoadingProgress.setVisibility(View.VISIBLE);
				jsonData();
				break;
			case R.id.bt_message_sure:
				// Trimmed input replaces any values kept from the load, so upLoadMessage sends
				// what is on screen.
				email = mEmail.getText().toString().trim();
				alipay = mAlipay.getText().toString().trim();
				mobile = mMobile.getText().toString().trim();
				tbusername = mTbusername.getText().toString().trim();
				// Only the first failing check shows a toast; for example, an empty email together
				// with a bad mobile number reports just the email.
				if (TextUtils.isEmpty(email)) {
					MyToast.showText(getActivity(), "请输入您的邮箱");
				} else if (!StringUtil.checkEmailAddress(email)) {
					MyToast.showText(getActivity(), "您的邮箱格式有误，请重新输入");
				} else if (TextUtils.isEmpty(alipay)) {
					MyToast.showText(getActivity(), "请填写支付宝账号");
				} else if (TextUtils.isEmpty(tbusername)) {
					MyToast.showText(getActivity(), "请填写真实姓名，返利时核对用");
				} else if (TextUtils.isEmpty(mobile)) {
					MyToast.showText(getActivity(), "请填写手机号码 ");
				} else if (!StringUtil.isMobileNO(mobile)) {
					MyToast.showText(getActivity(), "手机号码格式不正确请重新输入");
				} else {
					mParActivtiy.createDlg();
					upLoadMessage();
				}
				break;
			case R.id.contact_to_service:
				// Any failure to start the viewer, such as no app handling the URI, is dropped
				// silently.
				try {
					String imgUrl = getActivity().getResources().getString(R.string.help_qq_url);
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(imgUrl)));
				} catch (Exception e) {
					// 无法打开链接时忽略
				}
				break;
			default:
				break;
			}
		}
	};

	/** 延迟显示或隐藏软键盘 */
	private void onFocusChange(boolean hasFocus, final View v) {
		// The anonymous Runnable below can only read final locals, hence the copy.
		final boolean isFocus = hasFocus;
		(new Handler()).postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (isFocus) {
					// Every caller in this class passes false, so in practice the else branch runs
					// and hides the keyboard.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		}, 100L);
	}
}
