/*
 * Fills the paging fields from a JSON string; null or empty input leaves every field untouched,
 * and any key that is absent reads as 0.
 */
package com.master.common.https.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页信息：more 是否有下页，total 总条数，count 总页数，stamp 首页时间戳
 */
public class Paginated implements BaseEntity {

    public int more;
    public int total;
    public int count;
    public long stamp;

    @Override
    public void fromJson(String json) throws JSONException {
        if (!TextUtils.isEmpty(json)) {
            // Malformed text throws JSONException here, before any field is changed.
            JSONObject jb = new JSONObject(json);
            more = jb.optInt("more");
            total = jb.optInt("total");
            count = jb.optInt("count");
            stamp = jb.optLong("stamp");
        }
    }
}
