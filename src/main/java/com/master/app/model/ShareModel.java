/*
 * Reports a finished share to the server and fetches share details for an item or for an order,
 * handing results to listener callbacks. onShareSuccess cancels every request still carrying this
 * model's tag before sending its own, so starting it also drops an unfinished share-info request.
 * The two info calls parse the response into a ShareEntity and reduce every problem to a single
 * failure callback, toasting only on network failure.
 */
package com.master.app.model;

import android.text.TextUtils;

import com.master.app.R;
import com.master.app.contract.ShareContract;
import com.master.app.model.entity.ShareEntity;
import com.master.common.base.BaseContract;
import com.master.common.https.RequestHandler;
import com.master.common.https.api.RequestApi;
import com.master.common.https.entity.HttpResponse;
import com.master.common.notification.Notification;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareModel implements ShareContract.Model {

    private static final String TAG = ShareModel.class.getSimpleName();

    @Override
    public void onShareSuccess(final String id, final BaseContract.OnRequestChangeListener<String[]> l) {
        // Clears earlier TAG requests first, so this report is the only one pending under the tag;
        // pending onShareInfo or onOrderShareInfo calls are cancelled too.
        cancelRequest();
        RequestApi.shareSuccess(id, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse result) {
                try {
                    // The listener gets a two-element array holding the shared id and the
                    // response's is_day_share value. A data field that is not a JSON object goes
                    // to onError with a JSON-error toast.
                    JSONObject jsonObject = new JSONObject(result.data);
                    String is_day_share = jsonObject.optString("is_day_share");
                    String[] strs = new String[]{id, is_day_share};
                    l.onSuccess(strs);
                } catch (JSONException e) {
                    e.printStackTrace();
                    l.onError();
                    Notification.showToastMsg(R.string.toast_json_error);
                }
            }

            @Override
            public void onError(HttpResponse result) {
                // Server errors toast the server's description; network failures below toast a
                // generic message after notifying.
                l.onError();
                Notification.showToastMsg(result.status.errorDesc);
            }

            @Override
            public void onFailure() {
                l.onFailure();
                Notification.showToastMsg(R.string.toast_network_request_error);
            }
        }, TAG);
    }

    @Override
    public void onShareInfo(String order_id, String item_id, final ShareContract.onGetShareInfoListener l) {
        RequestApi.getShareItemInfo(order_id, item_id, new RequestHandler() {

            @Override
            public void onSucceed(HttpResponse result) {
                // An empty data field is a failure, and so is a parse error. Server errors give no
                // toast; only network failures do.
                if (TextUtils.isEmpty(result.data)) {
                    l.onGetFailure();
                } else {
                    try {
                        ShareEntity entity = new ShareEntity();
                        entity.fromJson(result.data);
                        l.onGetSuccess(entity);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        l.onGetFailure();
                    }
                }
            }

            @Override
            public void onError(HttpResponse result) {
                l.onGetFailure();
            }

            @Override
            public void onFailure() {
                l.onGetFailure();
                Notification.showToastMsg(R.string.toast_network_request_error);
            }
        }, TAG);
    }

    @Override
    public void onOrderShareInfo(String id, String item_id, final ShareContract.onGetOrderShareInfoListener l) {
        RequestApi.getOrderShareInfo(id, item_id, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse result) {
                if (TextUtils.isEmpty(result.data)) {
                    l.onInfoFailure();
                } else {
                    try {
                        ShareEntity entity = new ShareEntity();
                        entity.fromJson(result.data);
                        l.onInfoSuccess(entity);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        l.onInfoFailure();
                    }
                }
            }

            @Override
            public void onError(HttpResponse result) {
                l.onInfoFailure();
            }

            @Override
            public void onFailure() {
                l.onInfoFailure();
                Notification.showToastMsg(R.string.toast_network_request_error);
            }
        }, TAG);
    }


    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
