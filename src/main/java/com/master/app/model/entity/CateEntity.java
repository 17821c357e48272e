/*
 * Parses a category's id and title from a JSON string, skipping parsing for empty input so both
 * fields stay null.
 */
package com.master.app.model.entity;

import android.text.TextUtils;

import com.master.common.https.entity.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class CateEntity implements BaseEntity {

    public String id;
    public String title;

    @Override
    public void fromJson(String json) throws JSONException {
        if(!TextUtils.isEmpty(json)){
            JSONObject object = new JSONObject(json);
            id = object.optString("id");
            title = object.optString("title");
        }
    }
}
