/*
 * Top-level response entity that parses the body once and hands each nested object's text to its
 * own entity parser.
 */
package com.master.common.https.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse implements BaseEntity {

    public String data;
    public Status status;
    public Paginated paginated;
    public Header header;
    public String login_tips_box;

    public String server_time;


    @Override
    public void fromJson(String json) throws JSONException {
        if (!TextUtils.isEmpty(json)) {
            JSONObject jb = new JSONObject(json);
            data = jb.optString("data");

            // A missing "status" key gives "", so a Status object is still created but keeps its
            // defaults (succeed stays false); "paginated" and "header" below follow the same path.
            String es = jb.optString("status");
            status = new Status();
            status.fromJson(es);

            String ps = jb.optString("paginated");
            paginated = new Paginated();
            paginated.fromJson(ps);

            server_time = jb.optString("server_time");
            login_tips_box = jb.optString("login_tips_box");

            String h = jb.optString("header");
            header = new Header();
            header.fromJson(h);
        }
    }
}
