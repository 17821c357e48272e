/*
 * Parses a slider banner's img, type and url strings from JSON, leaving them null when the input
 * is empty.
 */
package com.master.app.model.entity;

import android.text.TextUtils;

import com.master.common.https.entity.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class SliderEntity implements BaseEntity {

    public String img;
    public String type;
    public String url;

    @Override
    public void fromJson(String json) throws JSONException {
        if(!TextUtils.isEmpty(json)){
            JSONObject object = new JSONObject(json);
            img = object.optString("img");
            type = object.optString("type");
            url = object.optString("url");
        }
    }
}
