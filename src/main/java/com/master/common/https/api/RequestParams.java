/*
 * Collects request parameters into one JSONObject through put, then hands it out either as the
 * object itself or as its JSON text.
 */
package com.master.common.https.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数（json对象）
 */
public class RequestParams {

    private final JSONObject mParams = new JSONObject();

    /**
     * 值为null时去掉该键
     */
    public void put(String key, Object value) {
        // A rejected put only prints the stack trace, so the caller gets no signal that the key
        // was not stored.
        try {
            mParams.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getParams() {
        return mParams;
    }

    public String getParamsStr() {
        return mParams.toString();
    }
}
