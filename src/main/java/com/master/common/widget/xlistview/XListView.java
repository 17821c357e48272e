/*
 * ListView with a pull header and a load-more footer, added in the constructor as non-selectable
 * rows. onTouchEvent tracks the finger in raw Y and stretches the header while the first row is
 * showing, or widens the footer margin while the last row is; on release it starts a refresh or a
 * load through the listener. The event always continues to ListView, so normal scrolling keeps
 * working. onRefreshComplete clears the flags and collapses both.
 */
package com.master.common.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.master.common.utils.ScreenUtils;
import com.master.common.widget.Mode;
import com.master.common.widget.OnRefreshListener;
import com.master.common.widget.XListViewFooter;
import com.master.common.widget.XListViewHeader;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 头部（XListViewHeader）是列表的第一个header，底部（XListViewFooter）是最后一个footer，
 * 所以 onItemClick 的位置含头部，要用 parent.getAdapter().getItem(position) 取数据。
 */
public class XListView extends ListView {

    /**
     * 供界面自己滚动到底时判断是否自动加载下一页
     */
    public boolean isAutoLoadMore = true;

    /**
     * 手指移动距离与头部/底部伸出距离之比
     */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Pixel thresholds converted from dp that the header height or footer margin must pass on
     * release to trigger.
     */
    private final int mRefreshHeight = ScreenUtils.dip2px(60);
    private final int mLoadMoreDelta = ScreenUtils.dip2px(50);

    private final XListViewHeader mHeaderView;
    private final XListViewFooter mFooterView;
    private OnRefreshListener mListener;

    private boolean mEnableRefresh;
    private boolean mEnableLoadMore;
    private boolean mRefreshing;
    private boolean mLoading;
    private int mHeaderHeight;
    /**
     * -1 marks that there is no reference point, so the next move starts measuring afresh instead
     * of jumping.
     */
    private float mLastY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderView = new XListViewHeader(context);
        mHeaderView.setVisiableHeight(0);
        addHeaderView(mHeaderView, null, false);
        mFooterView = new XListViewFooter(context);
        mFooterView.setState(XListViewFooter.STATE_NORMAL);
        mFooterView.hide();
        addFooterView(mFooterView, null, false);
    }

    public void setXListViewListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 允许的拉动方向：START 下拉刷新，END 上拉加载
     */
    public void setMode(Mode mode) {
        mEnableRefresh = mode == Mode.PULL_FROM_START || mode == Mode.BOTH;
        mEnableLoadMore = mode == Mode.PULL_FROM_END || mode == Mode.BOTH;
        if (mEnableLoadMore) {
            mFooterView.show();
        } else {
            mFooterView.hide();
        }
    }

    /**
     * 结束刷新和加载，收起头部和底部
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        mLoading = false;
        mHeaderView.setState(XListViewHeader.STATE_NORMAL);
        setHeaderHeight(0);
        mFooterView.setState(XListViewFooter.STATE_NORMAL);
        mFooterView.setBottomMargin(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Resetting when a second finger goes down or up avoids a jump in raw Y when a
                // different finger takes over.
                mLastY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // A first visible position of 0 means the header row itself is on screen.
                if (mEnableRefresh && !mRefreshing && getFirstVisiblePosition() == 0
                        && (mHeaderHeight > 0 || deltaY > 0)) {
                    setHeaderHeight(mHeaderHeight + (int) (deltaY / OFFSET_RADIO));
                    // Pins the list to its top so the same drag does not also scroll the rows.
                    setSelection(0);
                } else if (mEnableLoadMore && !mLoading && getLastVisiblePosition() == getCount() - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // Reached only at the last row (getCount includes the header and footer) with
                    // the footer out or the finger moving up; a deltaY of -36 adds 20 to the
                    // margin.
                    int margin = Math.max(0, mFooterView.getBottomMargin() - (int) (deltaY / OFFSET_RADIO));
                    mFooterView.setState(margin > mLoadMoreDelta ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
                    mFooterView.setBottomMargin(margin);
                }
                break;
            default:
                // Up, cancel and any other action end the drag; header release takes priority over
                // footer release.
                mLastY = -1;
                if (!mRefreshing && mHeaderHeight > 0) {
                    releaseHeader();
                } else if (!mLoading && mFooterView.getBottomMargin() > 0) {
                    releaseFooter();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        mHeaderHeight = Math.max(0, height);
        mHeaderView.setVisiableHeight(mHeaderHeight);
        if (!mRefreshing) {
            // While refreshing, the REFRESHING state is kept; otherwise the state shows whether a
            // release now would refresh.
            mHeaderView.setState(mHeaderHeight > mRefreshHeight ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
        }
    }

    private void releaseHeader() {
        // Past the threshold the header stays open at mRefreshHeight and onRefresh fires once;
        // mRefreshing then blocks further pulls until onRefreshComplete.
        if (mEnableRefresh && mHeaderHeight > mRefreshHeight) {
            mRefreshing = true;
            mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
            setHeaderHeight(mRefreshHeight);
            if (mListener != null) {
                mListener.onRefresh();
            }
        } else {
            setHeaderHeight(0);
        }
    }

    private void releaseFooter() {
        // The footer always snaps back to margin 0; only a margin past mLoadMoreDelta also starts
        // a load.
        if (mEnableLoadMore && mFooterView.getBottomMargin() > mLoadMoreDelta) {
            mLoading = true;
            mFooterView.setState(XListViewFooter.STATE_LOADING);
            mFooterView.setBottomMargin(0);
            if (mListener != null) {
                mListener.onLoadMore();
            }
        } else {
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
            mFooterView.setBottomMargin(0);
        }
    }
}
