/*
 * Fetches a list from the server page by page. onRefresh restarts at page 1 with stamp 0. onLoad
 * asks for the next page only when the last response reported more. Subclasses send the request in
 * loadData and turn the JSON into rows in initList. The shared requestHandler turns each response
 * into listener calls. Page, stamp and listener are kept between calls, so onRefresh must run
 * before onLoad, which otherwise has no listener to report to.
 */
package com.master.common.base.listview;

import android.text.TextUtils;

import com.master.app.R;
import com.master.common.https.RequestHandler;
import com.master.common.https.entity.HttpResponse;
import com.master.common.notification.Notification;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 基类ListView Model
 */

public abstract class BaseListModel<T> implements BaseListContract.Model<T> {

    /**
     * The number of the page that was last requested, counted from 1.
     */
    protected int mPage = 1;

    /**
     * The paging flag from the last successful response. A value of 0 means there is no further
     * page. It starts at 0, so onLoad before any reply takes the no-more path.
     */
    private int more = 0;

    /**
     * Taken from the page-1 response and sent unchanged with every later page request. It is reset
     * to 0 on refresh.
     */
    private long mStamp = 0;

    private BaseListViewContract.BaseListChangeListener<T> mListener;

    /**
     * Results reach the listener only through this handler, so the request made in loadData has to
     * report to it.
     */
    protected RequestHandler requestHandler = new RequestHandler() {
        @Override
        public void onSucceed(HttpResponse result) {

            ArrayList<T> r = new ArrayList<>();

            String data = result.data;
            // Empty data on page 1 is an empty refresh; on a later page it appends nothing and
            // ends paging.
            if ( TextUtils.isEmpty(data) ) {
                if ( mPage == 1 ) {
                    mListener.onRefresh(r, more);
                } else {
                    more = 0;
                    mListener.onLoad(r);
                }
            } else {
                try {
                    JSONArray array = new JSONArray(data);
                    r = initList(array);
                    // The more flag is updated for every page, but the stamp is kept from page 1
                    // only.
                    more = result.paginated.more;
                    if ( mPage == 1 ) {
                        mStamp = result.paginated.stamp;
                        mListener.onRefresh(r, more);
                    } else {
                        mListener.onLoad(r);
                    }

                } catch ( JSONException e ) {
                    e.printStackTrace();
                    mListener.onError(null);
                }
            }

        }

        @Override
        public void onError(HttpResponse result) {
            // The page counter is rolled back so that the next onLoad asks for the same page
            // again. For example, if page 3 fails, mPage drops to 2, and the next onLoad requests
            // 3 again.
            mPage = mPage - 1;
            mListener.onError(result);
        }

        @Override
        public void onFailure() {
            mPage = mPage - 1;
            mListener.onFailure();
            Notification.showToastMsg(R.string.toast_network_request_error);
        }
    };

    /**
     * 获取List数据
     *
     * @param array
     * @return
     * @throws JSONException
     */
    public abstract ArrayList<T> initList(JSONArray array) throws JSONException;

    /**
     * 加载数据
     *
     * @param mpage
     * @param stamp
     */
    public abstract void loadData(int mpage, long stamp);

    @Override
    public void onRefresh(BaseListViewContract.BaseListChangeListener<T> listener) {
        mListener = listener;
        mPage = 1;
        mStamp = 0;
        loadData(mPage, mStamp);
    }

    @Override
    public void onLoad(BaseListViewContract.BaseListChangeListener<T> listener) {

        // When there are no more pages, the listener stored by the earlier call receives onFailure
        // and then onNoMoreData. The toast appears only past page 1, so a single-page list ends
        // quietly.
        if ( more > 0 ) {
            mListener = listener;
            mPage++;
            loadData(mPage, mStamp);
        } else {
            if (mPage > 1) {
                Notification.showToastMsg(R.string.toast_no_more);
            }
            mListener.onFailure();
            mListener.onNoMoreData();
        }
    }
}
