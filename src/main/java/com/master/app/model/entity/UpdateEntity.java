/*
 * Version-check result that fromJson parses into five string fields; callers compare or convert
 * the values themselves.
 */
package com.master.app.model.entity;

import android.text.TextUtils;

import com.master.common.https.entity.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEntity implements BaseEntity {

	public String is_update;
	public String version;
	public String version_code;
	public String update_content;
	public String upgrade_url;

	@Override
	public void fromJson(String jsonStr) throws JSONException {
		// Empty or null input keeps the prior values; absent keys become empty strings.
		if (!TextUtils.isEmpty(jsonStr)) {
			JSONObject jb = new JSONObject(jsonStr);
			is_update = jb.optString("is_update");
			version = jb.optString("version");
			version_code = jb.optString("version_code");
			update_content = jb.optString("update_content");
			upgrade_url = jb.optString("upgrade_url");
		}
	}

}
