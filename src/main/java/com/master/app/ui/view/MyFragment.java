/*
 * Shows the signed-in user's personal-center page and routes its taps to other screens. Whenever
 * the page resumes, updateView reads the current Person and fills the name, point amounts,
 * order-count badges, unread marker and two remotely loaded images, or resets them to zero values
 * when no one is logged in. While resumed, the page listens for ACTION_UPDATE_PERSON, and
 * handleReceiver redraws it on that action. onClick first sends logged-out users to login for the
 * entries that need an account. Otherwise it opens the order list, settings, mail, or a web page
 * whose URL comes from string resources or stored values.
 */
package com.master.app.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.rensafen.wozheka.R;
import com.master.app.model.entity.Person;
import com.master.app.ui.MailAct;
import com.master.app.ui.MyOrderAct;
import com.master.app.ui.SettingAct;
import com.master.app.ui.WebAct;
import com.master.app.ui.widget.CircleImageView;
import com.master.common.AppManager;
import com.master.common.base.BaseFragment;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

public class MyFragment extends BaseFragment {

	/**
	 * Broadcast action listened for while the page is resumed; an intent carrying it makes
	 * handleReceiver re-run updateView from the current Person.
	 */
	public static final String ACTION_UPDATE_PERSON = "action_update_person";
	/**
	 * Every view field is assigned directly by MyFragment_ViewBinding, so these fields must stay
	 * non-private and the inflated layout must contain each listed id.
	 */
	@BindView(R.id.iv_my_icon)
	ImageView miv_icon;
	@BindView(R.id.bt_my_login)
	Button bt_login;
	@BindView(R.id.bt_my_setting)
	ImageView bt_setting;
	@BindView(R.id.iv_my_person)
	CircleImageView ivPerson;
	@BindView(R.id.tv_my_user)
	TextView tv_user;
	@BindView(R.id.tv_my_red_money)
	TextView tv_money;
	@BindView(R.id.tv_my_integral)
	TextView tv_integral;

	@BindView(R.id.tv_fragmentmy_price)
	TextView tvSaveAmount;
	@BindView(R.id.tv_my_integral_treasure)
	TextView tvJiFbao;
	@BindView(R.id.my_mingxi_zijin)
	RelativeLayout rltDetails;
	@BindView(R.id.my_info)
	RelativeLayout rltMyInfo;
	@BindView(R.id.my_exch_red)
	RelativeLayout rl_red;
	@BindView(R.id.my_exch_jifenbao)
	RelativeLayout rltExchJiFBao;
	@BindView(R.id.intergal_shop)
	RelativeLayout rltIntegralShop;
	@BindView(R.id.my_invite_friend)
	RelativeLayout rltInvite;
	@BindView(R.id.my_order_track)
	RelativeLayout rltOrderTrack;

	@BindView(R.id.iv_my_msg)
	ImageView iv_msg;
	@BindView(R.id.iv_my_activity)
	ImageView iv_activity;
	@BindView(R.id.rl_my_order)
	RelativeLayout ll_order;
	@BindView(R.id.rl_my_help)
	RelativeLayout mrl_help;
	@BindView(R.id.rl_my_order_all)
	RelativeLayout mrl_order_all;
	@BindView(R.id.rl_my_order_soon_arrive)
	RelativeLayout mrl_order_soon_arrive;
	@BindView(R.id.rl_my_order_arrived)
	RelativeLayout mrl_order_arrived;
	@BindView(R.id.rl_my_order_invalid)
	RelativeLayout mrl_order_invalid;

	/**
	 * Unread-message marker; updateView shows it only when the user's unread count is above zero.
	 */
	@BindView(R.id.iv_my_msg_point)
	TextView miv_msg_point;
	@BindView(R.id.tv_my_soon_arrive_num)
	TextView mtv_soon_arrive_num;
	@BindView(R.id.tv_my_arrived_num)
	TextView mtv_arrived_num;
	@BindView(R.id.rl_my_favorites)
	RelativeLayout mrl_my_favorites;

	@Override
	public void onResume() {
		super.onResume();
		// The matching onPageEnd in onPause uses the same string resource, so the analytics
		// library can pair the start and end of this page.
		MobclickAgent.onPageStart(AppManager.getString(com.master.app.R.string.my_person_center));

		// Refreshing before registering matters because onPause unregisters the receiver, so
		// broadcasts sent while paused are lost; the refresh here picks up any change made in the
		// meantime.
		updateView();
		registerReceiver(new String[]{ACTION_UPDATE_PERSON});
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd(AppManager.getString(com.master.app.R.string.my_person_center));
		
		// getActivity is null once the fragment is detached; the try also absorbs the exception
		// thrown when the receiver is not currently registered.
		if (null != mInternalReceiver && null != getActivity()) {
			try {
				getActivity().unregisterReceiver(mInternalReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		try {
			if (null != mInternalReceiver) {
				// onPause has normally unregistered the receiver already, so this second attempt
				// can throw; the catch stops that from interrupting teardown, and super still runs
				// last.
				mContext.unregisterReceiver(mInternalReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroyView();
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		// attachToRoot is false because the returned view is attached to the container by the
		// framework, not by the inflater.
		return inflater.inflate(com.master.app.R.layout.fragment_my, container, false);
	}

	@Override
	protected void setView() {
	}

	@Override
	protected void setListener() {
		// Every tap goes to onClick, which dispatches on the view id; a view that is not
		// registered here never reaches it.
		bt_login.setOnClickListener(this);
		bt_setting.setOnClickListener(this);
		ivPerson.setOnClickListener(this);
		ll_order.setOnClickListener(this);
		rltExchJiFBao.setOnClickListener(this);
		rltIntegralShop.setOnClickListener(this);
		iv_msg.setOnClickListener(this);
		rltMyInfo.setOnClickListener(this);
		rltInvite.setOnClickListener(this);
		rltOrderTrack.setOnClickListener(this);
		rltDetails.setOnClickListener(this);
		mrl_help.setOnClickListener(this);
		iv_activity.setOnClickListener(this);

		mrl_order_all.setOnClickListener(this);
		mrl_order_soon_arrive.setOnClickListener(this);
		mrl_order_arrived.setOnClickListener(this);
		mrl_order_invalid.setOnClickListener(this);
		rl_red.setOnClickListener(this);

		mrl_my_favorites.setOnClickListener(this);
	}

	/**
	 * Both branches must set each view's visibility, because updateView runs on every resume and
	 * on each update broadcast and must undo whatever the previous state left visible.
	 */
	private void updateView() {
		if (Person.isLogin()) {
			Person p = Person.getCurPerson();
			bt_login.setVisibility(View.GONE);
			tv_user.setVisibility(View.VISIBLE);
			tv_money.setVisibility(View.VISIBLE);

			tvSaveAmount.setText(p.getUser().getJfb_yijiesheng());
			tv_user.setText(p.getUser().getName());
			tv_integral.setText(p.getUser().getJifen());
			tvJiFbao.setText(p.getUser().getJifenbao());
			if (!TextUtils.isEmpty(p.getUser().getLevel_img())) {
				// A placeholder shows while loading; on success the icon becomes visible and on
				// failure it is hidden. With an empty URL no request is made, and the icon keeps
				// its previous visibility.
				Picasso.with(mContext).load(p.getUser().getLevel_img()).placeholder(com.master.app.R.drawable.ic_img_bg).error(com.master.app.R.drawable.ic_img_bg).into(miv_icon, new Callback() {
					@Override
					public void onSuccess() {
						miv_icon.setVisibility(View.VISIBLE);
					}

					@Override
					public void onError() {
						miv_icon.setVisibility(View.GONE);
					}
				});
			}
			String text = p.getUser().getOrder_no_account_num();
			// The badge appears only for a nonempty value other than "0": "3" shows a badge
			// reading 3, while "" or "0" hide it.
			if (false == TextUtils.isEmpty(text) && false == text.equalsIgnoreCase("0")) {
				mtv_soon_arrive_num.setText(text);
				mtv_soon_arrive_num.setVisibility(View.VISIBLE);
			} else {
				mtv_soon_arrive_num.setVisibility(View.GONE);
			}

			String text1 = p.getUser().getOrder_account_num();
			if (false == TextUtils.isEmpty(text1) && false == text1.equalsIgnoreCase("0")) {
				mtv_arrived_num.setText(text1);
				mtv_arrived_num.setVisibility(View.VISIBLE);
			} else {
				mtv_arrived_num.setVisibility(View.GONE);
			}

			if (p.getUser().getUnread() > 0) {
				miv_msg_point.setVisibility(View.VISIBLE);
			} else {
				miv_msg_point.setVisibility(View.GONE);
			}

			// The banner URL is read from AppManager's stored value under
			// "activity_invitation_img", defaulting to empty; with no value, the banner's
			// visibility is left unchanged.
			String activity_invitation_img = AppManager.get("activity_invitation_img", "");
			if (false == TextUtils.isEmpty(activity_invitation_img)) {
				Picasso.with(mContext).load(activity_invitation_img).placeholder(com.master.app.R.drawable.ic_img_bg).error(com.master.app.R.drawable.ic_img_bg).into(iv_activity, new Callback() {
					@Override
					public void onSuccess() {
						iv_activity.setVisibility(View.VISIBLE);
					}

					@Override
					public void onError() {
						iv_activity.setVisibility(View.GONE);
					}
				});
			}
		} else {
			// These setText calls take string resource ids, so the logged-out zeros come from
			// resources rather than literals.
			tvSaveAmount.setText(com.master.app.R.string.my_zero_yuan);
			bt_login.setVisibility(View.VISIBLE);
			tv_user.setVisibility(View.GONE);
			miv_msg_point.setVisibility(View.GONE);
			mtv_soon_arrive_num.setVisibility(View.GONE);
			mtv_arrived_num.setVisibility(View.GONE);
			tvJiFbao.setText(com.master.app.R.string.common_zero);
			tv_integral.setText(com.master.app.R.string.common_zero);
			miv_icon.setVisibility(View.GONE);
		}
	}

	/**
	 * The settings button, the login button, help and the activity banner are not in the guard
	 * list, so they reach the switch even when logged out.
	 */
	@Override
	public void onClick(View v) {
		// These entries need a logged-in user; otherwise open the login screen
		if (!Person.isLogin() &&
				(v.getId() == R.id.iv_my_person ||
						v.getId() == R.id.rl_my_order ||
						v.getId() == R.id.rl_my_order_all ||
						v.getId() == R.id.rl_my_order_soon_arrive ||
						v.getId() == R.id.rl_my_order_arrived ||
						v.getId() == R.id.rl_my_order_invalid ||
						v.getId() == R.id.my_exch_jifenbao ||
						v.getId() == R.id.my_mingxi_zijin ||
						v.getId() == R.id.my_info ||
						v.getId() == R.id.intergal_shop ||
						v.getId() == R.id.iv_my_msg ||
						v.getId() == R.id.my_invite_friend ||
						v.getId() == R.id.my_order_track ||
						v.getId() == R.id.my_exch_red ||
						v.getId() == R.id.rl_my_favorites)) {
			AppManager.startLogin(mContext, null);
			getActivity().overridePendingTransition(com.master.app.R.anim.anim_in_from_down, com.master.app.R.anim.anim_out_to_up);
		} else {
			// Order entries open MyOrderAct with an int "type": 0 for all, 1 for soon arriving, 2
			// for arrived and 3 for invalid. The other entries open WebAct with a "url" string.
			switch (v.getId()) {
				case R.id.iv_my_msg:
					startIntent(MailAct.class);
					break;
				case R.id.bt_my_setting:
					startIntent(SettingAct.class);
					break;
				case R.id.bt_my_login:
					AppManager.startLogin(mContext, null);
					getActivity().overridePendingTransition(com.master.app.R.anim.anim_in_from_down, com.master.app.R.anim.anim_out_to_up);
					break;
				case R.id.rl_my_order:
				// rl_my_order has no body of its own and falls through, so both order rows open
				// the full list with type 0.
				case R.id.rl_my_order_all: {
					Bundle bundle = new Bundle();
					bundle.putInt("type", 0);
					startIntent(MyOrderAct.class, bundle);
				}
				break;
				case R.id.rl_my_order_soon_arrive: {
					Bundle bundle = new Bundle();
					bundle.putInt("type", 1);
					startIntent(MyOrderAct.class, bundle);
				}
				break;
				case R.id.rl_my_order_arrived: {
					Bundle bundle = new Bundle();
					bundle.putInt("type", 2);
					startIntent(MyOrderAct.class, bundle);
				}
				break;
				case R.id.rl_my_order_invalid: {
					Bundle bundle = new Bundle();
					bundle.putInt("type", 3);
					startIntent(MyOrderAct.class, bundle);
				}
				break;
				case R.id.rl_my_favorites: {
					Bundle bundle = new Bundle();
					bundle.putString("url", mContext.getResources().getString(com.master.app.R.string.url_my_favorites));
					startIntent(WebAct.class, bundle);
				}
				break;
				case R.id.my_info: {
					Bundle bundle = new Bundle();
					bundle.putString("url", AppManager.getString(com.master.app.R.string.url_update_info));
					startIntent(WebAct.class, bundle);
				}
				break;
				case R.id.my_mingxi_zijin: {
					Bundle bundle = new Bundle();
					bundle.putString("url", AppManager.getString(com.master.app.R.string.url_mingxi));
					startIntent(WebAct.class, bundle);
				}
				break;
				case R.id.my_exch_red: {
					Bundle bundle = new Bundle();
					bundle.putString("url", AppManager.getString(com.master.app.R.string.url_my_red));
					startIntent(WebAct.class, bundle);
				}
				break;
				case R.id.my_exch_jifenbao: {
					Bundle bundle = new Bundle();
					bundle.putString("url", AppManager.getString(com.master.app.R.string.url_cash));
					startIntent(WebAct.class, bundle);
				}
				break;
				case R.id.intergal_shop: {
					Bundle bundle = new Bundle();
					bundle.putString("url", AppManager.getString(com.master.app.R.string.url_shop_mall));
					startIntent(WebAct.class, bundle);
				}
				break;
				case R.id.my_invite_friend: {
					Bundle bundle = new Bundle();
					bundle.putString("url", AppManager.getString(com.master.app.R.string.url_invite));
					startIntent(WebAct.class, bundle);
				}
				break;
				case R.id.my_order_track: {
					Bundle bundle = new Bundle();
					bundle.putString("url", AppManager.getString(com.master.app.R.string.url_order_track));
					startIntent(WebAct.class, bundle);
				}
				break;
				case R.id.rl_my_help: {
					Bundle bundle = new Bundle();
					bundle.putString("url", mContext.getResources().getString(com.master.app.R.string.url_online_help));
					startIntent(WebAct.class, bundle);
				}
				break;
				case R.id.iv_my_activity: {
					// The banner is outside the guard above, so login is checked here instead;
					// this path opens login without the slide transition used elsewhere.
					if (!Person.isLogin()) {
						AppManager.startLogin(mContext, null);
					} else {
						String url = AppManager.get("activity_invitation_url", "");
						// With no stored URL under "activity_invitation_url", the tap does
						// nothing.
						if (false == TextUtils.isEmpty(url)) {
							Bundle bundle = new Bundle();
							bundle.putString("url", url);
							startIntent(WebAct.class, bundle);
						}
					}
				}
				break;
			}
		}
	}

	@Override
	protected void handleReceiver(@NonNull Intent intent) {
		// Intents with any other action are ignored.
		String str_action = intent.getAction();
		if (ACTION_UPDATE_PERSON.equals(str_action)) {
			updateView();
		}
	}
}
