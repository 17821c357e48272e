/*
 * Builds and queues Volley string requests for the app's named API endpoints. doGet and doPost
 * both lead to doRequest, which composes the URL from a base address, the endpoint name, fixed
 * version and channel pairs and an optional URL-encoded json pair. It then attaches device and
 * session headers, sets a timeout with no retries, and adds the request to one queue held in
 * StaticVariable. The raw body or any Volley error goes to the caller's RequestHandler. The queue
 * is created on first use, discarded by cancelAllRequest and rebuilt by the next request.
 */
package com.master.common.https;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.master.app.R;
import com.master.app.model.entity.Person;
import com.master.common.AppManager;
import com.master.common.BaseApplication;
import com.master.common.https.api.RequestConfig;
import com.master.common.https.api.RequestParams;
import com.master.common.https.request.StrRequest;
import com.master.common.utils.DeviceUtils;
import com.master.common.utils.LogUtils;
import com.master.common.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * httpClient封装
 */
public class ApiHttpClient {
    /**
     * Cached base address; it stays empty until AppManager returns a non-empty "api_url", so the
     * lookup repeats on each call until then.
     */
    private static String API_URL = null;

    private static String getApiUrl(String mUrl) {
        if (TextUtils.isEmpty(API_URL)) {
            API_URL = AppManager.get("api_url", null);
        }
        // Example: with "api_url" unset this gives RequestConfig.API_BASE_URL + API_BASE_PHP +
        // "config"; once set, the stored value replaces API_BASE_URL and is reused by later calls.
        return TextUtils.isEmpty(API_URL) ? RequestConfig.API_BASE_URL + RequestConfig.API_BASE_PHP + mUrl : API_URL + RequestConfig.API_BASE_PHP + mUrl;
    }

    /**
     * mParams may be null; the json pair is then added only for a logged-in user, whose session
     * creates it.
     */
    public static void doGet(String mUrl, JSONObject mParams, RequestHandler listener, String tag) {
        doRequest(mUrl, Request.Method.GET, mParams, null, listener, tag);
    }

    public static void doPost(String mUrl, JSONObject mParams, RequestHandler listener, String tag) {
        doRequest(mUrl, Request.Method.POST, mParams, null, listener, tag);
    }

    /**
     * The map becomes the POST form body while mParams still goes into the URL.
     */
    public static void doPost(String mUrl, JSONObject mParams, HashMap<String, String> mPostData, RequestHandler listener,
                               String tag) {
        doRequest(mUrl, Request.Method.POST, mParams, mPostData, listener, tag);
    }

    @SuppressLint("DefaultLocale")
    private static void doRequest(String url, int requestType, JSONObject params, final Map<String, String> postData, final RequestHandler listener,
                                  String tag) {
        StringBuilder str_url = new StringBuilder();
        final RequestParams session_params = new RequestParams();
        // For a logged-in user, uid and sid go both into the User-Session header and, as a
        // "session" object, into the json pair; a null params is replaced so the session is sent
        // even without other fields.
        if (Person.isLogin()) {
            Person p = Person.getCurPerson();
            session_params.put("uid", p.getUid());
            session_params.put("sid", p.getSid());

            JSONObject o = new JSONObject();
            try {
                o.put("uid", p.getUid());
                o.put("sid", p.getSid());
                if (params == null)
                    params = new JSONObject();
                // This writes into the caller's own JSONObject, so an object reused across calls
                // keeps the session entry.
                params.put("session", o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        final String api_url = getApiUrl(url);
        str_url.append(api_url);
        // Pairs are joined with '&' straight after the endpoint name; no '?' is added here. The
        // version code goes out twice, as version and v.
        str_url.append("&").append("version").append("=").append(DeviceUtils.getVersionCode());
        str_url.append("&").append("target").append("=").append(AppManager.getString(R.string.app_target));
        str_url.append("&").append("v").append("=").append(DeviceUtils.getVersionCode());
        str_url.append("&").append("Channel").append("=").append(DeviceUtils.getAppMetaData("UMENG_CHANNEL"));
        if (null != params) {
            StringBuilder sb = new StringBuilder("&json");
            // The whole params JSON is percent-encoded into one value, e.g. {"page":2} becomes
            // %7B%22page%22%3A2%7D.
            sb.append("=").append(Uri.encode(params.toString()));
            str_url.append(sb.toString());
        }

        final String url2 = str_url.toString();

        // A null listener is allowed: the request still runs and its result is dropped.
        StrRequest request = new StrRequest(requestType, url2, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (listener != null) {
                    listener.onSuccess(s);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
        if (requestType == Request.Method.POST) {
            request.setParams(postData);
        }

        String userScreen = ScreenUtils.getScreenWidth() + "," + ScreenUtils.getScreenHeight();
        long now_time = System.currentTimeMillis() / 1000;
        // sn is the device id followed by a random double below 100; it is drawn again for the
        // session copy, so the two usually differ.
        request.addHeader("sn", DeviceUtils.getDeviceId() + Math.random() * 100);
        request.addHeader("User-Screen", userScreen);
        request.addHeader("Device-Id", DeviceUtils.getDeviceId());
        request.addHeader("version", DeviceUtils.getVersion());
        request.addHeader("Code", DeviceUtils.getVersionCode() + "");
        request.addHeader("Channel", DeviceUtils.getAppMetaData("UMENG_CHANNEL"));
        request.addHeader("target", AppManager.getString(R.string.app_target));
        // Now-time is whole seconds, the millisecond clock divided by 1000.
        request.addHeader("Now-time", now_time + "");

        session_params.put("sn", DeviceUtils.getDeviceId() + Math.random() * 100);
        session_params.put("User-Screen", userScreen);
        session_params.put("Device-Id", DeviceUtils.getDeviceId());
        session_params.put("version", DeviceUtils.getVersion());
        session_params.put("Code", DeviceUtils.getVersionCode());
        session_params.put("Channel", DeviceUtils.getAppMetaData("UMENG_CHANNEL"));
        session_params.put("target", AppManager.getString(R.string.app_target));
        session_params.put("Now-time", now_time);

        // Built only after every put above, so the session string holds uid and sid (when logged
        // in) plus all device fields.
        request.addHeader("User-Session", session_params.getParamsStr());
        // 只记录接口地址，不记录带会话和参数的完整请求
        LogUtils.d("api_url:" + api_url);

        // The check runs on the whole built URL, so any request whose endpoint or json text
        // contains trade_appeal gets 30 seconds instead of 10; both policies allow zero retries.
        if (url2.contains("trade_appeal")) {
            request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        } else {
            request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
        // Responses are neither read from nor stored in Volley's cache, so each call reaches the
        // server.
        request.setShouldCache(false);

        request.setTag(tag);
        addRequest(request);
    }

    @SuppressWarnings("WeakerAccess")
    private static void addRequest(Request<?> r) {
        if (null != r) {
            // Made lazily with the application context and an OkHttp-backed stack, and made again
            // after cancelAllRequest cleared it.
            if (StaticVariable.getRequestQueue() == null) {
                StaticVariable.setRequestQueue(Volley.newRequestQueue(BaseApplication.getInstance(), new OkHttpStack(new OkHttpClient())));
            }
            StaticVariable.getRequestQueue().add(r);
        }
    }

    /**
     * 根据tag取消请求
     *
     * @param tag
     */
    public static void cancelRequestByTag(String tag) {
        // Volley's cancelAll rejects a null tag, so null and empty tags return early; untagged
        // requests are only stopped by cancelAllRequest.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (StaticVariable.getRequestQueue() != null) {
            StaticVariable.getRequestQueue().cancelAll(tag);
        }
    }

    //取消全部请求
    public static void cancelAllRequest() {
        RequestQueue localRequestQueue = StaticVariable.getRequestQueue();
        if (localRequestQueue != null) {
            // The filter accepts every request, tagged or not.
            localRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            localRequestQueue.stop();
            // Clearing the shared reference after stop lets addRequest start a fresh queue on the
            // next call.
            StaticVariable.setRequestQueue(null);
        }
    }
}
