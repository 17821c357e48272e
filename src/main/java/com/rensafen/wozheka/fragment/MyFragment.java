/*
 * Shows the account header (name, balances, unread marker) and a set of menu rows that open other
 * screens. onCreateView finds the views and gives every clickable one the same listener, and
 * onStart registers a Person change listener once and refreshes the header. updateView reads the
 * current Person each time to choose the logged-in or logged-out display. Seven of the eight rows
 * send a logged-out user to the login screen with a slide animation instead, and onResume/onPause
 * bracket analytics page timing.
 */
package com.rensafen.wozheka.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensafen.wozheka.R;
import com.rensafen.wozheka.activity.ExchangeJiFBaoActivity;
import com.rensafen.wozheka.activity.IntergalShopActivity;
import com.rensafen.wozheka.activity.InviteActivity;
import com.rensafen.wozheka.activity.LoginActivity;
import com.rensafen.wozheka.activity.MyInFoActivity;
import com.rensafen.wozheka.activity.MyMessageActivity;
import com.rensafen.wozheka.activity.MyOrderActivity;
import com.rensafen.wozheka.activity.OrderTrackActivity;
import com.rensafen.wozheka.activity.PropertyDetailsActivity;
import com.rensafen.wozheka.activity.SettingActivity;
import com.rensafen.wozheka.bean.Person;
import com.rensafen.wozheka.bean.Person.PersonChangeListener;
import com.rensafen.wozheka.widget.RoundImageView;
import com.umeng.analytics.MobclickAgent;

public class MyFragment extends Fragment {
	private Button bt_login;
	private ImageView bt_setting;
	private RoundImageView ivPerson;
	private TextView tv_user;
	private TextView tvSaveAmount;
	private TextView tv_money;
	private TextView tv_integral;
	private TextView tvJiFbao;
	//明细
	private RelativeLayout rltDetails;
	//我的订单
	private RelativeLayout rltMyOrder;
	//订单跟踪
	private RelativeLayout rltOrderTrack;
	//个人信息
	private RelativeLayout rltMyInfo;
	//我的消息
	private RelativeLayout rltMyMessage;
	//兑换集分宝
	private RelativeLayout rltExchJiFBao;
	//积分商城
	private RelativeLayout rltIntegralShop;
	//邀请朋友
	private RelativeLayout rltInvite;
	/**
	 * Unread-message marker, shown only while logged in with a positive unread count.
	 */
	private ImageView iv_my_red_point2;
	/**
	 * Held so that onStart registers with Person only once per instance, however many times the
	 * fragment restarts.
	 */
	private PersonChangeListener personChangeListener;
	/**
	 * Android recreates fragments through a public no-argument constructor, so this must stay.
	 */
	public MyFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my, container, false);
		// initView must run before setListener, which dereferences the fields it fills.
		initView(view);
		setListener();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Refreshes the header whenever Person reports a change; the listener is registered once
		// per fragment instance. The direct call below also refreshes it each time the fragment
		// starts.
		if (personChangeListener == null) {
			personChangeListener = new PersonChangeListener() {

				@Override
				public void onChange(Person p) {
					updateView();
				}
			};
			Person.addPersonChangeListener(personChangeListener);
		}
		updateView();
	}

	private void initView(View view) {
		bt_login = (Button) view.findViewById(R.id.bt_my_login);
		bt_setting = (ImageView) view.findViewById(R.id.bt_my_setting);
		ivPerson = (RoundImageView) view.findViewById(R.id.iv_my_person);
		tv_user = (TextView) view.findViewById(R.id.tv_my_user);
		tv_money = (TextView) view.findViewById(R.id.tv_my_red_money);
		tv_integral = (TextView) view.findViewById(R.id.tv_my_integral);
		tvSaveAmount = (TextView) view.findViewById(R.id.tv_fragmentmy_price);
		tvJiFbao = (TextView) view.findViewById(R.id.tv_my_integral_treasure);
		//明细
		rltDetails = (RelativeLayout) view.findViewById(R.id.my_mingxi_zijin);
		//我的订单
		rltMyOrder = (RelativeLayout) view.findViewById(R.id.my_order);
		//我的信息
		rltMyInfo = (RelativeLayout) view.findViewById(R.id.my_info);
		//兑换集分宝
		rltExchJiFBao = (RelativeLayout) view
				.findViewById(R.id.my_exch_jifenbao);
		//积分商场
		rltIntegralShop = (RelativeLayout) view
				.findViewById(R.id.intergal_shop);
		//我的消息
		rltMyMessage = (RelativeLayout) view.findViewById(R.id.my_message);
		//邀请朋友
		rltInvite = (RelativeLayout) view.findViewById(R.id.my_invite_friend);
		//订单跟踪
		rltOrderTrack = (RelativeLayout) view.findViewById(R.id.my_order_track);
		iv_my_red_point2 = (ImageView) view.findViewById(R.id.iv_my_red_point2);

	}

	/**
	 * Runs from onStart and from Person change callbacks, so it needs the views from onCreateView.
	 * When logged in it fills the texts from the user record and shows the marker only for unread
	 * > 0 (3 shows it, 0 hides it). When logged out it resets the amounts to "0.00"/"0", hides the
	 * name and marker, and shows the login button.
	 */
	private void updateView() {
		Person p = Person.getCurPerson(getActivity());
		if (p.isLogin()) {
			bt_login.setVisibility(View.GONE);
			tv_user.setVisibility(View.VISIBLE);
			tv_money.setVisibility(View.VISIBLE);
			tvSaveAmount.setText(p.getUser().getJfb_yijiesheng());
			tv_user.setText(p.getUser().getName());
			tv_integral.setText(p.getUser().getJifen());
			tvJiFbao.setText(p.getUser().getJifenbao());
			if (p.getUser().getUnread()>0) {
				iv_my_red_point2.setVisibility(View.VISIBLE);
			}else{
				iv_my_red_point2.setVisibility(View.GONE);
			}
		} else {

			tvSaveAmount.setText("0.00");
			bt_login.setVisibility(View.VISIBLE);
			tv_user.setVisibility(View.GONE);
			iv_my_red_point2.setVisibility(View.GONE);
			tvJiFbao.setText("0");
			tv_integral.setText("0");
			iv_my_red_point2.setVisibility(View.GONE);
		}
	}

	/**
	 * Every clickable view shares the single onClick listener, which tells them apart by view id,
	 * so a new row needs its id added there too.
	 */
	private void setListener() {
		bt_login.setOnClickListener(onClick);
		bt_setting.setOnClickListener(onClick);
		ivPerson.setOnClickListener(onClick);
		rltMyOrder.setOnClickListener(onClick);
		rltExchJiFBao.setOnClickListener(onClick);
		rltIntegralShop.setOnClickListener(onClick);
		rltMyMessage.setOnClickListener(onClick);
		rltMyInfo.setOnClickListener(onClick);
		rltInvite.setOnClickListener(onClick);
		rltOrderTrack.setOnClickListener(onClick);
		rltDetails.setOnClickListener(onClick);
	}

	/**
	 * Reads the current Person on each click, so a login made on another screen is seen without
	 * recreating the fragment.
	 */
	private OnClickListener onClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Person p = Person.getCurPerson(getActivity());
			switch (v.getId()) {
			// Tapping the avatar only opens login while logged out; when logged in it does
			// nothing.
			case R.id.iv_my_person:
				if (!p.isLogin()) {
					startIntent(LoginActivity.class);
					// Called right after startActivity so the slide-down/slide-up animation
					// applies to the login screen's transition.
					getActivity().overridePendingTransition(
							R.anim.in_from_down, R.anim.out_to_up);
				}
				break;
			case R.id.bt_my_login:
				startIntent(LoginActivity.class);
				getActivity().overridePendingTransition(R.anim.in_from_down,
						R.anim.out_to_up);
				break;
			// Settings opens whether or not the user is logged in.
			case R.id.bt_my_setting:
				startIntent(SettingActivity.class);
				break;
			// Each gated row opens its screen when logged in and otherwise falls back to the same
			// login-with-animation sequence.
			case R.id.my_order:
				if (p.isLogin()) {
					startIntent(MyOrderActivity.class);
				} else {
					startIntent(LoginActivity.class);
					getActivity().overridePendingTransition(
							R.anim.in_from_down, R.anim.out_to_up);
				}
				break;
			case R.id.my_info:
				if (p.isLogin()) {

					startIntent(MyInFoActivity.class);
				} else {
					startIntent(LoginActivity.class);
					getActivity().overridePendingTransition(
							R.anim.in_from_down, R.anim.out_to_up);
				}

				break;
			case R.id.my_mingxi_zijin:
				if (p.isLogin()) {

					startIntent(PropertyDetailsActivity.class);
				} else {
					startIntent(LoginActivity.class);
					getActivity().overridePendingTransition(
							R.anim.in_from_down, R.anim.out_to_up);
				}

				break;
			case R.id.my_exch_jifenbao:
				if (p.isLogin()) {
					startIntent(ExchangeJiFBaoActivity.class);
				} else {
					startIntent(LoginActivity.class);
					getActivity().overridePendingTransition(
							R.anim.in_from_down, R.anim.out_to_up);
				}

				break;
			case R.id.intergal_shop:
				if (p.isLogin()) {

					startIntent(IntergalShopActivity.class);
				} else {
					startIntent(LoginActivity.class);
					getActivity().overridePendingTransition(
							R.anim.in_from_down, R.anim.out_to_up);
				}

				break;
			case R.id.my_message:
				if (p.isLogin()) {
					startIntent(MyMessageActivity.class);

				} else {
					startIntent(LoginActivity.class);
					getActivity().overridePendingTransition(
							R.anim.in_from_down, R.anim.out_to_up);
				}

				break;
			case R.id.my_invite_friend:
				if (p.isLogin()) {
					startIntent(InviteActivity.class);
				} else {
					startIntent(LoginActivity.class);
					getActivity().overridePendingTransition(
							R.anim.in_from_down, R.anim.out_to_up);
				}
				break;
			// Order tracking opens without a login check, unlike the other rows.
			case R.id.my_order_track:
				startIntent(OrderTrackActivity.class);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 启动activity
	 */
	private void startIntent(Class<?> cla) {
		// Explicit intent built from the hosting activity; getActivity() is non-null only while
		// attached, which holds while clicks arrive.
		Intent intent = new Intent(getActivity(), cla);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts timing under this page name; onPause must end it with the identical string for
		// the pair to match.
		MobclickAgent.onPageStart("个人中心");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("个人中心");
	}
}
