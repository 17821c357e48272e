/*
 * Stacks a pull header, a two-column GridView that takes the remaining height and a load-more
 * footer in a vertical LinearLayout. onInterceptTouchEvent takes over a vertical drag once it
 * passes the touch slop while the grid is at its top (pulling down) or its bottom (pulling up);
 * onTouchEvent then grows the header height or the footer bottom margin by the finger distance
 * divided by OFFSET_RADIO. Releasing past a threshold sets the refreshing or loading flag and
 * calls the listener, and onRefreshComplete must be called to clear the flag and collapse both.
 */
package com.master.common.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.master.common.utils.ScreenUtils;
import com.master.common.widget.Mode;
import com.master.common.widget.OnRefreshListener;
import com.master.common.widget.XListViewFooter;
import com.master.common.widget.XListViewHeader;

/**
 * 两列的商品格子，带下拉刷新、上拉加载更多：竖排的 头部 + GridView + 底部。
 * 适配器、滚动和点击监听都交给里面的GridView，所以回调里的 parent/view 是这个GridView。
 */
public class XStaggerView extends LinearLayout {

    private static final int NUM_COLUMNS = 2;
    /**
     * Finger distance per pixel of header height or footer margin: a 36-pixel move changes them by
     * 20.
     */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Pixel thresholds converted from dp; on release, the header must be taller than
     * mRefreshHeight, or the footer margin larger than mLoadMoreDelta, to start a refresh or a
     * load.
     */
    private final int mRefreshHeight = ScreenUtils.dip2px(60);
    private final int mLoadMoreDelta = ScreenUtils.dip2px(50);
    private final int mTouchSlop;

    private final XListViewHeader mHeaderView;
    private final GridView mGridView;
    private final XListViewFooter mFooterView;
    private OnRefreshListener mListener;

    /**
     * Both stay false until setMode, so no pull gesture works before it is called.
     */
    private boolean mEnableRefresh;
    private boolean mEnableLoadMore;
    private boolean mRefreshing;
    /**
     * Set when a refresh or load starts and cleared only by onRefreshComplete; while set, that
     * direction ignores further pulls.
     */
    private boolean mLoading;
    private int mHeaderHeight;
    private float mLastY;

    public XStaggerView(Context context) {
        this(context, null);
    }

    public XStaggerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mHeaderView = new XListViewHeader(context);
        // The header starts collapsed to zero height and the footer hidden; setMode decides
        // whether the footer shows.
        mHeaderView.setVisiableHeight(0);
        addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mGridView = new GridView(context);
        mGridView.setNumColumns(NUM_COLUMNS);
        addView(mGridView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        mFooterView = new XListViewFooter(context);
        mFooterView.setState(XListViewFooter.STATE_NORMAL);
        mFooterView.hide();
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(ListAdapter adapter) {
        mGridView.setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mGridView.setOnScrollListener(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mGridView.setOnItemClickListener(listener);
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
     * 回到顶部
     */
    public void resetToTop() {
        mGridView.setSelection(0);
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

    private boolean isGridAtTop() {
        // An empty grid counts as being at the top, so a refresh can be pulled with no items.
        return mGridView.getChildCount() == 0 || (mGridView.getFirstVisiblePosition() == 0
                && mGridView.getChildAt(0).getTop() >= mGridView.getPaddingTop());
    }

    private boolean isGridAtBottom() {
        int count = mGridView.getChildCount();
        if (count == 0) {
            return true;
        }
        View last = mGridView.getChildAt(count - 1);
        // At the bottom only when the last adapter item is visible and its bottom edge lies within
        // the grid's bottom padding.
        return mGridView.getLastVisiblePosition() == mGridView.getCount() - 1
                && last.getBottom() <= mGridView.getHeight() - mGridView.getPaddingBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // mLastY is not updated on moves here, so the slop test measures the whole drag
                // from the down point.
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                if (deltaY > mTouchSlop && mEnableRefresh && !mRefreshing && isGridAtTop()) {
                    // Returning true sends the children a cancel and routes the following events
                    // to onTouchEvent.
                    return true;
                }
                if (-deltaY > mTouchSlop && mEnableLoadMore && !mLoading && isGridAtBottom()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The first move after interception still measures from the down point, so the
                // header grows by the whole distance already dragged.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header branch wins while the header is open or the finger moves down;
                // otherwise each move goes to the footer, where an upward move (negative deltaY)
                // widens the margin: margin 40 and deltaY -36 give 60, which is ready if
                // mLoadMoreDelta is 50.
                if (mEnableRefresh && !mRefreshing && (mHeaderHeight > 0 || deltaY > 0)) {
                    setHeaderHeight(mHeaderHeight + (int) (deltaY / OFFSET_RADIO));
                } else if (mEnableLoadMore && !mLoading) {
                    int margin = Math.max(0, mFooterView.getBottomMargin() - (int) (deltaY / OFFSET_RADIO));
                    mFooterView.setState(margin > mLoadMoreDelta ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
                    mFooterView.setBottomMargin(margin);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mRefreshing && mHeaderHeight > 0) {
                    releaseHeader();
                } else if (!mLoading && mFooterView.getBottomMargin() > 0) {
                    releaseFooter();
                }
                break;
            default:
                break;
        }
        // Always consuming keeps the rest of the gesture in this view.
        return true;
    }

    private void setHeaderHeight(int height) {
        // Negative heights clamp to 0; during a refresh the REFRESHING state is kept instead of
        // being replaced by ready or normal.
        mHeaderHeight = Math.max(0, height);
        mHeaderView.setVisiableHeight(mHeaderHeight);
        if (!mRefreshing) {
            mHeaderView.setState(mHeaderHeight > mRefreshHeight ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
        }
    }

    private void releaseHeader() {
        if (mHeaderHeight > mRefreshHeight) {
            mRefreshing = true;
            mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
            // The header stays open at exactly the threshold height while the refresh runs.
            setHeaderHeight(mRefreshHeight);
            if (mListener != null) {
                mListener.onRefresh();
            }
        } else {
            setHeaderHeight(0);
        }
    }

    private void releaseFooter() {
        if (mFooterView.getBottomMargin() > mLoadMoreDelta) {
            mLoading = true;
            mFooterView.setState(XListViewFooter.STATE_LOADING);
            // The margin snaps back, but mLoading stays true until onRefreshComplete.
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
