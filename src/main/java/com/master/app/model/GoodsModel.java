/*
 * Pages through the goods list and reports each page to the listener passed to onRefresh or
 * onLoad. onRefresh restarts at page 1. onLoad requests the next page only while the last
 * response's more value is positive. mPage, mMore and mListener are shared by these entry points
 * and the request callbacks. Each failure path lowers mPage when it is above 1, so a repeated
 * onLoad asks for the same page again.
 */
package com.master.app.model;

import android.text.TextUtils;

import com.master.app.R;
import com.master.app.contract.GoodsContract;
import com.master.app.model.entity.ShopEntity;
import com.master.common.base.listview.BaseListViewContract;
import com.master.common.https.RequestHandler;
import com.master.common.https.api.RequestApi;
import com.master.common.https.entity.HttpResponse;
import com.master.common.notification.Notification;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsModel implements GoodsContract.Model{

    private static final String TAG = GoodsModel.class.getSimpleName();

    /**
     * This is the page last requested. onLoad raises it before sending, and failure or empty
     * responses lower it again.
     */
    private int mPage = 1;
    /**
     * Holds the more value from the last response that had items. It stays 0 until such a response
     * arrives, so until then onLoad takes the no-more branch.
     */
    private int mMore = 0;
    private BaseListViewContract.BaseListChangeListener<ShopEntity> mListener;


    @Override
    public void onLoad(BaseListViewContract.BaseListChangeListener<ShopEntity> listener) {
        if (mMore > 0) {
            mPage++;
            mListener = listener;
            loadData(mPage);
        } else {
            // The toast appears only once paging has gone past page 1. On page 1 the listener is
            // simply told there is nothing further.
            if (mPage > 1) {
                Notification.showToastMsg(R.string.toast_no_more);
            }
            mListener.onFailure();
            mListener.onNoMoreData();
        }
    }

    @Override
    public void onRefresh(BaseListViewContract.BaseListChangeListener<ShopEntity> listener) {
        mPage = 1;
        mListener = listener;
        loadData(mPage);
    }

    private void loadData(int page) {
        // The request is tagged with TAG so cancelRequest can abort it. The callbacks read the
        // field mPage, not the page argument, so they see any change made to it since the call.
        RequestApi.getGoodsList(page, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse result) {
                String data = result.data;
                ArrayList<ShopEntity> list = new ArrayList<>();
                // Empty data or empty items reports an empty refresh on page 1; on later pages it
                // appends nothing, lowers mPage and clears more.
                if (TextUtils.isEmpty(data)) {
                    reportEmpty(list);
                } else {
                    try {
                        JSONObject object = new JSONObject(data);
                        String items = object.optString("items");
                        if (TextUtils.isEmpty(items)) {
                            reportEmpty(list);
                        } else {
                            JSONArray jsonArray = new JSONArray(items);
                            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                                ShopEntity goodsList = new ShopEntity();
                                goodsList.fromJson(jsonArray.optString(i));
                                list.add(goodsList);
                            }
                            // mMore changes only here, on a response with items. Page 1 goes to
                            // onRefresh as a replacement list together with the flag, and later
                            // pages go to onLoad as items to append.
                            mMore = result.paginated.more;
                            if (1 == mPage) {
                                mListener.onRefresh(list, mMore);
                            } else {
                                mListener.onLoad(list);
                            }
                        }

                    } catch (JSONException e) {
                        // A parse error reports onError(null) and lowers mPage, like onError.
                        e.printStackTrace();
                        if (mPage > 1) mPage--;
                        mListener.onError(null);
                    }
                }
            }

            @Override
            public void onFailure() {
                if (mPage > 1) mPage--;
                mListener.onFailure();
                Notification.showToastMsg(R.string.toast_network_request_error);
            }

            @Override
            public void onError(HttpResponse result) {
                if (mPage > 1) mPage--;
                mListener.onError(result);
            }
        }, TAG);
    }

    private void reportEmpty(ArrayList<ShopEntity> list) {
        if (1 == mPage) {
            mListener.onRefresh(list, mMore);
        } else {
            mPage--;
            mMore = 0;
            mListener.onLoad(list);
        }
    }

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
