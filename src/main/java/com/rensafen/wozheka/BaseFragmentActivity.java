/*
 * A fragment activity that hosts two tab buttons, a back button, a content container, a spinner, a
 * retry area and an empty-data hint. Tapping a tab calls the matching InitFragments method and
 * then restyles both tabs so the tapped one looks selected. The retry area hides itself, shows the
 * spinner and calls ClickToRefresh. Both callbacks are used without null checks, so
 * setInitFragment and setOnClickToRefresh must be called before any tap. createDlg and closeDlg
 * share one lazily created, non-cancelable progress dialog.
 */
package com.rensafen.wozheka;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rensafen.wozheka.widget.MyProgressDialog;

public class BaseFragmentActivity extends FragmentActivity {

	private LinearLayout linContent,mLinrefresh;
	private Button mTabLeft, mTabRight,btnBack;
	private ProgressBar mLoadingProgress;
	private TextView tvNoThings;
	private View mContentView;
	private InitFragments initFragment;
	private ClickToRefresh clicktorefresh;
	private MyProgressDialog mProgressDialog;

	/**
	 * Dismisses only when a dialog exists, is showing and the activity is not finishing.
	 */
	public void closeDlg() {
		if(mProgressDialog!=null&&!isFinishing()&&mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		
	}

	public void createDlg() {
		// Closing first keeps only one dialog on screen; the same instance is then reused.
		closeDlg();
		if(this==null||isFinishing()){return;}
		if (mProgressDialog == null) {
			mProgressDialog = new MyProgressDialog(
					this);
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
	}

	public void setInitFragment(InitFragments initFragment) {
		this.initFragment = initFragment;
	}

	public void setOnClickToRefresh(ClickToRefresh clicktorefresh) {
		this.clicktorefresh = clicktorefresh;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_fragmentactivity);
		btnBack = (Button) findViewById(R.id.activity_base_frag_back);
		mTabLeft = (Button) findViewById(R.id.activity_base_frag_tab1);
		mTabRight = (Button) findViewById(R.id.activity_base_frag_tab2);
		linContent = (LinearLayout) findViewById(R.id.common_base_frag_body);
		tvNoThings=(TextView) findViewById(R.id.common_base_no_content);
		mLoadingProgress = (ProgressBar) findViewById(R.id.common_loading_progressbar);
		mLinrefresh=(LinearLayout) findViewById(R.id.common_base_refresh);
		// The left tab starts with selected styling, but initLeft is not called here, so the
		// subclass must show its first fragment itself.
		mTabLeft.setTextColor(getResources().getColor(R.color.white));
		mTabRight.setTextColor(getResources().getColor(R.color.theme_orange));
		mTabLeft.setBackgroundResource(R.drawable.bg_leftcorner_button_press);
		mTabRight.setOnClickListener(click);
		btnBack.setOnClickListener(click);
		mTabLeft.setOnClickListener(click);
		mLinrefresh.setOnClickListener(click);
	}

	/**
	 * 此时服务器 的内容为空，显示空界面
	 * @param isShow true为显示，false为隐藏
	 */
	public void setNoThingsHintShown(boolean isShow){
		if(isShow){
			// The hint text is fixed here, so any text set elsewhere is replaced each time the
			// hint is shown.
			tvNoThings.setText("此时没有数据");
			tvNoThings.setVisibility(View.VISIBLE);
		}else{
			tvNoThings.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 无网络时显示刷新界面
	 * @param Show true为显示，false为隐藏
	 */
	public void setNoNetWorkHintShown(boolean Show){
		if(Show){
			mLinrefresh.setVisibility(View.VISIBLE);
		}else{
			mLinrefresh.setVisibility(View.GONE);
		}
	}
	
	// 显示加载动画
	public void setLoadingAnimation() {
		mLoadingProgress.setVisibility(View.VISIBLE);
	}
	// 关闭加载动画
	public void closeAnimation() {
		mLoadingProgress.setVisibility(View.GONE);
	}

	public void setTabLeftText(CharSequence text) {
		mTabLeft.setText(text);
	}

	public void setTabText(CharSequence left, CharSequence right) {
		mTabLeft.setText(left);
		mTabRight.setText(right);
	}

	/**
	 * The value goes straight to setTextColor, so it must be a resolved colour value, not a colour
	 * resource id.
	 */
	public void setTabLeftTextColor(int res) {
		mTabLeft.setTextColor(res);
	}

	public void setTabRightText(CharSequence text) {
		mTabRight.setText(text);
	}

	public void setTabRightTextColor(int res) {
		mTabRight.setTextColor(res);
	}

	// 设置内容区域
	public void setContentLayout(int resId) {
		// A null root means the resource's own root layout params are ignored when it is added to
		// linContent.
		mContentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resId,
				null);
		if (linContent != null) {
			linContent.addView(mContentView);
		}
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tapping an already selected tab still calls its InitFragments method again; nothing
			// here tracks the current tab.
			switch (v.getId()) {
			case R.id.activity_base_frag_back:
				finish();
				break;
			case R.id.activity_base_frag_tab1:
				// The fragment callback runs before the restyle, so a callback that throws leaves
				// the old tab styling in place.
				initLeft();
				mTabLeft.setTextColor(getResources().getColor(R.color.white));
				mTabRight.setTextColor(getResources().getColor(R.color.theme_orange));
				mTabLeft.setBackgroundResource(R.drawable.bg_leftcorner_button_press);
				mTabRight.setBackgroundResource(R.drawable.bg_rightcorner_button);
				break;
			case R.id.activity_base_frag_tab2:
				initRight();
				mTabLeft.setTextColor(getResources().getColor(R.color.theme_orange));
				mTabRight.setTextColor(getResources().getColor(R.color.white));
				mTabLeft.setBackgroundResource(R.drawable.bg_leftcorner_button);
				mTabRight.setBackgroundResource(R.drawable.bg_rightcorner_button_press);
				break;
			case R.id.common_base_refresh://刷新按钮
				mLinrefresh.setVisibility(View.GONE);
				setLoadingAnimation();
				clicktorefresh.onClick();
				break;
			}
		}
	};

	public void initRight() {
		initFragment.initRigntFragment();
	}

	public void initLeft() {
		initFragment.initLeftFragment();
	}

	/**
	 * Each tab tap calls one of these, left for tab1 and right for tab2.
	 */
	public interface InitFragments {
		void initLeftFragment();
		void initRigntFragment();
	}

	public interface ClickToRefresh { // 点击刷新时的回调方法
		void onClick();
	}

}
