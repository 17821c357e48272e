/*
 * Hosts the personal-information screen: a ViewPager holding PersonMessageFragment and
 * PersonBindFragment, a row of tab labels, and an underline that slides to the selected tab. Tab
 * clicks move the pager. The pager's page-change listener then recolors the tabs, shows the
 * right-hand button only on the first page and animates the underline by the tab spacing measured
 * from screen positions. An "Address" extra equal to "address" opens the second page at start.
 * Clicks and touches on the body close the soft keyboard after a short delay, and activity results
 * are passed to the social SDK's SSO handler.
 */
package com.rensafen.wozheka.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensafen.wozheka.R;
import com.rensafen.wozheka.fragment.PersonBindFragment;
import com.rensafen.wozheka.fragment.PersonMessageFragment;
import com.rensafen.wozheka.widget.MyProgressDialog;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class PersonMessage extends FragmentActivity {
	private Button back,mbt_right;
	private TextView title,tab1,tab2,tab3,underline,underline2;
	private LinearLayout pbody;
	private PersonMessageFragment mf1;
	private PersonBindFragment mf3;
	private ViewPager body;
	/**
	 * Pages in pager order; the adapter serves getItem and getCount straight from this list, so
	 * its order decides which fragment each index shows.
	 */
	private List<Fragment> list = new ArrayList<Fragment>();
	/**
	 * Horizontal distance in pixels between the first and second tab labels; it is measured again
	 * on each page change, and the underline moves by multiples of it.
	 */
	private int twidth = 0;
	/**
	 * Page shown before the current one, used to choose the start offset of the underline
	 * animation.
	 */
	private int last_page = 0;
	private MyProgressDialog mprogressDialog;
	/**
	 * Social service for the "third_bind" descriptor, used only to look up SSO handlers in
	 * onActivityResult.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("third_bind");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_person);
		initView();
		setListener();
	}
	private void initView() {
		back = (Button) this.findViewById(R.id.bt_top_back);
		title = (TextView) this.findViewById(R.id.tv_top_title);
		mbt_right = (Button) this.findViewById(R.id.bt_top_right);

		pbody = (LinearLayout) this.findViewById(R.id.ll_my_person_body);
		tab1 = (TextView) this.findViewById(R.id.tv_person_message);
		tab2 = (TextView) this.findViewById(R.id.tv_person_address);
		tab3 = (TextView) this.findViewById(R.id.tv_person_bind);
		underline = (TextView) this.findViewById(R.id.tv_person_underline);
		underline2 = (TextView) this.findViewById(R.id.tv_person_underline2);
		body = (ViewPager) this.findViewById(R.id.vp_person_body);
		title.setText("个人信息");
		mbt_right.setText("联系客服");
		mbt_right.setTextColor(Color.parseColor("#FF6599"));
		mbt_right.setBackgroundResource(R.drawable.bt_lightred2);
		
		mbt_right.setVisibility(View.VISIBLE);
		mf1 = new PersonMessageFragment();
		mf3 = new PersonBindFragment();
		list.add(mf1);
		list.add(mf3);
		// The adapter is set after both fragments are in the list, because it reads the list for
		// its count and items.
		body.setAdapter(new MyViewPageAdapter(getSupportFragmentManager()));
		body.setOnPageChangeListener(listener);
		pbody.setOnTouchListener(touchListener);
		
		//设置两个fragment之间的边距
		body.setPageMargin(getResources().getDimensionPixelSize(R.dimen.apage_margin_width));
		//设置分割线
		body.setPageMarginDrawable(R.color.white);
		//初始状态下，如果是从地址管理过来，则显示地址管理页面
		Intent intent = getIntent();
		if(intent.getExtras() != null){
			if (!TextUtils.isEmpty(intent.getExtras().getString("Address"))) {
				// Only the value "address", in any letter case, selects page 1; the underline
				// colors are set here to match.
				if("address".equalsIgnoreCase(intent.getExtras().getString("Address"))){
					body.setCurrentItem(1);
					underline.setBackgroundResource(R.color.my_lightgray1);
					underline2.setBackgroundResource(R.color.lightred);
				}
			}
		}
	}
	
	private void setListener() {
		back.setOnClickListener(onClick);
		tab1.setOnClickListener(onClick);
		tab2.setOnClickListener(onClick);
		tab3.setOnClickListener(onClick);
		mbt_right.setOnClickListener(onClick);
	}
	private android.view.View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every click first schedules the keyboard to close.
			onFocusChange(false, v);
			switch (v.getId()) {
			case R.id.bt_top_back:
				finish();
				// The exit animation is set right after finish, so the screen slides out to the
				// right.
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				break;
			case R.id.tv_person_message:
				body.setCurrentItem(0);
				break;
			case R.id.tv_person_address:
				body.setCurrentItem(1);
				break;
			case R.id.tv_person_bind:
				body.setCurrentItem(2);
				break;
			case R.id.bt_top_right:// QQ客服
				try {
					// Opens the help URL string resource with a VIEW intent; any exception, such
					// as no app being able to handle it, is swallowed and the click does nothing.
					String url = getResources().getString(R.string.help_qq_url);
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
					startActivity(intent);
				} catch (Exception e) {
				}
				
				break;
				
			}
		}
		
	};
	/**
	 * 创建一个进度条提示用户正在操作
	 */
	public void createDlg() {
		// Any dialog already showing is dismissed first. Nothing is shown while the activity is
		// finishing; otherwise one dialog is created once, reused, and shown as not cancelable.
		closeDlg();
		if (this == null || this.isFinishing()) {
			return;
		}
		if (mprogressDialog == null) {
			mprogressDialog = new MyProgressDialog(this);
		}
		if (mprogressDialog.isShowing()) {
		} else {
			mprogressDialog.setCancelable(false);
			mprogressDialog.show();
		}
	}
	/**
	 * 取消进度条显示
	 */
	public void closeDlg() {
		// Does nothing before the first createDlg or while the activity is finishing.
		if (mprogressDialog != null && !this.isFinishing()) {
			if (mprogressDialog.isShowing()) {
				mprogressDialog.dismiss();
			}
		}
	}
	/**
	 * 适配器
	 */
	private class MyViewPageAdapter extends FragmentPagerAdapter {
		/**
		 * Pager adapter over the shared list; each position returns the fragment held at that
		 * index.
		 */
		public MyViewPageAdapter(FragmentManager fm) {
			super(fm);

		}
		@Override
		public Fragment getItem(int arg0) {
			return list.get(arg0);
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public int getItemPosition(Object object) {
			// Defers to the default position handling, so existing pages are kept when the data
			// set changes.
			return super.getItemPosition(object);
		}
	}
	/**
	 * 计算导航下的下划线偏移量
	 */
	private void initWidth() {
		// Subtracting the screen x coordinates of tab1 and tab2 gives the step per tab; for
		// example, tabs at x=0 and x=240 give twidth 240.
		int []positon1 = new int[2];
		int []positon2 = new int[2];
		tab1.getLocationOnScreen(positon1);
		tab2.getLocationOnScreen(positon2);
		twidth = positon2[0] - positon1[0];
	}
	/**
	 * 设置滑动
	 */
	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int page_number) {
			initWidth();
			// Each page change resets the first underline to the highlight color and clears the
			// second underline.
			underline.setBackgroundResource(R.color.lightred);
			underline2.setBackgroundResource(R.color.transparent0);
			TranslateAnimation animation = null;
			if (page_number == 0) {
				mbt_right.setVisibility(View.VISIBLE);
				tab1.setTextColor(Color.parseColor("#FF6599"));
				tab2.setTextColor(Color.parseColor("#6C6C6C"));
				tab3.setTextColor(Color.parseColor("#6C6C6C"));
				if (last_page == 1) {
					// Offsets are multiples of twidth relative to the underline's own place: with
					// twidth 240, going from page 1 to page 0 slides from 240 to 0.
					animation = new TranslateAnimation(twidth, 0, 0, 0);
				} else if (last_page == 2) {
					animation = new TranslateAnimation(twidth * 2, 0, 0, 0);
				}
			} else if (page_number == 1) {
				
				mbt_right.setVisibility(View.GONE);
				tab1.setTextColor(Color.parseColor("#6C6C6C"));
				tab2.setTextColor(Color.parseColor("#FF6599"));
				tab3.setTextColor(Color.parseColor("#6C6C6C"));
				if (last_page == 0) {
					animation = new TranslateAnimation(0, twidth, 0, 0);
				} else if (last_page == 2) {
					// Going from page 2 to page 1 with twidth 240 slides from 480 to 240.
					animation = new TranslateAnimation(twidth * 2, twidth, 0, 0);
				}
			} else if (page_number == 2) {
				mbt_right.setVisibility(View.GONE);
				tab1.setTextColor(Color.parseColor("#6C6C6C"));
				tab2.setTextColor(Color.parseColor("#6C6C6C"));
				tab3.setTextColor(Color.parseColor("#FF6599"));
				if (last_page == 0) {
					animation = new TranslateAnimation(0, twidth * 2, 0, 0);
				} else if (last_page == 1) {
					animation = new TranslateAnimation(twidth, twidth * 2, 0, 0);
				}
			}
			// Updated before the animation starts, so the next page change computes its start from
			// this page.
			last_page = page_number;
			// Fill-after keeps the underline at the end offset once the 400 ms animation finishes,
			// because the view itself is not moved.
			animation.setFillAfter(true);
			animation.setDuration(400);
			underline.startAnimation(animation);
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	/**
	 * 触摸时关闭输入法
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			onFocusChange(false, v);
			// Returning false lets the touch carry on to normal handling after the keyboard close
			// is scheduled.
			return false;
		}
	};
	/**
	 * 延时打开或关闭输入法
	 */
	private void onFocusChange(boolean hasFocus, final View v) {
		final boolean isFocus = hasFocus;
		// A new Handler on the calling thread runs the change 100 ms later; true toggles the
		// keyboard, and false hides it for the given view's window.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (isFocus) {
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}else{
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		}, 100);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** SSO授权回调 */
		super.onActivityResult(requestCode, resultCode, data);
		// A handler is looked up for the request code; it is called only when one exists and the
		// code is 5668, whatever the resultCode.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			if (requestCode == 5668) {
				if (resultCode == 0) {
					ssoHandler.authorizeCallBack(requestCode, resultCode, data);
				} else {
					ssoHandler.authorizeCallBack(requestCode, resultCode, data);
				}
			}
		}

	}
}
