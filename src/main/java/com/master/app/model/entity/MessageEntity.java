/*
 * Parses one message from JSON, reading the see field strictly and the rest leniently.
 */
package com.master.app.model.entity;

import android.text.TextUtils;

import com.master.common.https.entity.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageEntity implements BaseEntity{

    public String Id;
    public String senduser;
    public int see = 0;
    public String addtime;
    public String content;

    @Override
    public void fromJson(String json) throws JSONException {
        if(!TextUtils.isEmpty(json)){
            JSONObject jb = new JSONObject(json);
            Id = jb.optString("Id");
            senduser = jb.optString("senduser");
            // getInt throws JSONException if "see" is missing or not numeric, which stops the
            // parse with addtime and content still unset; a numeric string such as "1" is
            // accepted.
            see = jb.getInt("see");
            addtime = jb.optString("addtime");
            content = jb.optString("content");
        }
    }
}
