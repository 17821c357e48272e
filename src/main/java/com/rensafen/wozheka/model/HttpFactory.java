/*
 * Static helpers that turn a parameter map into JSON, send it through an xUtils HttpUtils client
 * as one "json" query parameter, and route the reply into an HttpResponseCallBack. doGet and
 * doPost only choose the method and a cache time, then call doRequest. doRequest builds a fresh
 * client for each call, hands it to the callback, and stores the returned handler on the callback
 * so the request can be cancelled later. wozheka_user_info uses doPost to log a user in from a
 * uid/sid pair, and upLoadImage sends a file as a multipart body alongside the same JSON
 * parameter.
 */
package com.rensafen.wozheka.model;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.rensafen.wozheka.MyApplication;
import com.rensafen.wozheka.bean.Person;
import com.rensafen.wozheka.bean.ResponseBean;
import com.rensafen.wozheka.utils.JSONUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpFactory {

	private HttpFactory() {

	}

	/**
	 * Recursively converts the map to a JSONObject and skips entries whose key or value is null.
	 * Only values whose runtime class is exactly java.util.HashMap become nested objects. Any
	 * other value, including other Map types, lists and numbers, is stored as its toString() text,
	 * so a value of 1 under "a" becomes "1".
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject Map2String(Map<String, Object> params)
			throws JSONException {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();

			if (key == null) {
				continue;
			}
			if (value == null) {
				continue;
			}

			String str = value.getClass().getName();
			if ("java.util.HashMap".equals(str)) {
				json.put(key, Map2String((HashMap<String, Object>) value));

			} else {
				json.put(key, value.toString());
			}

		}
		return json;
	}

	/**
	 * Get请求，缓存3秒
	 * 
	 * @param url 请求接口
	 * @param params 请求参数
	 * @param callback 回调
	 */
	public static <T> void doGet(String url, Map<String, Object> params,
			HttpResponseCallBack<T> callback) {
		doGet(url, params, 3, callback);
	}

	/**
	 * Get请求
	 * 
	 * @param url 请求接口
	 * @param params 请求参数
	 * @param cacheSec 缓存秒数
	 * @param callback 回调
	 */
	public static <T> void doGet(String url, Map<String, Object> params,
			int cacheSec, HttpResponseCallBack<T> callback) {
		doRequest(HttpRequest.HttpMethod.GET, url, params, cacheSec, callback);
	}
	
	/**
	 * 发送请求
	 * 
	 * @param method
	 * @param url
	 * @param params
	 * @param cacheSecend
	 * @param callback
	 */
	public static <T> void doRequest(HttpRequest.HttpMethod method,String url, Map<String, Object> params,
			int cacheSecend, HttpResponseCallBack<T> callback) {
		// A new client is created for each request, so these settings apply only to this call:
		// 6000 ms socket timeout, 5000 ms connect timeout, no retries and UTF-8 response text.
		HttpUtils http = new HttpUtils();
		http.configSoTimeout(6000);
		http.configTimeout(5000);
		http.configRequestThreadPoolSize(10);
		http.configResponseTextCharset("utf-8");
		// cacheSecend is in seconds, so doGet's default of 3 becomes 3000 ms and doPost's default
		// of 10 becomes 10000 ms.
		http.configCurrentHttpCacheExpiry(cacheSecend * 1000);
		http.configRequestRetryCount(0);
		// Cookies are kept in the application's shared preferences, so a session cookie set by one
		// request is sent on later ones.
		PreferencesCookieStore cookieStore = new PreferencesCookieStore(
				MyApplication.getInstance());
		http.configCookieStore(cookieStore);
		if (callback != null) {
			callback.setHttp(http);
		}
		// If params is null or serialization fails, the "json" parameter is still sent, with an
		// empty value.
		String paramsStr = "";
		if (params != null) {
			try {
				paramsStr = Map2String(params).toString();
			} catch (JSONException e) {
				LogUtils.e(e.getLocalizedMessage());
			}
		}
		RequestParams paramsInterface = new RequestParams();
		// The JSON goes in the query string even for POST, so the server reads the arguments of
		// every request from the same "json" parameter.
		paramsInterface.addQueryStringParameter(new BasicNameValuePair("json",
				paramsStr));
		HttpHandler<T> handler = http.send(method, url, paramsInterface,
				callback);
		// The handler is stored after send so the callback's onCancelled and onFailure can cancel
		// this exact request.
		if (callback != null) {
			callback.mHttpHandler = handler;
		}
	}
	
	/**
	 * post请求
	 * 
	 * @param url 请求接口
	 * @param params 请求参数
	 * @param callback 回调
	 */
	public static <T> void doPost(String url,
			Map<String, Object> params, HttpResponseCallBack<T> callback) {
		doPost(url, params, 10, callback);
	}
	
	/**
	 * 获取用户信息
	 * @param uid 
	 * @param sid
	 */
	public static void wozheka_user_info(final Context context,
			String uid, String sid, final UserInfoCallback callback) {
		// The nested session HashMap becomes a nested object, giving
		// {"session":{"uid":...,"sid":...}}.
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> session = new HashMap<String, Object>();
		session.put("uid", uid);
		session.put("sid", sid);
		params.put("session", session);
		doPost("http://www.shop.example/mapi.php?act=user_slogin", params,
				new HttpResponseCallBack<String>(context) {

					@Override
					public void onResult(ResponseBean result) {
						if (result.getStatus().isSucceed()) {
							// On success the data payload is parsed into a Person and marked
							// online before the caller's callback receives it. On a server error
							// the callback gets a null person and the error description.
							Person mPerson = JSONUtil.json2Object(
									result.getData(), Person.class);
							mPerson.doOnline(context);
							if (callback != null) {
								callback.callback(mPerson, null);
							}
						} else {
							if (callback != null) {
								callback.callback(null, result.getStatus()
										.getErrorDesc());
							}
						}
					}
					// This overrides the base failure handler without calling super, so the base
					// class's dialog hiding and handler cancelling do not run for this request.
					@Override
					public void onFailure(HttpException e, String msg) {
						if (callback != null) {
							callback.callback(null, e.getMessage());
						}
					}
				});
	}
	
	/**
	 * 
	 * 上传图片
	 * @param urlStr
	 * @param params
	 * @param filePath
	 * @param callback
	 */
	public static <T> void upLoadImage(
			String urlStr, Map<String, Object> params,String filePath,
			HttpResponseCallBack<T> callback) {
		// Unlike doRequest, this client keeps its default timeouts and has no cookie store. It is
		// not given to the callback, and its handler is not stored on the callback.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		String paramsStr = "";
		if (params != null) {
			try {
				paramsStr = Map2String(params).toString();
			} catch (JSONException e) {
				LogUtils.e(e.getMessage());
			}
		}
		RequestParams paramsInterface = new RequestParams();
		paramsInterface.addQueryStringParameter(new BasicNameValuePair("json",
				paramsStr));
		// The file at filePath is sent as the multipart body field "img".
		paramsInterface.addBodyParameter("img", new File(filePath));
		http.send(HttpRequest.HttpMethod.POST, urlStr, paramsInterface, callback);
	}

	
	/**
	 * post请求
	 * 
	 * @param url 请求接口
	 * @param params 请求参数
	 * @param cacheSecend 缓存秒数
	 * @param callback 回调
	 */
	public static <T> void doPost(String url,Map<String, Object> params,
			int cacheSecend, HttpResponseCallBack<T> callback) {
		doRequest(HttpRequest.HttpMethod.POST, url, params, cacheSecend, callback);
	}
	
	public interface UserInfoCallback {
		void callback(Person mPerson, String message);
	}
	
	/**
	 * longtime is a count of seconds as decimal text and is multiplied by 1000 for Date. For
	 * example, "60" becomes 60000 ms after the epoch, formatted with pattern in the default time
	 * zone. Non-numeric text throws NumberFormatException.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String LongTimetoString(String longtime, String pattern) {
		Long time = Long.parseLong(longtime) * 1000;
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		String dateStr = sdf.format(new Date(time));
		return dateStr;
	}
}
