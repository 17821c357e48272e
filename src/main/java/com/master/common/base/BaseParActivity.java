/*
 * Hosts several fragments in one container and switches between them. The activity keeps its own
 * list of the fragments it added. New fragments after the first are added hidden. Showing or
 * removing one first hides every listed fragment that is currently visible. Each step commits its
 * own transaction with commitAllowingStateLoss, so a change made after the activity's state is
 * saved is not rejected, but it can be lost if the activity is recreated.
 */
package com.master.common.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * 主界面
 */
@SuppressLint("CommitTransaction")
public abstract class BaseParActivity extends BaseActivity {

	private FragmentManager mFragmentManager;

	private final ArrayList<BaseFragment> mFragmengList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The manager is assigned before super.onCreate, so any addFragment call made during that
		// call already finds it set. The other methods would throw NullPointerException while it
		// is still null.
		mFragmentManager = getSupportFragmentManager();

		super.onCreate(savedInstanceState);
	}

	/**
	 * 加载Fragment
	 * 
	 * @param mFragment
	 */
	protected void addFragment(BaseFragment mFragment, String TAG, int i) {
		if (mFragment != null) {
			FragmentTransaction mTransaction = mFragmentManager
					.beginTransaction();
			// The fragment goes into the list before the size check. Because of that, only the
			// very first fragment stays visible, and each later one is added hidden. For example,
			// adding A, B and C in turn shows only A until showFragment is called.
			mTransaction.add(i, mFragment, TAG);
			mFragmengList.add(mFragment);
			if (mFragmengList.size() > 1) {
				mTransaction.hide(mFragment);
			}

			mTransaction.commitAllowingStateLoss();
		}

	}

	/**
	 * 显示Fragment
	 * 
	 * @param fragment
	 */
	protected void showFragment(BaseFragment fragment) {
		// Every visible listed fragment is hidden before the target is shown. A fragment that is
		// not in the list is still shown, and it is not hidden by later switches.
		hideFragment();
		FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
		mTransaction.show(fragment);
		mTransaction.commitAllowingStateLoss();
	}

	/**
	 * 移除Fragment
	 * 
	 * @param fragment
	 */
	public void removeFragment(BaseFragment fragment, String Tag) {
		if (fragment != null) {
			// Other fragments are hidden before the removal, so after this call nothing in the
			// list is visible until showFragment runs.
			hideFragment();
			FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
			mTransaction.remove(fragment);
			mTransaction.commitAllowingStateLoss();
			mFragmengList.remove(fragment);
		}
	}

	/**
	 * 隐藏Fragment
	 */
	private void hideFragment() {
		int i = mFragmengList.size();
		FragmentTransaction mTransaction;
		if (i > 0) {

			// Each visible fragment is hidden in a transaction of its own. Fragments that are not
			// added yet, or are already hidden, are skipped.
			for (int j = 0; j < i; j++) {
				BaseFragment bf = mFragmengList.get(j);
				if (bf.isAdded() && bf.isVisible()) {
					mTransaction = mFragmentManager.beginTransaction();
					mTransaction.hide(bf);
					mTransaction.commitAllowingStateLoss();
				}
			}
		}

	}
}
