/*
 * Base callback for requests sent through HttpFactory. It keeps the client and handler that
 * doRequest attaches, parses each successful reply into a ResponseBean and passes it to the
 * subclass's onResult. A reply carrying the logout error code signs the user out before onResult
 * runs. Cancellation or failure cancels the stored handler.
 */
package com.rensafen.wozheka.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.rensafen.wozheka.bean.Person;
import com.rensafen.wozheka.bean.ResponseBean;
import com.rensafen.wozheka.constant.Consts;
import com.rensafen.wozheka.utils.JSONUtil;

import java.util.Map;

public abstract class HttpResponseCallBack<T> extends RequestCallBack<T> {

	private HttpUtils http;
	private Dialog loadingDlg;
	private Context mContext;
	/**
	 * Set by HttpFactory.doRequest after sending; it stays null for requests sent without it, such
	 * as upLoadImage.
	 */
	public HttpHandler<T> mHttpHandler;
    private Map<String, Object> params;

    public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	public HttpResponseCallBack(Context cxt) {
		super();
		mContext = cxt;
	}

	public HttpResponseCallBack(Context cxt,Map<String, Object> params) {
		super();
		this.params = params;
		mContext = cxt;
	}
	public HttpUtils getHttp() {
		return http;
	}

	public void setHttp(HttpUtils http) {
		this.http = http;
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		if (this.mHttpHandler != null) {
			this.mHttpHandler.cancel(true);
		}
		hideDialog();
	}
	
	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		super.onLoading(total, current, isUploading);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		boolean isActivity = mContext instanceof Activity;
	}

	private void hideDialog() {
		if (loadingDlg != null) {
			loadingDlg.hide();
		}
	}

	public boolean isShowErrorToast() {
		return false;
	}
	
	@Override
	public void onFailure(HttpException arg0, String arg1) {
		hideDialog();
		if (this.mHttpHandler != null) {
			mHttpHandler.cancel(true);
		}
		isShowErrorToast();
	}
	
	@Override
	public void onSuccess(ResponseInfo<T> arg0) {
		String result = arg0.result.toString();
		// The raw reply text is parsed as JSON; if parsing yields null, onResult is not called at
		// all.
		ResponseBean res = JSONUtil.json2Object(result, ResponseBean.class);
		hideDialog();
		// The logout check runs before onResult, so the subclass already sees the user signed out.
		if (res != null && Consts.ERROR_CODE_LOGOUT == res.getStatus().getErrorCode()) {
			Person.doLogout(mContext);
		}
		
		if (res != null) {
			onResult(res);
		}
	}

	public abstract void onResult(ResponseBean res);
}
