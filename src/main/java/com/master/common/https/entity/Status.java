/*
 * Parses the "status" object of a server response into a success flag, error details and a set of
 * optional display fields, all taken with lenient opt* getters so that absent keys never throw.
 */
package com.master.common.https.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Status implements BaseEntity {

    //是否成功
    public boolean succeed;
    //错误编码
    public Integer errorCode;
    //错误描述
    public String errorDesc;
    public String is_show_voice;
    public String img;
    public String verify_token;
    public String item_title;
    public String show_guide_img;

    public int copy;

    public String goJDjcUrl;

    public String recommend_title;
    public String recommend_goods;

    public String recommend_jc_title;
    public String recommend_jc_goapp;

    @Override
    public void fromJson(String json) throws JSONException {
        if (!TextUtils.isEmpty(json)) {
            JSONObject jb = new JSONObject(json);
            String s = jb.optString("succeed");
            // Success is true only when the value reads as "1"; a numeric 1 also becomes "1"
            // through optString, but "true" or "0" give false.
            this.succeed = "1".equalsIgnoreCase(s);
            // optInt gives 0 when the key is missing or not numeric, so after parsing errorCode is
            // never null; it stays null only when the input was empty.
            errorCode = jb.optInt("errorCode");
            errorDesc = jb.optString("errorDesc");

            is_show_voice = jb.optString("is_show_voice");
            img = jb.optString("img");
            verify_token = jb.optString("verify_token");
            item_title = jb.optString("item_title");
            show_guide_img = jb.optString("show_guide_img");

            // Defaults to 0 when the key is absent.
            copy = jb.optInt("copy");
            goJDjcUrl = jb.optString("goJDjcUrl");

            recommend_title = jb.optString("recommend_title");
            recommend_goods = jb.optString("recommend_goods");
            recommend_jc_title = jb.optString("recommend_jc_title");
            recommend_jc_goapp = jb.optString("recommend_jc_goapp");
        }
    }

}
