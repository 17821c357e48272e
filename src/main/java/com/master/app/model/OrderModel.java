/*
 * Loads a paged list of orders from the server and forwards delete and save requests for single
 * orders, reporting each outcome to a listener supplied by the caller. Paging state lives in mPage
 * and mMore. onRefresh resets to page 1, onLoad advances only while the last response reported
 * more pages, and the shared loadData callback parses the JSON array into OrderEntity objects and
 * rolls the page back when a request fails. The list listener is kept in a field so the
 * asynchronous callback can reach it. Every request carries TAG, so cancelRequest can cancel them
 * together.
 */
package com.master.app.model;

import android.text.TextUtils;

import com.master.app.R;
import com.master.app.contract.OrderContract;
import com.master.app.model.entity.OrderEntity;
import com.master.common.base.BaseContract;
import com.master.common.https.RequestHandler;
import com.master.common.https.api.RequestApi;
import com.master.common.https.entity.HttpResponse;
import com.master.common.notification.Notification;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderModel implements OrderContract.Model {

    /**
     * Tag passed with every request here and again to RequestApi.cancelRequestByTag in
     * cancelRequest.
     */
    private final String TAG = OrderModel.class.getSimpleName();

    /**
     * Listener for list results, read later by the loadData callbacks. It is replaced on each
     * refresh and on each load that actually sends a request.
     */
    private OrderContract.onDataChangeListener<OrderEntity> mListener;
    /**
     * Page last requested, starting at 1. It is raised before a load request and lowered again
     * when that request fails, and it never drops below 1.
     */
    private int mPage = 1;
    /**
     * Copy of result.paginated.more from the last parsed page; above zero lets onLoad fetch the
     * next page. It starts at 0, so a load before any successful refresh sends nothing.
     */
    private int mMore = 0;

    @Override
    public void onRefresh(String sort, OrderContract.onDataChangeListener<OrderEntity> listener) {
        mListener = listener;
        // Back to the first page so loadData reports the result through onRefresh rather than
        // onLoad.
        mPage = 1;
        loadData(mPage, sort);
    }

    @Override
    public void onLoad(String sort, OrderContract.onDataChangeListener<OrderEntity> listener) {
        // Fetches only when the previous page said more exist. Otherwise the stored listener from
        // the last request, not the one passed here, receives onFailure.
        if (mMore > 0) {
            mListener = listener;
            // Raised before the request and undone by loadData's failure paths. Example: a page-2
            // request fails, mPage returns to 1, and the next onLoad asks for page 2 again.
            mPage++;
            loadData(mPage, sort);
        } else {
            mListener.onFailure();
            // The toast shows only after at least one extra page was loaded; on page 1 with no
            // more data the failure is silent.
            if (mPage > 1) {
                Notification.showToastMsg(R.string.toast_no_more);
            }
        }
    }

    @Override
    public void onDelete(String order_id, String is_order, BaseContract.OnRequestChangeListener listener) {
        // Toasts a success message before notifying the listener. A server error toasts the
        // server's errorDesc and a network failure toasts a generic message.
        RequestApi.deleteOrder(order_id, is_order, new RequestHandler() {

            @Override
            public void onSucceed(HttpResponse result) {
                Notification.showToastMsg(R.string.order_delete_success);
                listener.onSuccess( null);
            }

            @Override
            public void onError(HttpResponse result) {
                listener.onError();
                Notification.showToastMsg(result.status.errorDesc);
            }

            @Override
            public void onFailure() {
                Notification.showToastMsg(R.string.toast_network_request_error);
                listener.onFailure();
            }
        }, TAG);
    }

    @Override
    public void onSaveOrderInfo(List data, BaseContract.OnRequestChangeListener<String> listener) {
        // Unlike onDelete, a server error shows no toast here; only a network failure does. The
        // listener gets null on success, never the response data.
        RequestApi.saveOrderInfo(data, new RequestHandler() {

            @Override
            public void onSucceed(HttpResponse result) {
                listener.onSuccess(null);
            }

            @Override
            public void onError(HttpResponse result) {
                listener.onError();
            }

            @Override
            public void onFailure() {
                Notification.showToastMsg(R.string.toast_network_request_error);
                listener.onFailure();
            }
        }, TAG);
    }

    @Override
    public void onSaveOrderTrackingInfo(String html, OrderContract.OnRequestChangeListener<String> listener) {
        // Hands the raw response data to the listener on success and the server's error
        // description on error, with no toast in any branch. onSaveTradeAppealInfo below follows
        // the same pattern for another endpoint.
        RequestApi.saveOrderTrackingInfo(html, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse result) {
                listener.onSuccess(result.data);
            }

            @Override
            public void onError(HttpResponse result) {
                listener.onError(result.status.errorDesc);
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }
        }, TAG);
    }

    @Override
    public void onSaveTradeAppealInfo(String html, OrderContract.OnRequestChangeListener<String> listener) {
        RequestApi.saveTradeAppealInfo(html, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse result) {
                listener.onSuccess(result.data);
            }

            @Override
            public void onError(HttpResponse result) {
                listener.onError(result.status.errorDesc);
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }
        }, TAG);
    }


    /**
     * Requests one page with a fixed first argument of "1" and the given sort. Every failure path,
     * including empty data and malformed JSON, lowers mPage when it is above 1 and then calls
     * onFailure.
     */
    private void loadData(int _page, String sort) {
        RequestApi.userOrderList("1", sort, _page, new RequestHandler() {

            @Override
            public void onSucceed(HttpResponse result) {
                ArrayList<OrderEntity> list = new ArrayList<>();
                String json = result.data;
                // An empty body counts as a failure rather than an empty page, so mMore keeps its
                // previous value.
                if (TextUtils.isEmpty(json)) {
                    if (mPage > 1) mPage--;
                    mListener.onFailure();
                } else {
                    try {
                        JSONArray ja = new JSONArray(json);
                        int len = ja.length();
                        for (int i = 0; i < len; i++) {
                            OrderEntity entity = new OrderEntity();
                            // A JSONException anywhere in parsing drops the whole page instead of
                            // delivering the entries read so far.
                            entity.fromJson(ja.optString(i));
                            list.add(entity);
                        }
                        // Set only after the whole array parsed, so a failed page leaves the
                        // earlier more flag in place.
                        mMore = result.paginated.more;
                        // mPage is read when the response arrives. Page 1 goes to onRefresh with
                        // the more flag and the response header; later pages go to onLoad with the
                        // list alone.
                        if (mPage == 1) {
                            mListener.onRefresh(list, mMore, result.header);
                        } else {
                            mListener.onLoad(list);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mPage > 1) mPage--;
                        mListener.onFailure();
                    }
                }
            }

            @Override
            public void onError(HttpResponse result) {
                if (mPage > 1) mPage--;
                mListener.onFailure();
            }

            @Override
            public void onFailure() {
                if (mPage > 1) mPage--;
                mListener.onFailure();
            }
        }, TAG);
    }


    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
