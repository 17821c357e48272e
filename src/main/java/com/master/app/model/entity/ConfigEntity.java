/*
 * Parses the app configuration response. Display and search settings are copied straight into
 * public fields. The five version-update keys are regrouped into a fresh JSON string held in
 * update_config. Empty input returns early and leaves every field null.
 */
package com.master.app.model.entity;

import android.text.TextUtils;

import com.master.common.https.entity.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigEntity implements BaseEntity{

    public String update_config;

    public String aitaobaoPid;
    public String cate;
    public String index_top_button;
    public String search_keyword;
    public String search_box_text;
    public String activity_invitation_url;
    public String activity_invitation_img;
    public String is_show_set_password;
    public String pattern;
    public String pattern_array;
    public String pattern_title_array;

    @Override
    public void fromJson(String json) throws JSONException {
        if(TextUtils.isEmpty(json)){
            return;
        }
        JSONObject jb = new JSONObject(json);
        // The server key "pid" fills aitaobaoPid, and further down "title_pattern_array" fills
        // pattern_title_array; these keys differ from the field names.
        aitaobaoPid = jb.optString("pid");
        cate = jb.optString("cate");
        index_top_button = jb.optString("index_top_button");
        search_keyword = jb.optString("search_keyword");
        search_box_text = jb.optString("search_box_text");
        activity_invitation_img = jb.optString("activity_invitation_img");
        activity_invitation_url = jb.optString("activity_invitation_url");
        is_show_set_password = jb.optString("is_show_set_password");
        pattern = jb.optString("pattern");
        pattern_array = jb.optString("pattern_array");
        pattern_title_array = jb.optString("title_pattern_array");

        String version = jb.optString("version");
        String version_code = jb.optString("version_code");
        String update_content = jb.optString("update_content");
        String upgrade_url = jb.optString("upgrade_url");
        String is_update = jb.optString("is_update");

        // Missing update keys arrive as empty strings, so update_config always holds all five
        // keys, e.g. version and version_code both "" when neither was sent.
        JSONObject jb_u = new JSONObject();
        jb_u.put("version",version);
        jb_u.put("version_code",version_code);
        jb_u.put("update_content",update_content);
        jb_u.put("upgrade_url",upgrade_url);
        jb_u.put("is_update",is_update);

        update_config = jb_u.toString();
    }
}
