/*
 * Builds a pull-to-refresh list header whose content slides into view through a negative top
 * margin. Its arrow flips as the pull passes the ready point, and a progress bar shows while
 * refreshing. The caller passes the pull distance to setVisiableHeight or setMarginHeight, which
 * set the margin to distance minus a 96dp maximum. getVisiableHeight reads that distance back from
 * the content's top. setState switches between the normal, ready and refreshing displays and picks
 * the arrow animation from the previous state.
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

public class XListViewHeader extends LinearLayout {

	// 正常状态
	public final static int STATE_NORMAL = 0;
	// 准备刷新状态
	public final static int STATE_READY = 1;
	// 刷新状态
	public final static int STATE_REFRESHING = 2;

	private RelativeLayout mContentView;
	private ProgressBar mProgressBar;
	private ImageView mImageView;
	private TextView mTextView;
	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;
	/**
	 * Computed once when the class loads, using whatever density is stored then; if none is saved,
	 * the 1.0 default gives 96 px.
	 */
	private final static int HEADER_HEIGHT_MAX = ScreenUtils.dip2px(96);
	private int mState = STATE_NORMAL;

	public XListViewHeader(Context context) {
		super(context);
		initView();
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * 初始化view
	 * 
	 */
	@SuppressLint("InflateParams")
	private void initView() {

		// getParent() is still null during construction, so the inflated layout root comes back
		// unattached and is added at full width.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.view_listview_header, (ViewGroup) getParent());
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		addView(view, lp);
		// 显示內容模块
		mContentView = (RelativeLayout) findViewById(R.id.rl_header_content);
		// 箭头
		mImageView = (ImageView) findViewById(R.id.iv_header_arrow);
		// 文本描述
		mTextView = (TextView) findViewById(R.id.tv_header_hint_text);
		// 同步刷新提示
		mProgressBar = (ProgressBar) findViewById(R.id.pb_header_progerssbar);

		// 向上转变动画
		mRotateUpAnim = new RotateAnimation(0f, -180f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateUpAnim.setDuration(100L);
		// Fill-after holds the arrow at its final angle until the opposite rotation or a clear.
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
	 * 设置状态不同显示不同界面
	 * 
	 * @param state
	 */
	public void setState(int state) {
		// 状态一样不处理
		if (state == mState) {
			// Repeated calls during a pull return early here, so the arrow animation is not
			// restarted on each move.
			return;
		}

		if (state == STATE_REFRESHING) {
			// Removes the held rotation so the arrow is unturned when it next becomes visible.
			mImageView.clearAnimation();
			mImageView.setVisibility(View.INVISIBLE);
			mTextView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mImageView.setVisibility(View.VISIBLE);
			mTextView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
		}

		switch (state) {
		// 普通状态
		case STATE_NORMAL:

			if (mState == STATE_READY) {
				mImageView.clearAnimation();
				mImageView.startAnimation(mRotateDownAnim);
			}
			// 结束刷新的时候
			if (mState == STATE_REFRESHING) {
				mImageView.clearAnimation();
			}
			break;
		// 准备就绪状态
		case STATE_READY:
			// Only ready makes the content visible; normal does not hide it, unlike the footer.
			mContentView.setVisibility(VISIBLE);
			if (mState != STATE_READY) {
				mImageView.clearAnimation();
				mImageView.startAnimation(mRotateUpAnim);
			}

			break;
		// 刷新状态
		case STATE_REFRESHING:
			break;

		default:
			break;
		}
		// Stored last so the next call compares against it.
		mState = state;
	}

	/**
	 * 设置头部看见视图高度
	 * 
	 * @param height
	 */
	public void setVisiableHeight(int height) {
		// Maps height to a top margin from -max to 0. With max 192 px, height 50 gives -142, zero
		// or less gives -192 (fully hidden), and 300 gives 0.
		int targetHeight = 0;
		// 原来高度负值
		if (height <= 0) {
			targetHeight = -HEADER_HEIGHT_MAX;
		}
		// 在原来高度上演伸展
		else if (height > HEADER_HEIGHT_MAX) {
			targetHeight = 0;
		} else {
			targetHeight = height + (-HEADER_HEIGHT_MAX);
		}

		LayoutParams lp = (LinearLayout.LayoutParams) mContentView
				.getLayoutParams();
		lp.topMargin = targetHeight;
		mContentView.setLayoutParams(lp);
	}

	public void setMarginHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView
				.getLayoutParams();
		// Unlike setVisiableHeight, heights above the maximum are not capped, so the margin turns
		// positive. With max 192, height 250 gives 58.
		lp.topMargin = (height == 0 || height < 0) ? -HEADER_HEIGHT_MAX
				: height - HEADER_HEIGHT_MAX;
		mContentView.setLayoutParams(lp);
	}

	/**
	 * 获取当前header可见高度
	 * 
	 */
	public int getVisiableHeight() {
		// Inverts the margin mapping when the content's top equals its top margin: a top of -142
		// with max 192 gives 50. getTop reflects the last layout pass, so right after a margin
		// change it can still hold the old value.
		return HEADER_HEIGHT_MAX + mContentView.getTop();
	}
}
