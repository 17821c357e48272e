/*
 * Runs a paged keyword search that yields SortEntity items and fetches rebate details for a single
 * item. Most calls go through RequestApi, but onGetRebate makes a direct OkHttp call to a URL
 * supplied by the caller. onRefresh resets mPage to 1, onLoad advances it only while the last page
 * reported more, and loadData rolls it back when a request fails. The list listener is held in a
 * field and replaced on each refresh or load call, so the asynchronous callbacks report to the
 * latest caller.
 */
package com.master.app.model;

import android.text.TextUtils;

import com.master.app.contract.SortContract;
import com.master.app.model.entity.Person;
import com.master.app.model.entity.SortEntity;
import com.master.common.base.BaseContract;
import com.master.common.https.RequestHandler;
import com.master.common.https.api.RequestApi;
import com.master.common.https.api.RequestParams;
import com.master.common.https.entity.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SortModel implements SortContract.Model {

    private static final String TAG = SortModel.class.getSimpleName();

    /**
     * Listener for the search list. onLoad replaces it even when it sends no request.
     */
    private SortContract.OnListResponseChangeListener<SortEntity> mlistener;
    /**
     * Current search page, counted from 1; failure paths never lower it below 1.
     */
    private int mPage = 1;
    /**
     * Holds result.paginated.more from the last parsed page. It stays 0 until a page succeeds, so
     * onLoad before a successful refresh only reports onResponseFailure.
     */
    private int mMore = 0;


    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }

    @Override
    public void onRefresh(String keywords, String sort, SortContract.OnListResponseChangeListener<SortEntity> listener) {
        mlistener = listener;
        mPage = 1;
        loadData(keywords, sort, mPage);
    }

    @Override
    public void onLoad(String keywords, String sort, SortContract.OnListResponseChangeListener<SortEntity> listener) {
        mlistener = listener;
        if (mMore > 0) {//如果有下页
            mPage++;
            loadData(keywords, sort, mPage);
        } else {
            // With no further pages the load is reported as a failure, without any toast.
            mlistener.onResponseFailure();
        }
    }

    @Override
    public void onGetRebate(String data_url, final BaseContract.OnRequestChangeListener<SortEntity> listener) {
        // For a logged-in user, uid and sid go into a nested session entry that is appended to the
        // URL as the json parameter. The & join assumes data_url already holds a query string.
        if (Person.isLogin()) {
            Person p = Person.getCurPerson();
            RequestParams params = new RequestParams();
            RequestParams params_session = new RequestParams();
            params_session.put("uid", p.getUid());
            params_session.put("sid", p.getSid());
            params.put("session", params_session.getParams());
            data_url = data_url + "&json=" + params.getParams();
        }

        // Unlike the RequestApi calls, this request carries no TAG, so cancelRequest does not stop
        // it. OkHttp runs these callbacks on a background thread, not the main thread.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        final Request request = new Request.Builder().url(data_url).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read as a string and parsed as the app's HttpResponse
                // envelope. Only a succeed status yields a SortEntity filled from fields of the
                // data object.
                String json = response.body().string();
                if (!TextUtils.isEmpty(json)) {
                    HttpResponse result = new HttpResponse();
                    try {
                        result.fromJson(json);
                        // Mapping to note: a non-succeed status goes to onError, while an empty
                        // body or unparsable JSON goes to onFailure. A transport exception above
                        // goes to onError.
                        if (result.status.succeed) {
                            JSONObject jb = new JSONObject(result.data);
                            SortEntity entity = new SortEntity();
                            entity.commission = jb.optString("fan_money");//佣金
                            entity.commission_rate = jb.optString("fan_rate");//佣金比率
                            entity.coupon_info = jb.optString("coupon");//优惠券面额
                            entity.coupon_url = jb.optString("coupon_url");//优惠券链接
                            entity.etime = jb.optString("etime");//优惠劵失效
                            entity.nick = jb.optString("shop_name");//商店名
                            listener.onSuccess( entity);
                        } else {
                            listener.onError();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onFailure();
                    }
                } else {
                    listener.onFailure();
                }
            }
        });
    }

    @Override
    public void onGetRebateMoney(String item_id, final BaseContract.OnRequestChangeListener<String> listener) {
        // Returns the fprice field of the response data. getString throws on a missing field, so
        // that case becomes onFailure rather than an empty string.
        RequestApi.getGoodsRebate(item_id, new RequestHandler() {

            @Override
            public void onSucceed(HttpResponse result) {
                try {
                    JSONObject jb = new JSONObject(result.data);
                    listener.onSuccess( jb.getString("fprice"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure();
                }
            }

            @Override
            public void onError(HttpResponse result) {
                listener.onError();
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }
        }, TAG);
    }


    /**
     * Fetches one search page. The page argument is fixed at call time, so routing between
     * onResponseSuccess and onLoadMore uses the page actually requested. Example: onLoad moves
     * mPage from 1 to 2, the request fails, mPage returns to 1, and the next onLoad requests page
     * 2 again.
     */
    private void loadData(String keywords, String sort, final int page) {
        RequestApi.search(keywords, sort, page, new RequestHandler() {

            @Override
            public void onSucceed(HttpResponse result) {
                ArrayList<SortEntity> list = new ArrayList<>();
                try {
                    // A data field that is not a JSON array throws JSONException and is treated as
                    // a failed page.
                    JSONArray json = new JSONArray(result.data);
                    for (int i = 0; i < json.length(); i++) {
                        SortEntity entity = new SortEntity();
                        entity.fromJson(json.optString(i));
                        list.add(entity);
                    }
                    // Set only after the whole page parses, so a failed page keeps the earlier
                    // flag.
                    mMore = result.paginated.more;
                    if (page == 1) {
                        mlistener.onResponseSuccess(list);
                    } else {
                        mlistener.onLoadMore(list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mPage > 1) mPage--;
                    mlistener.onResponseFailure();
                }
            }

            @Override
            public void onError(HttpResponse result) {
                if (mPage > 1) mPage--;
                // Server errors pass the HttpResponse on to the listener. Network failures run the
                // handler's default onFailure before notifying.
                mlistener.onResponseError(result);
            }

            @Override
            public void onFailure() {
                if (mPage > 1) mPage--;
                super.onFailure();
                mlistener.onResponseFailure();
            }
        }, TAG);
    }


}
