/*
 * Lets the top child be dragged left with ViewDragHelper to reveal the child beneath it, which is
 * laid out against the right edge. The two children are picked up in onFinishInflate, so the
 * layout works only when inflated with them; until then touches fall back to FrameLayout. After a
 * release the helper animates the content to fully open or fully closed through computeScroll, and
 * mOpen records which, so the next layout pass keeps that position.
 */
package com.master.common.widget.xlistview;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 左滑露出菜单的行布局。
 * 第一个子View是菜单（如删除按钮），靠右放在下面；第二个子View是行内容，盖在上面，左滑露出菜单。
 */
public class SwipeListLayout extends FrameLayout {

    private final ViewDragHelper mDragHelper;
    private View mMenuView;
    private View mContentView;
    private boolean mOpen;

    public SwipeListLayout(Context context) {
        this(context, null);
    }

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mMenuView = getChildAt(0);
        mContentView = getChildAt(1);
    }

    /**
     * 打开/关闭菜单（无动画）
     */
    public void setOpen(boolean open) {
        mOpen = open;
        requestLayout();
    }

    private int getMenuWidth() {
        // Needs a measured menu; before the first measure this is 0.
        return mMenuView.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The FrameLayout pass runs first, then both children are placed again so that the content
        // sits shifted left by the menu width when open.
        super.onLayout(changed, left, top, right, bottom);
        if (mMenuView == null || mContentView == null) {
            return;
        }
        int width = getWidth();
        mMenuView.layout(width - getMenuWidth(), 0, width, mMenuView.getMeasuredHeight());
        int offset = mOpen ? -getMenuWidth() : 0;
        mContentView.layout(offset, 0, offset + mContentView.getMeasuredWidth(), mContentView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mContentView != null && mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mContentView == null) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mContentView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getMenuWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between fully open (minus the menu width) and closed (0); it never
            // moves right.
            return Math.max(-getMenuWidth(), Math.min(0, left));
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // 拖动时不让列表抢走滑动
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int menuWidth = getMenuWidth();
            // Any leftward fling opens and any rightward fling closes; with no velocity it opens
            // past half the menu: a 200-wide menu with left -120 gives 120 > 100, so it opens.
            mOpen = xvel < 0 || (xvel == 0 && -releasedChild.getLeft() > menuWidth / 2);
            mDragHelper.settleCapturedViewAt(mOpen ? -menuWidth : 0, 0);
            // Starts the settle animation; computeScroll keeps stepping it until it finishes.
            ViewCompat.postInvalidateOnAnimation(SwipeListLayout.this);
        }
    }
}
