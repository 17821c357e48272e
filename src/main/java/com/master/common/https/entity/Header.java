/*
 * Parses the "header" object of a server response into public string fields that carry page and
 * trade URLs and script text.
 */
package com.master.common.https.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Header implements BaseEntity {

    public String url;
    public String title;
    public String trade_url;
    public String trade_js;
    public String trade_appeal_js;
    public String match_url;


    @Override
    public void fromJson(String json) throws JSONException {
        // Null or empty input leaves every field null; a key missing from non-empty JSON becomes
        // "", because optString returns "" for absent keys.
        if (!TextUtils.isEmpty(json)) {
            JSONObject jb = new JSONObject(json);
            title = jb.optString("title");
            url = jb.optString("url");
            trade_url = jb.optString("trade_url");
            match_url = jb.optString("match_url");
            trade_js = jb.optString("trade_js");
            trade_appeal_js = jb.optString("trade_appeal_js");
        }
    }
}
