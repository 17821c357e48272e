/*
 * Holds one brand entry parsed from a JSON object string, and an empty string leaves every field
 * as it was.
 */
package com.master.app.model.entity;

import android.text.TextUtils;

import com.master.common.https.entity.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandEntity implements BaseEntity{
    public String img;
    public String name;
    public String desc;
    public String fan;
    public String url;
    public String bttext;
    public String detailtext;
    /**
     * Defaults to 1, and the parser also keeps 1 when the key is missing or not numeric.
     */
    public int showani = 1;
    @Override
    public void fromJson(String json) throws JSONException {
        if(!TextUtils.isEmpty(json)){
            JSONObject object = new JSONObject(json);
            // optString yields an empty string, not null, for absent keys.
            img = object.optString("img");
            name = object.optString("name");
            desc = object.optString("desc");
            fan = object.optString("fan");
            url = object.optString("url");
            bttext = object.optString("bttext");
            detailtext = object.optString("detailtext");
            showani = object.optInt("showani",1);
        }
    }
}
