/*
 * Base fragment that shows one child fragment at a time inside a container layout. Each
 * showFragments call hides the current child (myFragment) and then either shows a cached child or
 * adds a new one, all in one transaction. The instance-based variant then starts mRun, which polls
 * until the child is resumed and has mHandler call the child's onDisplay. myFragment is the state
 * shared by hideFragments, the runnable and the handler. onCreate must run before any show call,
 * because it creates the map and list those calls use.
 */
package com.rensafen.wozheka.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class YuFragment extends Fragment{
	
	/**
	 * Children created from a class name, keyed by that name, so a later call with the same name
	 * shows the cached instance instead of creating another.
	 */
	private Map<String, YuFragment> myFragmentMap;
	/**
	 * TAGs of children added through showFragments(YuFragment, int); kept apart from
	 * myFragmentMap, so the two show paths do not see each other's children.
	 */
	private List<String> myFragmentList;
	/**
	 * The child shown most recently by any show method (replaceFragments leaves it unchanged);
	 * hideFragments hides it and mRun and mHandler notify it.
	 */
	private YuFragment myFragment;
	private YuFragment parent;
	private boolean isDisplay = false; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myFragmentMap = new HashMap<String, YuFragment>();
		myFragmentList =  new ArrayList<String>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Drops any pending mRun post or queued message, so polling stops and onDisplay is not
		// called after this fragment is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public YuFragment getParentMyFragment() {
		if (parent == null) {
			return null;
		}
		return parent;
	}

	/**
	 * Uses getFragmentManager(), the manager this fragment belongs to. Example: the first call
	 * with a name instantiates the class by reflection, adds it to frameLayoutId and caches it; a
	 * second call with that name only shows the cached instance.
	 */
	public void showFragments(String className, int frameLayoutId) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hiding inside the same transaction as the add or show keeps exactly one tracked child
		// visible once it commits.
		hideFragments(transaction);
		if (myFragmentMap.get(className) != null) {
			myFragment = myFragmentMap.get(className);
			transaction.show(myFragment);
		} else {
			try {
				// The named class needs a public no-argument constructor and must extend
				// YuFragment for this cast.
				myFragment = (YuFragment) Class.forName(className).newInstance();
			} catch (Fragment.InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (java.lang.InstantiationException e) {
				e.printStackTrace();
			}

			transaction.add(frameLayoutId, myFragment);
			myFragmentMap.put(className, myFragment);
		}
		transaction.commit();
	}

	public void showFragments(YuFragment myFragment, int frameLayoutId) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		
		// Children are tracked by getTAG(), which is the class name. A second instance of an
		// already added class is added when it is not attached to a fragment manager yet.
		if(!myFragmentList.contains(myFragment.getTAG()) || myFragment.getFragmentManager() == null){
			transaction.add(frameLayoutId, myFragment);
			myFragmentList.add(myFragment.getTAG());
		}else{
			transaction.show(myFragment);
		}
		this.myFragment = myFragment;
		transaction.commit();
		// commit() runs later, so the child is not resumed yet; mRun polls until it is before
		// onDisplay is sent.
		mHandler.post(mRun);
	}
	
	/**
	 * Adds without hiding the previous child, recording it in the list or map, or starting the
	 * onDisplay poll, so earlier children stay visible underneath.
	 */
	public void showFragment2(YuFragment myFragment, int frameLayoutId){
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(frameLayoutId, myFragment);
		this.myFragment = myFragment;
		transaction.commit();
	}
	
	/**
	 * @param myFragment
	 * 需要替换到的.fragment,不入栈
	 * @param frameLayoutId
	 * 需要替换到的容器Id
	 */
	public void replaceFragments(YuFragment myFragment, int frameLayoutId){
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Removes whatever fragments sit in that container; myFragment is not updated, so
		// hideFragments keeps targeting the earlier child.
		transaction.replace(frameLayoutId, myFragment);
		transaction.commit();
	}

	public void hideFragments(FragmentTransaction transaction) {
		// No-op before the first show, when no child has been set yet.
		if (transaction != null && myFragment != null) {
			transaction.hide(myFragment);
		}
	}

	public int getFrameLayoutId() {
		// Returns 0 unless a subclass overrides it.
		return 0;
	}

	public String getTAG() {
		// Because the tag is the class name, two instances of one class share a tag in
		// myFragmentList.
		return getClass().getName();
	}

	public Context getContext() {
		// Returns the host activity, which is null while the fragment is detached.
		return getActivity();
	}

	public void showToast(String msg) {
		// Both operands are evaluated by the non-short-circuit &, which is harmless here; the
		// toast is skipped when detached or when msg is null.
		boolean b = getActivity() != null & msg != null;
		if (b) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void showToast(int msgId) {
		String text = getResources().getString(msgId);
		showToast(text);
	}

	/**
	 * Not a framework callback, so the host activity has to forward key events here. Only the back
	 * key reaches onBackPressed; every other key returns false so the host handles it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean reValue = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			reValue = onBackPressed();
			break;
		default:
			break;
		}
		return reValue;
	}

	public abstract boolean onBackPressed() ;

	
	/**
	 * Any message, whatever its what value, calls onDisplay on the current child; returning false
	 * lets Handler.handleMessage run too.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			myFragment.onDisplay();
			return false;
		}
	});
	
	// Waits until the shown fragment is resumed before notifying it
	Runnable mRun = new Runnable() {
		@Override
		public void run() {
			// Posts itself again every 500 ms until the shown child is resumed or this fragment is destroyed.
			if(myFragment.isResumed()){
				// The child is notified through a message rather than a direct call, so onDisplay
				// runs on a later pass of the looper.
				mHandler.sendEmptyMessage(0);
			}else{
				mHandler.postDelayed(mRun, 500);
			}			
		}
	};
	
	/**
	 * Empty hook; called once this fragment has been shown through showFragments(YuFragment, int)
	 * and is resumed.
	 */
	public void onDisplay(){
		
	}
	
	public boolean isDisplay(){
		// Nothing in this class sets the flag; only setDisplay changes it.
		return isDisplay;
	}

	public void setDisplay(boolean isDisplay){
		this.isDisplay = isDisplay;
	}
}
