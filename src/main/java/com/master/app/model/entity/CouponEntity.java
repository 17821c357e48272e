/*
 * Maps one coupon item's JSON object onto public string fields. Empty input leaves them null, and
 * absent keys become empty strings.
 */
package com.master.app.model.entity;

import android.text.TextUtils;

import com.master.common.https.entity.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponEntity implements BaseEntity {
    public String id;
    public String title;
    public String img;
    /**
     * preprice and price are kept exactly as sent, with no currency prefix added, unlike the
     * formatting done in SortEntity.
     */
    public String preprice;
    public String price;
    public String uprice;//优惠金额
    public String source;
    public String fprice;//返现率
    public String iid;
    public String url;
    public String fan_money;
    public String get_fan_url;

    @Override
    public void fromJson(String json) throws JSONException {
        if(!TextUtils.isEmpty(json)){
            JSONObject obj = new JSONObject(json);
            id = obj.optString("id");
            title = obj.optString("title");
            img = obj.optString("img");
            preprice = obj.optString("preprice");
            price = obj.optString("price");
            uprice = obj.optString("uprice");
            source = obj.optString("source");
            fprice = obj.optString("fprice");
            iid = obj.optString("iid");
            url = obj.optString("url");
            fan_money = obj.optString("fan_money");
            get_fan_url = obj.optString("get_fan_url");
        }
    }
}
