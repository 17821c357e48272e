/*
 * Builds one TextView tab per page of a ViewPager inside a horizontal LinearLayout, and keeps tab
 * styling, scroll position and the drawn indicator in step with the pager. setViewPager creates
 * the tabs; the page listener then stores the current page and swipe fraction, which onDraw reads
 * to slide the indicator, and it calls scrollToChild to keep the moving tab centred. Style setters
 * only store values: tab-level ones reapply them through updateTabStyles, and drawing-level ones
 * just invalidate.
 */
package com.master.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：标题取自适配器的 getPageTitle，点标签切页，
 * 选中标签下画指示条，底部画一条底线，标签之间画分隔线。
 * 尺寸单位为像素，文字大小为sp。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout mTabsContainer;
    private final Paint mRectPaint = new Paint();
    private final Paint mDividerPaint = new Paint();

    private ViewPager mPager;
    /**
     * Page whose left edge is showing, and the fraction (0 to 1) swiped toward the next page; both
     * are written by the page listener and read by onDraw.
     */
    private int mCurrentPosition;
    private float mCurrentPositionOffset;

    private int mIndicatorColor = Color.BLACK;
    private int mUnderlineColor = Color.LTGRAY;
    private int mDividerColor = Color.LTGRAY;
    private int mIndicatorHeight = 8;
    private int mUnderlineHeight = 2;
    private int mDividerPadding = 12;
    private int mTabPadding = 24;
    private int mTabTopPadding;
    private int mTextSize = 12;
    private int mTextColor = Color.BLACK;
    private int mSelectedTextColor = Color.BLACK;
    private int mTabBackgroundResId;
    private boolean mShouldExpand;
    private boolean mTextCenter = true;
    private Typeface mTypeface;
    private int mTypefaceStyle = Typeface.NORMAL;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport lets the tab row stretch to the strip's width so weighted tabs can share
        // it; setWillNotDraw(false) is needed because a scroll view otherwise skips onDraw, which
        // paints the indicator, underline and dividers.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRectPaint.setAntiAlias(true);
        mRectPaint.setStyle(Paint.Style.FILL);
        mDividerPaint.setAntiAlias(true);
        mDividerPaint.setStrokeWidth(1);
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // Tabs are built here, so the pager must already have its adapter for any tab to appear.
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    /**
     * 按适配器重建标签
     */
    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        // A missing adapter gives zero tabs, and onDraw then draws nothing.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        mCurrentPosition = mPager.getCurrentItem();
        // The offset resets to 0 so the indicator sits fully under the current tab until the next
        // scroll callback.
        mCurrentPositionOffset = 0f;
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(position);
            }
        });
        // Expanded tabs get width 0 and weight 1, so every tab takes an equal share of the row;
        // otherwise each tab is as wide as its text plus padding.
        LinearLayout.LayoutParams lp = mShouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mTabsContainer.addView(tab, position, lp);
    }

    private void updateTabStyles() {
        // mPager is null only before setViewPager, when the container has no tabs, so the loop
        // then does nothing.
        int selected = mPager == null ? 0 : mPager.getCurrentItem();
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            // A resource id of 0 means no background was set, so tabs keep their default.
            if (mTabBackgroundResId != 0) {
                tab.setBackgroundResource(mTabBackgroundResId);
            }
            tab.setGravity(mTextCenter ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.START);
            tab.setPadding(mTabPadding, mTabTopPadding, mTabPadding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            tab.setTypeface(mTypeface, mTypefaceStyle);
            tab.setTextColor(i == selected ? mSelectedTextColor : mTextColor);
        }
    }

    private void scrollToChild(int position, int offset) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab in the visible width, clamped at 0: a tab at left 300 and width 100
            // in a 400-wide strip with offset 0 scrolls to 300 - (400 - 100) / 2 = 150.
            scrollTo(Math.max(0, tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2), 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tabCount = mTabsContainer.getChildCount();
        // Layout preview and an empty strip skip all custom drawing.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        int height = getHeight();

        // 选中标签的指示条，翻页时在两个标签间平移
        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        if (currentTab != null) {
            float left = currentTab.getLeft();
            float right = currentTab.getRight();
            View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
            if (mCurrentPositionOffset > 0f && nextTab != null) {
                // Linear blend between the two tabs: with offset 0.25, the current tab spanning 0
                // to 100 and the next 100 to 220, the bar runs from 25 to 130.
                left = mCurrentPositionOffset * nextTab.getLeft() + (1f - mCurrentPositionOffset) * left;
                right = mCurrentPositionOffset * nextTab.getRight() + (1f - mCurrentPositionOffset) * right;
            }
            mRectPaint.setColor(mIndicatorColor);
            canvas.drawRect(left, height - mIndicatorHeight, right, height, mRectPaint);
        }

        // 底线
        mRectPaint.setColor(mUnderlineColor);
        // The underline spans the whole tab row, which can be wider than the visible strip when
        // the tabs scroll.
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);

        // 分隔线
        mDividerPaint.setColor(mDividerColor);
        // One divider at the right edge of every tab but the last, inset by mDividerPadding at top
        // and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = mTabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), mDividerPadding, tab.getRight(), height - mDividerPadding, mDividerPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page on the left of the swipe; adding the same fraction of that
            // tab's width makes the centred point move smoothly toward the next tab.
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            View tab = mTabsContainer.getChildAt(position);
            if (tab != null) {
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            updateTabStyles();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When the swipe settles, snap so the selected tab itself is centred with no
                // fractional offset.
                scrollToChild(mPager.getCurrentItem(), 0);
            }
        }
    }

    private int color(int resId) {
        // Colour setters take resource ids and resolve them here through ContextCompat.
        return ContextCompat.getColor(getContext(), resId);
    }

    /**
     * This setter and the ones up to setDividerPadding change only what onDraw paints, so they
     * invalidate instead of restyling the tabs.
     */
    public void setIndicatorColorResource(int resId) {
        mIndicatorColor = color(resId);
        invalidate();
    }

    public void setIndicatorHeight(int px) {
        mIndicatorHeight = px;
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        mUnderlineColor = color(resId);
        invalidate();
    }

    public void setUnderlineHeight(int px) {
        mUnderlineHeight = px;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        mDividerColor = color(resId);
        invalidate();
    }

    public void setDividerPadding(int px) {
        mDividerPadding = px;
        invalidate();
    }

    /**
     * Setters from here on change the tab TextViews, so they call updateTabStyles; values set
     * before setViewPager take effect when the tabs are built.
     */
    public void setTabPaddingLeftRight(int px) {
        mTabPadding = px;
        updateTabStyles();
    }

    public void setTabTopPadding(int px) {
        mTabTopPadding = px;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        mTextColor = color(resId);
        updateTabStyles();
    }

    public void setTabTextSelectColorResource(int resId) {
        mSelectedTextColor = color(resId);
        updateTabStyles();
    }

    public void setTabBackground(int resId) {
        mTabBackgroundResId = resId;
        updateTabStyles();
    }

    /**
     * 标签是否平分整行宽度（在 setViewPager 之前设置）
     */
    public void setShouldExpand(boolean shouldExpand) {
        // There is no restyle here because the flag is read only when addTab creates layout
        // params.
        mShouldExpand = shouldExpand;
    }

    /**
     * 标签文字是否居中
     */
    public void setTextAlignment(boolean center) {
        mTextCenter = center;
        updateTabStyles();
    }

    /**
     * 文字大小（sp）
     */
    public void setTextSize(int sp) {
        mTextSize = sp;
        updateTabStyles();
    }

    public void setTypeface(Typeface typeface, int style) {
        mTypeface = typeface;
        mTypefaceStyle = style;
        updateTabStyles();
    }
}
