/*
 * Builds a list footer that shows a hint text with an arrow, or a progress bar while loading; its
 * layout is inflated once on construction. setState sets the display from both the new and the
 * previous state. Entering ready turns the arrow up with a short rotation; going from ready back
 * to normal turns it down. setBottomMargin lets a caller lift the content as the user pulls,
 * capped at 100dp. show and hide set the content height to 50dp or zero.
 */
package com.master.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.master.app.R;
import com.master.common.utils.ScreenUtils;

public class XListViewFooter extends LinearLayout {
	/**
	 * Any other value passed to setState takes the non-loading display, matches no case in the
	 * switch, and is still stored as the state.
	 */
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private RelativeLayout mContentView;
	private ProgressBar mProgressBar;
	private ImageView mImageView;
	private TextView mTextView;
	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;

	/**
	 * Previous state, compared in setState to choose the arrow animation.
	 */
	private int mState = STATE_NORMAL;

	public XListViewFooter(Context context) {
		super(context);
		initView();
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * 初始化view
	 * 
	 */
	@SuppressLint("InflateParams")
	private void initView() {
		// 底部view
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.view_listview_footer, (ViewGroup) getParent());
		// getParent() is still null during construction, so inflate returns the layout root
		// unattached; it is added here at full width.
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		addView(view);
		// footer显示內容部分
		mContentView = (RelativeLayout) findViewById(R.id.rl_footer_content);
		// 箭头
		mImageView = (ImageView) findViewById(R.id.iv_footer_arrow);
		// 文本部分
		mTextView = (TextView) findViewById(R.id.tv_footer_hint_text);
		// 加载进度条
		mProgressBar = (ProgressBar) findViewById(R.id.pb_footer_loading);

		// 向上转变动画
		mRotateUpAnim = new RotateAnimation(0f, -180f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateUpAnim.setDuration(100L);
		// Fill-after keeps the arrow at its final angle once the 100 ms rotation ends, so it stays
		// turned until the opposite animation runs.
		mRotateUpAnim.setFillAfter(true);
		mRotateUpAnim.setInterpolator(new LinearInterpolator());

		// 向下变动画
		mRotateDownAnim = new RotateAnimation(-180f, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateDownAnim.setDuration(100L);
		mRotateDownAnim.setFillAfter(true);
		mRotateDownAnim.setInterpolator(new LinearInterpolator());

	}

	/**
	 * 设置 底部布局样式
	 * 
	 * @param state
	 */
	public void setState(int state) {
		// 加载更多的时候
		if (state == STATE_LOADING) {
			mContentView.setVisibility(View.VISIBLE);
			// Clears any fill-after rotation before the arrow is hidden behind the progress bar.
			mImageView.clearAnimation();
			mImageView.setVisibility(View.INVISIBLE);
			mTextView.setText(R.string.app_pull_loading);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mImageView.setVisibility(View.VISIBLE);
			mTextView.setText(R.string.app_pull_to_refresh);
			mProgressBar.setVisibility(View.INVISIBLE);
		}

		switch (state) {
		case STATE_NORMAL:

			// Normal hides the whole content; the down rotation below still resets the arrow's
			// angle.
			mContentView.setVisibility(View.GONE);
			if (mState == STATE_READY) {
				mImageView.clearAnimation();
				mImageView.startAnimation(mRotateDownAnim);
			}
			// 结束加载更多的时候
			if (mState == STATE_LOADING) {
				mImageView.clearAnimation();
			}
			break;
		case STATE_READY:
			mContentView.setVisibility(View.VISIBLE);
			// A repeated ready call does not restart the up rotation.
			if (mState != STATE_READY) {
				mImageView.clearAnimation();
				mImageView.startAnimation(mRotateUpAnim);
			}

			break;
		case STATE_LOADING:
			mContentView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// Stored last so the next call can compare against it.
		mState = state;
	}

	/**
	 * 设置距离底部边距
	 * 
	 * @param height
	 */
	public void setBottomMargin(int height) {
		// Negative heights leave the margin unchanged.
		if (height >= 0) {
			// The cap is 100dp in pixels: at density 2.0 it is 200, so a height of 250 gives a
			// margin of 200 and 150 gives 150.
			int  margin=ScreenUtils.dip2px(100);
			
			LinearLayout.LayoutParams lp = (LayoutParams) mContentView
					.getLayoutParams();
			if (height < margin) {
				lp.bottomMargin = height;
			} else {
				lp.bottomMargin = margin;
			}
			mContentView.setLayoutParams(lp);
		}
	}

	/**
	 * 获取距离底部边距
	 * 
	 * @return
	 */
	public int getBottomMargin() {
		LinearLayout.LayoutParams lp = (LayoutParams) mContentView
				.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * 显示底部
	 */
	public void show() {
		ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
		// At density 2.0 the content becomes 100 px high.
		lp.height = ScreenUtils.dip2px(50);
		mImageView.clearAnimation();
		mContentView.setLayoutParams(lp);
		mImageView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);

	}

	/**
	 * 隐藏底部
	 */
	public void hide() {
		ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
		// Zero height collapses the content while the footer itself stays in the list.
		lp.height = 0;
		mImageView.clearAnimation();
		mContentView.setLayoutParams(lp);
		mImageView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);

	}
}
