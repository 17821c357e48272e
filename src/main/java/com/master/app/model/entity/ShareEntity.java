/*
 * Parses share content from JSON into text, image and link strings plus a numeric type, and empty
 * input skips parsing.
 */
package com.master.app.model.entity;

import android.text.TextUtils;

import com.master.common.https.entity.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareEntity implements BaseEntity {
    public String title;
    public String content;
    public String img;
    public String url;
    public String img_original;
    public String tao_key;
    public int type = 0;
    public String jump_url;

    @Override
    public void fromJson(String json) throws JSONException {

        if(!TextUtils.isEmpty(json)){
            JSONObject jb  = new JSONObject(json);
            title = jb.optString("title");
            content = jb.optString("content");
            img = jb.optString("img");
            url = jb.optString("url");
            img_original = jb.optString("img_original");
            tao_key = jb.optString("tao_key");
            try{
                // "2" gives 2, while an absent key yields "" and a NumberFormatException. That
                // exception is caught, so type keeps 0 and jump_url is still read.
                type = Integer.valueOf(jb.optString("type"));
            }catch (Exception e){
                e.printStackTrace();
            }

            jump_url = jb.optString("jump_url");
        }
    }
}
