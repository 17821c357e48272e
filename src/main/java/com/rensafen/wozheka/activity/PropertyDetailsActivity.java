/*
 * Shows income and expense details and exchange history in the left and right tabs of the shared
 * tabbed layout, each in its own fragment. onCreate first looks up both fragments by tag, so
 * fragments the manager restored after recreation are reused instead of added again. A fragment
 * not found is created on its first selection and added under the same tag. After that, tab
 * switches only hide and show the two fragments.
 */
package com.rensafen.wozheka.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.rensafen.wozheka.BaseFragmentActivity;
import com.rensafen.wozheka.R;
import com.rensafen.wozheka.fragment.ChargeDetailsFragment;
import com.rensafen.wozheka.fragment.ExchangeListFragment;

/**
 * 财产明细
 *
 */
public class PropertyDetailsActivity extends BaseFragmentActivity {
	private ChargeDetailsFragment f1;
	private ExchangeListFragment f2;
	private FragmentManager mFragmentManager;
	private String information="收支明细";
	private String changePsword="兑换历史";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_common);
		setTabLeftText(information);
		setTabRightText(changePsword);		
		mFragmentManager = getSupportFragmentManager();
		// These tags must match the ones used in onTabSelected's add calls, or the lookup never
		// finds restored fragments.
		f1 = (ChargeDetailsFragment) mFragmentManager.findFragmentByTag("charge_details");
		f2 = (ExchangeListFragment) mFragmentManager.findFragmentByTag("exchange_list");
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
		// Both fragments are hidden before the chosen one is shown or added, all in one
		// transaction.
		hideFragments(transaction);
		switch (position) {		
			case 0: {
				if (f1 == null) {
					f1 = new ChargeDetailsFragment();
					transaction.add(R.id.common_activity_contain, f1, "charge_details");
				} else {
					transaction.show(f1);
				}
				break;
			}
			case 1: {
				if (f2 == null) {
					f2 = new ExchangeListFragment();//兑换历史
					transaction.add(R.id.common_activity_contain, f2, "exchange_list");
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
}
