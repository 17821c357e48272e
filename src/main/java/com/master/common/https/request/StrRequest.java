/*
 * Volley StringRequest whose headers and POST form fields come from values the caller stores on
 * it; Volley reads both through getHeaders and getParams when it performs the request, so they
 * must be set before the request is sent.
 */
package com.master.common.https.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 字符串请求：可加请求头和POST表单字段
 */
public class StrRequest extends StringRequest {

    /**
     * Starts empty, so a request with no addHeader calls sends no extra headers; a repeated key
     * keeps only the last value.
     */
    private final Map<String, String> mHeaders = new HashMap<>();
    private Map<String, String> mParams;

    public StrRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * POST表单字段，null为空请求体
     */
    public void setParams(Map<String, String> params) {
        mParams = params;
    }

    public void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders;
    }
}
