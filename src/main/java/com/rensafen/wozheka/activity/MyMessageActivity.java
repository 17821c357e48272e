/*
 * Shows the message inbox and outbox as two tabs, creating each fragment the first time its tab is
 * chosen and then toggling visibility with hide/show. The inbox is shown on open. The base class's
 * tab presses route to onTabSelected with index 0 or 1.
 */
package com.rensafen.wozheka.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.rensafen.wozheka.BaseFragmentActivity;
import com.rensafen.wozheka.R;
import com.rensafen.wozheka.fragment.MessageInBox;
import com.rensafen.wozheka.fragment.MessageOutBoxFragment;

public class MyMessageActivity extends BaseFragmentActivity {

	
	private MessageInBox f1;
	private MessageOutBoxFragment f2;
	private FragmentManager mFragmentManager;	
	private String inBox = "收件箱";
	private String outBox = "发件箱";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_common);
		setTabLeftText(inBox);
		setTabRightText(outBox);
	   
		mFragmentManager = getSupportFragmentManager();
		// Shows the inbox first; the outbox fragment is not created until its tab is pressed.
		onTabSelected(0);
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
				f1 = new MessageInBox();
				// Added without a tag, so onCreate never looks it up; the fields start null on
				// every create.
				transaction.add(R.id.common_activity_contain, f1);
			} else {
				transaction.show(f1);
			}
			break;
		case 1:
			if (f2 == null) {
				f2 = new MessageOutBoxFragment();
				transaction.add(R.id.common_activity_contain, f2);
			} else {
				transaction.show(f2);
			}
			break;
		default:
			break;
		}
		// Allowing state loss lets a tab switch commit even after state has been saved.
		transaction.commitAllowingStateLoss();
	}
	
}
