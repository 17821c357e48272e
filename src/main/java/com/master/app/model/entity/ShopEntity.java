/*
 * Parses one shop item from JSON into string fields and implements Serializable so instances can
 * go through Java serialization; empty input parses nothing.
 */
package com.master.app.model.entity;

import android.text.TextUtils;

import com.master.common.https.entity.BaseEntity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopEntity implements Serializable,BaseEntity {

    public String id;
    public String img;
    public String source;
    public String name;
    public String shop_price;
    public String likes;
    public String url;
    public String is_open_app;
    public String iid;

    @Override
    public void fromJson(String json) throws JSONException {

        // Before any parse every field is null; after a parse none is, because absent keys come
        // back as empty strings.
        if (!TextUtils.isEmpty(json)) {

            JSONObject jb = new JSONObject(json);
            id = jb.optString("id");
            img = jb.optString("img");
            source = jb.optString("source");
            name = jb.optString("name");
            shop_price = jb.optString("shop_price");
            likes = jb.optString("likes");
            url = jb.optString("url");
            is_open_app = jb.optString("is_open_app");
            iid = jb.optString("iid");
        }

    }
}
