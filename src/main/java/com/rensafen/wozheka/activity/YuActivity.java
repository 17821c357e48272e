/*
 * Base FragmentActivity that swaps fragments inside one container and keeps a stack of earlier
 * fragments for going back. showFragments hides the current fragment, adds the new one the first
 * time its tag is seen or shows it again afterwards, then polls until it is resumed and tells it
 * that it is displayed. Back key presses go to the current fragment first. A static list of live
 * instances lets finishAll close them all.
 */
package com.rensafen.wozheka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class YuActivity extends FragmentActivity
{
	/**
	 * Container id from the latest showFragments call, reused by the no-argument
	 * backStackFragment.
	 */
	private int frameLayoutId;

	private YuFragment myFragment;
	/**
	 * Previously shown fragments, most recent last; myFragmentList holds the tags already added to
	 * the fragment manager.
	 */
	private List<YuFragment> mBackStackFragmentList;
	private List<String> myFragmentList;
	/**
	 * Instances are added in onCreate and removed in onDestroy.
	 */
	private static ArrayList<YuActivity> onlineActivityList = new ArrayList<YuActivity>();

	public static void finishAll()
	{
		for (YuActivity activity : onlineActivityList)
		{
			// finish() does not remove the activity from the list; that happens later in
			// onDestroy, so the loop does not change the list it iterates.
			activity.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mBackStackFragmentList = new ArrayList<YuFragment>();
		myFragmentList = new ArrayList<String>();
		onlineActivityList.add(this);
	}

	@Override
	protected void onDestroy()
	{
		// Stops the resume poll and any pending display message so neither reaches the fragment
		// after destruction.
		mHandler.removeCallbacks(mRun);
		mHandler.removeMessages(0);
		onlineActivityList.remove(this);
		super.onDestroy();
	}

	public void backStackFragment(int frameLayoutId)
	{
		if (mBackStackFragmentList.size() > 0)
		{
			try
			{
				// Pops the last fragment and shows it; showFragments then pushes the fragment
				// being left, so that entry is removed again. With stack [A, B] and C current:
				// popping B gives [A], showing B pushes C to make [A, C], the size is back to 2,
				// so C is removed, leaving [A] with B current.
				int size = mBackStackFragmentList.size();
				showFragments(mBackStackFragmentList.remove(size - 1), frameLayoutId);
				if (mBackStackFragmentList.size() == size)
				{
					mBackStackFragmentList.remove(size - 1);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public void backStackFragment()
	{
		backStackFragment(frameLayoutId);
	}

	/**
	 * 显示fragment
	 * 
	 * @param myFragment
	 *            显示fragment
	 * @param frameLayoutId
	 *            布局id
	 */
	public void showFragments(YuFragment myFragment, int frameLayoutId)
	{
		this.frameLayoutId = frameLayoutId;
		// The fragment being left is pushed only when the target is not already in the stack.
		if (this.myFragment != null && !mBackStackFragmentList.contains(myFragment))
		{
			mBackStackFragmentList.add(this.myFragment);
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		hideFragments(transaction);

		// A fragment is added to the container only the first time its tag appears; later calls
		// show the hidden instance.
		if (!myFragmentList.contains(myFragment.getTAG()))
		{
			transaction.add(frameLayoutId, myFragment, myFragment.getTAG());
			myFragmentList.add(myFragment.getTAG());
		} else
		{
			transaction.show(myFragment);
		}
		this.myFragment = myFragment;
		transaction.commit();
		// Display is announced through mRun once the fragment is resumed, not right after commit,
		// because commit runs asynchronously.
		mHandler.post(mRun);
	}

	/**
	 * 隐藏fragment
	 * 
	 * @param transaction
	 */
	public void hideFragments(FragmentTransaction transaction)
	{
		if (transaction != null)
		{
			if (myFragment != null)
			{
				transaction.hide(myFragment);
				// The hidden fragment is told at once that it is no longer displayed;
				// setDisplay(true) comes only from the handler.
				myFragment.setDisplay(false);
			}
		}
	}

	public List<String> getFragmentTags()
	{
		return myFragmentList;
	}

	public YuFragment getCurrentFragment()
	{
		return myFragment;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{ /* 返回键 */
		case KeyEvent.KEYCODE_BACK:
			if (myFragment != null)
			{
				// If the fragment's onBackPressed returns true, the activity skips its own back
				// handling; otherwise default handling runs.
				boolean consumed = myFragment.onBackPressed();
				if (!consumed)
				{
					return super.onKeyDown(keyCode, event);
				} else
				{
					return true;
				}
			} else
			{
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

	}

	/**
	 * Any message runs the display notification on the current fragment; only code 0 is sent.
	 */
	Handler mHandler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			myFragment.onDisplay();
			myFragment.setDisplay(true);
			return false;
		}
	});

	// 等待当前fragment进入resumed状态后再通知其显示
	Runnable mRun = new Runnable()
	{
		// Rechecks every 500 ms until the current fragment is resumed; myFragment is read on each
		// run, so the check follows whichever fragment is current by then.
		public void run()
		{
			if (myFragment.isResumed())
			{
				mHandler.sendEmptyMessage(0);
			} else
			{
				mHandler.postDelayed(mRun, 500);
			}
		}
	};

	public void showToast(String msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId)
	{
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public YuActivity getContext()
	{
		return this;
	}

	protected void startActivity(Class<?> cls)
	{
		Intent intent = new Intent(getContext(), cls);
		startActivity(intent);
	}
}
