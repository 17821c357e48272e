/*
 * Parses a home-page category tile from JSON into img, type, title and data strings, leaving them
 * null when the input is empty.
 */
package com.master.app.model.entity;

import android.text.TextUtils;

import com.master.common.https.entity.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeCateEntity implements BaseEntity {
    public String img;
    public String type;
    public String title;
    public String data;

    @Override
    public void fromJson(String json) throws JSONException {
        if(!TextUtils.isEmpty(json)){
            JSONObject object = new JSONObject(json);
            img = object.optString("img");
            type = object.optString("type");
            title = object.optString("title");
            // data is kept as a string, so a nested object sent by the server arrives as its JSON
            // text.
            data = object.optString("data");
        }
    }
}
