/*
 * Runs a guide whose pages come from setGuideImage, which turns the image and background arrays
 * into at most three full-screen ImageViews for a ViewPager. onPageSelected moves the selected
 * dot, and on the third page it hides the dots and shows the start image. The user leaves the
 * guide by tapping that image or by flinging left on the third page. The fling is caught by a
 * GestureDetector fed from dispatchTouchEvent. Both ways start MainAct and finish, and the back
 * key is consumed.
 */
package com.master.app.ui;

import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.master.app.R;
import com.master.app.ui.adapter.ViewPagerAdapter;
import com.master.common.AppManager;
import com.master.common.base.BaseActivity;

import java.util.ArrayList;

public class GuideAct extends BaseActivity implements ViewPager.OnPageChangeListener {

    private GestureDetector mGestureDetector;

    @BindView(com.rensafen.wozheka.R.id.vp_guide_container)
    ViewPager mvp_container;
    @BindView(com.rensafen.wozheka.R.id.iv_guide_dot1)
    ImageView miv_dot1;
    @BindView(com.rensafen.wozheka.R.id.iv_guide_dot2)
    ImageView miv_dot2;
    @BindView(com.rensafen.wozheka.R.id.iv_guide_dot3)
    ImageView miv_dot3;
	@BindView(com.rensafen.wozheka.R.id.iv_guide_start)
	ImageView miv_start;
    @BindView(com.rensafen.wozheka.R.id.ll_guide_dot_content)
    LinearLayout mll_dot_content;

    private ViewPagerAdapter mAdapter;
    /**
     * Pages of the pager, filled only by setGuideImage after the adapter holding this list exists.
     */
    private final ArrayList<View> mlist = new ArrayList<>();

    //资源图片
    private final int[] mSrc = new int[]{R.drawable.ic_guide_img1, R.drawable.ic_guide_img2, R.drawable.ic_guide_img3};
    //背景图片
    private final int[] mBackground = new int[]{R.drawable.ic_guide_bg, R.drawable.ic_guide_bg, R.drawable.ic_guide_bg};

    /******************************************************
     * override
     **************************************************/

    @Override
    protected int getLayoutResID() {
        return R.layout.app_activity_guide;
    }

    @Override
    protected void setView() {
        setActivityName(GuideAct.class.getSimpleName());

        // When isBaobaozhe is true the whole dot row is hidden, so the dot changes in
        // onPageSelected have no visible effect.
        if (AppManager.isBaobaozhe()){
            mll_dot_content.setVisibility(View.GONE);
        }else {
            miv_dot1.setSelected(true);
            miv_dot2.setSelected(false);
            miv_dot3.setSelected(false);
        }

        // The adapter must exist before setGuideImage runs, because that method notifies it after
        // adding the pages.
        mAdapter = new ViewPagerAdapter(mlist);
        mvp_container.setAdapter(mAdapter);
        mvp_container.setCurrentItem(0);

        // Every touch reaches this detector through dispatchTouchEvent, and GuideViewTouch acts
        // only on flings.
        mGestureDetector = new GestureDetector(this, new GuideViewTouch());

        setGuideImage(mSrc, mBackground);

		miv_start.setImageResource(R.drawable.ic_guide_begin);
    }

	/**
	 * set guide img
	 *
	 * @param src image resources
	 * @param bg background resources
	 */
    protected void setGuideImage(int[] src, int[] bg) {
        // Caps the page count at three, matching the three dots and the page cases in
        // onPageSelected; bg must hold at least as many entries as the chosen count.
        int size = src.length;
        if (size > 3) {
            size = 3;
        }
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(lp);
            imageView.setImageResource(src[i]);
            imageView.setBackgroundResource(bg[i]);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            mlist.add(imageView);
        }
        //刷新
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setListener() {
        miv_start.setOnClickListener(this);
        mvp_container.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case 1:
                miv_start.setVisibility(View.GONE);
                miv_dot1.setSelected(false);
                miv_dot2.setSelected(true);
                miv_dot3.setSelected(false);
                break;
            case 2:
                miv_start.setVisibility(View.VISIBLE);
                miv_dot1.setSelected(false);
                miv_dot2.setSelected(false);
                miv_dot3.setSelected(true);
                break;
            case com.rensafen.wozheka.R.id.iv_guide_start: {
				startIntent(MainAct.class);
				finish();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the detector consumes a gesture (the fling that leaves the guide), the event
        // becomes ACTION_CANCEL before normal dispatch, so the pager and its children drop the
        // touch instead of also acting on it.
        if (mGestureDetector.onTouchEvent(ev)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Pages 0 and 1 show all dots with the matching one selected, while page 2 swaps the dots
        // for the start image; other indices are ignored.
        switch (arg0) {
            case 0:
				miv_start.setVisibility(View.GONE);
	                miv_dot1.setVisibility(View.VISIBLE);
	                miv_dot2.setVisibility(View.VISIBLE);
	                miv_dot3.setVisibility(View.VISIBLE);

	                miv_dot1.setSelected(true);
	                miv_dot2.setSelected(false);
	                miv_dot3.setSelected(false);
                break;
            case 1:
				miv_start.setVisibility(View.GONE);
	                miv_dot1.setVisibility(View.VISIBLE);
	                miv_dot2.setVisibility(View.VISIBLE);
	                miv_dot3.setVisibility(View.VISIBLE);

	                miv_dot1.setSelected(false);
	                miv_dot2.setSelected(true);
	                miv_dot3.setSelected(false);
				break;
            case 2:
	                miv_start.setVisibility(View.VISIBLE);
	                miv_dot1.setVisibility(View.GONE);
	                miv_dot2.setVisibility(View.GONE);
	                miv_dot3.setVisibility(View.GONE);

	                miv_dot1.setSelected(false);
	                miv_dot2.setSelected(false);
	                miv_dot3.setSelected(true);
                break;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * gestural Callback
     */
    private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            boolean ret = false;
            // Fires only on the last page and only for a leftward swipe longer than 120 pixels;
            // e.g. from x 500 to x 350 gives 150 and opens MainAct, and returning true lets
            // dispatchTouchEvent cancel the event.
            if (mvp_container.getCurrentItem() == 2
                    && (e1.getX() - e2.getX()) > 120) {
				startIntent(MainAct.class);
				finish();
                ret = true;
			}
			return ret;
		}
	}

	/********************************
	 * 按键监听、触碰监听
	 **********************************/

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the guide is left only through the start image
		// or the fling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			/**
			 * 屏蔽返回键
			 */
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
