/*
 * Parses one home top button from JSON into type, url, img and title, and empty input leaves the
 * fields null.
 */
package com.master.app.model.entity;

import android.text.TextUtils;

import com.master.common.https.entity.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeTopButtonEntity implements BaseEntity{
    public String type;
    public String url;
    public String img;
    public String title;
    @Override
    public void fromJson(String json) throws JSONException {
        if(!TextUtils.isEmpty(json)){
            JSONObject object = new JSONObject(json);
            // Absent keys give empty strings rather than null.
            type = object.optString("type");
            url = object.optString("url");
            img = object.optString("img");
            title = object.optString("title");
        }
    }
}
