/*
 * Shows a two-tab screen whose left tab holds personal details and whose right tab changes the
 * password, switching by hiding one fragment and showing the other in a shared container.
 * Fragments are added with fixed tags and looked up by those tags in onCreate. An activity rebuilt
 * after recreation therefore reuses the fragments the manager restored instead of adding
 * duplicates.
 */
package com.rensafen.wozheka.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.rensafen.wozheka.BaseFragmentActivity;
import com.rensafen.wozheka.R;
import com.rensafen.wozheka.fragment.ChangePwdFragment;
import com.rensafen.wozheka.fragment.PersonMessageFragment;

public class MyInFoActivity extends BaseFragmentActivity {
	
	private PersonMessageFragment f1;
	private ChangePwdFragment f2;
	private FragmentManager mFragmentManager;	
	private String information = "个人信息";
	private String changePsword = "修改密码";
	private static final String TAG_F1 = "PersonMessageFragment";
	private static final String TAG_F2 = "ChangePwdFragment";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_common);
		setTabLeftText(information);
		setTabRightText(changePsword);
		mFragmentManager = getSupportFragmentManager();
		// Returns the restored fragments after recreation and null on a fresh start, when
		// onTabSelected creates them.
		f1 = (PersonMessageFragment) mFragmentManager.findFragmentByTag(TAG_F1);
		f2 = (ChangePwdFragment) mFragmentManager.findFragmentByTag(TAG_F2);
		onTabSelected(0);
		
		// The base class calls these when a tab is pressed: right selects index 1, left index 0.
		setInitFragment(new InitFragments(){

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
	
	
	private void hideFragments(FragmentTransaction transaction) {
		if (f1 != null) {
			transaction.hide(f1);
		}
		if (f2 != null) {
			transaction.hide(f2);
		}
	}
	
	public void onTabSelected(int index) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			if (f1 == null) {
				f1 = new PersonMessageFragment();
				// The tag is what lets onCreate find this instance again after recreation.
				transaction.add(R.id.common_activity_contain, f1, TAG_F1);
			} else {
				transaction.show(f1);
			}
			break;
		case 1:
			if (f2 == null) {
				f2 = new ChangePwdFragment();
				transaction.add(R.id.common_activity_contain, f2, TAG_F2);
			} else {
				transaction.show(f2);
			}
			break;
		default:
			break;
		}
		transaction.commitAllowingStateLoss();
	}
}
