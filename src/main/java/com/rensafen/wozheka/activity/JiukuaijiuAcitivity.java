/*
 * Shows a paged, pull-to-refresh staggered list of goods requested with the isjiu flag set to "1".
 * initview wires the list widget, adapter, back-to-top button and scroll listeners, then requests
 * page 1. onRefresh resets page to 1, while onLoadMore advances page only when the last response
 * reported more == 1 and otherwise posts NO_MORE to the handler. jsondata nests page inside a
 * pagination map, and its callback stores total, more and count, clears the list on page 1,
 * appends the new items and switches the widget's pull mode. Failures roll page back, so the next
 * load asks for the same page again.
 */
package com.rensafen.wozheka.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;

import com.lidroid.xutils.exception.HttpException;
import com.rensafen.wozheka.BaseActivity;
import com.rensafen.wozheka.R;
import com.rensafen.wozheka.adapter.GoodsAdapter;
import com.rensafen.wozheka.bean.ResponseBean;
import com.rensafen.wozheka.bean.ShopItem;
import com.rensafen.wozheka.model.HttpFactory;
import com.rensafen.wozheka.model.HttpResponseCallBack;
import com.rensafen.wozheka.utils.JSONUtil;
import com.rensafen.wozheka.widget.MyToast;
import com.rensafen.wozheka.widget.RefreshStaggerViewWidgt;
import com.rensafen.wozheka.widget.RefreshStaggerViewWidgt.IXListViewListener;
import com.rensafen.wozheka.widget.RefreshStaggerViewWidgt.Mode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 九块九包邮
 */
public class JiukuaijiuAcitivity extends BaseActivity {
    private GoodsAdapter pinAdapter;
    private RefreshStaggerViewWidgt mListView;
    private Button btn_zhiding;
    /**
     * total, more and count mirror the pagination of the last successful response. page is the
     * page the current or next request asks for and starts at 1.
     */
    private int count = 1, total = 0, more = 0, page = 1;
    /**
     * The same list instance is handed to GoodsAdapter and changed in place by the request
     * callback, so notifyDataSetChanged shows appended or cleared items without building a new
     * adapter.
     */
    private List<ShopItem> list = new ArrayList<ShopItem>();
    View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_result_zhiding_btn:
                    // Scrolls back to the first item. The button is only visible once the list has
                    // scrolled past item 10 (see onScroll).
                    mListView.resetToTop();
                    pinAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Posted when a load-more gesture arrives but the last response had more != 1. The handler
     * stops the footer spinner and shows a "no more" toast.
     */
    private static final int NO_MORE = 0;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @SuppressLint("ShowToast")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NO_MORE:
                    // onRefreshComplete ends the widget's pending load indicator, which would
                    // otherwise keep spinning because no request is made.
                    mListView.onRefreshComplete();
                    setLoaded();
                    pinAdapter.notifyDataSetChanged();
                    MyToast.showText(JiukuaijiuAcitivity.this, "没有更多了");
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_search_result);
        initview();
    }

    @SuppressLint("NewApi")
    private void initview() {
        mListView = (RefreshStaggerViewWidgt) findViewById(R.id.activity_searchresult_list);
        btn_zhiding = (Button) findViewById(R.id.search_result_zhiding_btn);
        DisplayMetrics display = getResources().getDisplayMetrics();
        int width = display.widthPixels;
        setActionBarTitle("九块九包邮");
        btn_zhiding.setOnClickListener(click);

        pinAdapter = new GoodsAdapter(this, list, width);
        // Pulling stays disabled until the first response picks a mode, so no refresh or load-more
        // can start before page 1 arrives.
        mListView.setMode(Mode.DISABLED);
        mListView.setAdapter(pinAdapter);
        mListView.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {
                page = 1;
                jsondata();
            }

            @Override
            public void onLoadMore() {
                // more comes from the last successful response. For example, after page 2 returns
                // more == 1, page becomes 3 and is requested; with more == 0, no request is sent.
                if (more == 1) {
                    page++;
                    jsondata();
                } else {
                    handler.sendEmptyMessage(NO_MORE);
                }
            }
        });
        mListView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {
                    // Image loading is paused during fling and touch scrolling and resumed when
                    // the list goes idle, so bitmaps are not decoded for rows that scroll past
                    // quickly.
                    case OnScrollListener.SCROLL_STATE_FLING:
                        pinAdapter.getBitmapUtils().pause();
                        break;
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        pinAdapter.getBitmapUtils().resume();
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        pinAdapter.getBitmapUtils().pause();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Toggled on every scroll event: firstVisibleItem 11 shows the button, and
                // scrolling back to 10 or less hides it again.
                if (firstVisibleItem > 10) {
                    btn_zhiding.setVisibility(View.VISIBLE);
                } else {
                    btn_zhiding.setVisibility(View.GONE);
                }
            }
        });
        // The first request goes out with page = 1. The retry listener from BaseActivity re-sends
        // whatever page currently holds.
        setLoading();
        jsondata();
        setBaseFrefrshListener(new BaseFrefrshListener() {

            @Override
            public void onClick() {
                jsondata();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 加载数据的网络请求，分页参数嵌套在 pagination 中传递
     */

    private void jsondata() {

        Map<String, Object> param = new HashMap<>();
        Map<String, Object> param1 = new HashMap<>();
        // page is read when the request is built, so callers set or increment it before calling
        // jsondata.
        param1.put("page", page);
        param.put("pagination", param1);
        param.put("isjiu", "1");
        HttpFactory.doGet("http://www.shop.example/mapi.php?act=home_data", param, new HttpResponseCallBack<String>(this) {

            @Override
            public void onResult(ResponseBean result) {

                // Pagination fields are stored before the item data is parsed, so more already
                // reflects this response even if the map turns out null and the callback returns
                // early.
                if (result.getStatus().isSucceed()) {
                    closeAnimation();
                    total = result.getPaginated().getTotal();
                    more = result.getPaginated().getMore();
                    count = result.getPaginated().getCount();
                    Map<String, Object> map = JSONUtil.json2Map(result.getData());
                    if (map == null) {
                        return;
                    }
                    // Clearing only on page 1 makes a refresh replace the list, while later pages
                    // append to it.
                    if (page == 1 && list.size() != 0) {
                        list.clear();
                    }
                    // An empty result shows the no-data state and disables pulling. On page 1 the
                    // old items have already been cleared above, so nothing stale is left in the
                    // list.
                    if (total == 0) {
                        mListView.setMode(Mode.DISABLED);
                        setLoadNoData();
                        return;
                    }

                    List<ShopItem> commentlist = JSONUtil.json2List(map.get("items").toString(), ShopItem.class);
                    list.addAll(commentlist);
                    setLoaded();
                    // The adapter is given both the list and the page number that produced the
                    // latest items.
                    pinAdapter.setDataSource(list, page);
                    pinAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                    // Pull-to-refresh only is used when page 1 is the whole result. Any other case
                    // enables both directions. For example, page 1 with more 0 gives
                    // PULL_FROM_START, and page 3 with more 0 gives BOTH, so a further load-more
                    // ends in NO_MORE.
                    if (more == 0 && page == 1) {
                        mListView.setMode(Mode.PULL_FROM_START);
                    } else {
                        mListView.setMode(Mode.BOTH);
                    }
                } else {
                    // page is rolled back to the last page loaded. If nothing is shown yet, the
                    // failure screen appears; otherwise the existing list stays usable.
                    if (page > 1) page--;
                    mListView.onRefreshComplete();
                    pinAdapter.notifyDataSetChanged();
                    if (list == null || list.size() == 0) {
                        setLoadFailed();
                        mListView.setMode(Mode.DISABLED);
                        return;
                    } else {
                        setLoaded();

                        mListView.setMode(Mode.BOTH);
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // Mirrors the unsuccessful-status branch: page goes back to the last loaded page,
                // for example from 3 to 2. An empty list gets the failure screen, and a non-empty
                // one stays scrollable.
                if (page > 1) page--;
                mListView.onRefreshComplete();
                pinAdapter.notifyDataSetChanged();
                if (list == null || list.size() == 0) {
                    setLoadFailed();
                    mListView.setMode(Mode.DISABLED);
                    return;
                } else {
                    setLoaded();

                    mListView.setMode(Mode.BOTH);
                }
            }
        });

    }

}
