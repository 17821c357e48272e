/*
 * Shows two order lists as the left and right tabs of a shared tabbed layout, both backed by
 * TmallOrderFragment and told apart only by an "istaobao" argument of "1" for the left tab and "0"
 * for the right. onCreate sets the tab labels, selects tab 0 at once, and routes the base class's
 * left and right callbacks to onTabSelected. Each fragment is created on its first selection and
 * afterwards only hidden and shown, so its state survives tab switches.
 */
package com.rensafen.wozheka.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.rensafen.wozheka.BaseFragmentActivity;
import com.rensafen.wozheka.R;
import com.rensafen.wozheka.fragment.TmallOrderFragment;
import com.umeng.analytics.MobclickAgent;

public class MyOrderActivity extends BaseFragmentActivity {
	private TmallOrderFragment f1;
	private TmallOrderFragment f2;
	/**
	 * Obtained in onCreate before the first onTabSelected call, which depends on it.
	 */
	private FragmentManager mFragmentManager;
	private String tmallOrder="淘宝订单";
	private String shopOrder="商城订单";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_common);
		setTabLeftText(tmallOrder);
		setTabRightText(shopOrder);		
		mFragmentManager = getSupportFragmentManager();
		onTabSelected(0);
		setInitFragment(new InitFragments() {
			@Override
			public void initRigntFragment() {
				onTabSelected(1);
			}
			@Override
			public void initLeftFragment() {
				onTabSelected(0);
			}			
		});
	}
	/**
	 * 隐藏fragment实例
	 */
	private void hideFragments(FragmentTransaction transaction){
		// Hides whichever fragments already exist, so only the one chosen afterwards stays
		// visible.
		if(f1!=null){
			transaction.hide(f1);
		}
		if(f2!=null){
			transaction.hide(f2);
		}
	}
	/**
	 * 根据选择tab重置fragment
	 */
	public void onTabSelected(int position) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideFragments(transaction);
		// Hiding and then showing or adding happen in one transaction; a position other than 0 or
		// 1 leaves both fragments hidden.
		switch (position) {		
			case 0: {// 淘宝订单
				if (f1 == null) {
					f1 = new TmallOrderFragment();
					Bundle b=new Bundle();
					// This argument is the only thing that makes this instance list the left tab's
					// orders instead of the right tab's.
					b.putString("istaobao", "1");
					f1.setArguments(b);
					transaction.add(R.id.common_activity_contain, f1);
				} else {
					transaction.show(f1);
				}
				break;
			}
			case 1: {// 商城订单
				if (f2 == null) {
					f2 = new TmallOrderFragment();
					Bundle b=new Bundle();
					b.putString("istaobao", "0");
					f2.setArguments(b);
					transaction.add(R.id.common_activity_contain, f2);
				} else {
					transaction.show(f2);
				}
				break;
			}
			
		}
		// Allowing state loss lets a tab switch commit even after the activity state has been
		// saved.
		transaction.commitAllowingStateLoss();

	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below, so analytics counts the time this screen is in
		// front.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
