/*
 * Shows a three-page first-run guide in a ViewPager, keeping three indicator images and a start
 * button in step with the current page; the button appears only on the last page. Tapping the
 * button, or flinging left on the last page, stores isFirst as false in the "Users" preferences,
 * opens MainActivity and closes the guide. While the guide shows, a background thread builds a
 * DBHelper for the "city" database and calls its Start method. Page-view analytics are reported in
 * pairs from onResume and onPause.
 */
package com.rensafen.wozheka.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.master.app.ui.adapter.ViewPagerAdapter;
import com.rensafen.wozheka.R;
import com.rensafen.wozheka.dao.DBHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一次安装启动程序动画
 */
public class GuideActivity extends Activity {

	private LayoutInflater inflater;
	private ViewPager viewPager;
	private List<View> list;
	private ViewPagerAdapter mAdapter;
	private ImageView dog1;
	private ImageView dog2;
	private ImageView dog3;
	private Button start;

	private DBHelper dbHelper;

	/**
	 * Built in initView during onCreate; dispatchTouchEvent passes every touch to it, so it must
	 * exist before the first touch arrives.
	 */
	private GestureDetector gestureDetector = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initView();
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.vp_guide_body);
		start = (Button) findViewById(R.id.bt_guide_start);
		dog1 = (ImageView) findViewById(R.id.iv_guide_dog1);
		dog2 = (ImageView) findViewById(R.id.iv_guide_dog2);
		dog3 = (ImageView) findViewById(R.id.iv_guide_dog3);
		// The indicators start on the first image to match setCurrentItem(0) below, because the
		// page listener is only attached afterwards.
		dog1.setSelected(true);
		dog2.setSelected(false);
		dog3.setSelected(false);
		start.setOnClickListener(onClick);
		dog1.setOnClickListener(onClick);
		dog2.setOnClickListener(onClick);
		dog3.setOnClickListener(onClick);
		inflater = LayoutInflater.from(this);
		list = new ArrayList<View>();
		// The pages are added in order, so list indices 0, 1 and 2 are the page numbers used by
		// onPageSelected and the indicator click handler.
		View view1 = inflater.inflate(R.layout.activity_guide_one, null);
		View view2 = inflater.inflate(R.layout.activity_guide_two, null);
		View view3 = inflater.inflate(R.layout.activity_guide_three, null);
		list.add(view1);
		list.add(view2);
		list.add(view3);

		mAdapter = new ViewPagerAdapter(list);
		viewPager.setAdapter(mAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(onPageChange);

		// Only onFling is overridden in GuideViewTouch, so this detector reports a handled gesture
		// only for a qualifying fling on the last page.
		gestureDetector = new GestureDetector(new GuideViewTouch());

		// Runs on its own thread, so the guide shows without waiting for the database work.
		loadingDB();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// The detector sees each event before normal dispatch. When it reports a handled fling,
		// the event becomes ACTION_CANCEL, so the pager and other children drop that gesture
		// instead of acting on it while the activity is being left.
		if (gestureDetector.onTouchEvent(event)) {
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(event);
	}

	ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Page numbers outside 0 to 2 fall through the switch and leave the button and
			// indicators unchanged.
			switch (arg0) {
			case 0:
				start.setVisibility(View.GONE);
				dog1.setSelected(true);
				dog2.setSelected(false);
				dog3.setSelected(false);
				break;
			case 1:
				start.setVisibility(View.GONE);
				dog1.setSelected(false);
				dog2.setSelected(true);
				dog3.setSelected(false);
				break;
			case 2:
				start.setVisibility(View.VISIBLE);
				dog1.setSelected(false);
				dog2.setSelected(false);
				dog3.setSelected(true);
				break;
			}
		}
	};

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Each indicator jumps the pager to its page and selects only itself; the start button
			// finishes the guide.
			switch (view.getId()) {
			case R.id.iv_guide_dog1:
				viewPager.setCurrentItem(0);
				dog1.setSelected(true);
				dog2.setSelected(false);
				dog3.setSelected(false);
				break;
			case R.id.iv_guide_dog2:
				viewPager.setCurrentItem(1);
				dog1.setSelected(false);
				dog2.setSelected(true);
				dog3.setSelected(false);
				break;
			case R.id.iv_guide_dog3:
				viewPager.setCurrentItem(2);
				dog1.setSelected(false);
				dog2.setSelected(false);
				dog3.setSelected(true);
				break;
			case R.id.bt_guide_start:
				GoToMainActivity();
				break;
			default:
				break;
			}
		}
	};

	// 向导界面结束后，进入APP
	private void GoToMainActivity() {
		// Mode 0 is private mode. The commit is synchronous, so the flag is written before
		// MainActivity starts, and finish removes the guide from the back stack.
		SharedPreferences mSharedPreferences = getSharedPreferences("Users", 0);
		SharedPreferences.Editor e = mSharedPreferences.edit();
		e.putBoolean("isFirst", false);
		e.commit();
		Intent go = new Intent(this, MainActivity.class);
		startActivity(go);
		finish();
	}

	// 向导界面滑动处理
	private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// The fling qualifies only on page index 2 when the finger moved more than 120 pixels
			// leftward; for example, from x=500 to x=300 gives 200 and leaves the guide, while a
			// drag from 300 to 500 gives -200 and does not.
			boolean fromLeft2Right = (viewPager.getCurrentItem() == 2)
					&& (e1.getX() - e2.getX() > 120);

			if (fromLeft2Right) {
				GoToMainActivity();
				return true;
			} else {
				return false;
			}
		}
	}

	private void loadingDB() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Database name "city" and version 1 are fixed here; the field is assigned on the
				// worker thread.
				dbHelper = new DBHelper(GuideActivity.this, "city", null, 1);
				dbHelper.Start();
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so the two calls pair
		// up.
		MobclickAgent.onPageStart("第一次安装动画");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("第一次安装动画");
		MobclickAgent.onPause(this);
	}
}
