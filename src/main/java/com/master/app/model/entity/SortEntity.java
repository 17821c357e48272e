/*
 * Parses one product listing from JSON and builds three display strings along the way. Price,
 * monthly volume and coupon price get fixed text prefixes only when they are non-empty. There is
 * no empty-input check, so an empty or malformed string throws JSONException.
 */
package com.master.app.model.entity;

import android.text.TextUtils;

import com.master.common.https.entity.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class SortEntity implements BaseEntity{

    private static final String unit = "¥ ";
    private static final String str_sales = "月销 ";
    private static final String str_coupon_price = "券后价 ";

    public String title;
    public String img;
    public String price;
    public String commission;
    public String nick;
    public String volume;
    public String is_tamll;
    public String coupon_info;
    public String coupon_price;
    public String commission_rate;
    public String openid;
    public String get_fan_url;
    public String coupon_url;
    public String etime;
    public String coupon;
    public String fan_money;
    public String shop_name;
    public String item_id;

    @Override
    public void fromJson(String json) throws JSONException {

        JSONObject jb = new JSONObject(json);
        title = jb.optString("title");
        img = jb.optString("img");
        price = jb.optString("price");
        if(!TextUtils.isEmpty(price)){
            // Example: "19.9" becomes "¥ 19.9", and an empty price stays empty.
            price = unit + price;
        }
        commission = jb.optString("commission");
        nick = jb.optString("nick");
        volume = jb.optString("volume");
        if(!TextUtils.isEmpty(volume)){
            // Example: "300" becomes "月销 300".
            volume = str_sales + volume;
        }
        is_tamll = jb.optString("is_tamll");
        coupon_info = jb.optString("coupon_info");

        coupon_price = jb.optString("coupon_price");
        commission_rate = jb.optString("commission_rate");
        if(!TextUtils.isEmpty(coupon_price)){
            // Example: "9.9" becomes "券后价 ¥ 9.9", while commission_rate, read just above, is
            // stored unformatted.
            coupon_price = str_coupon_price + unit + coupon_price;
        }
        openid = jb.optString("openid");
        get_fan_url = jb.optString("get_fan_url");
        coupon_url = jb.optString("coupon_url");
        etime = jb.optString("etime");
        coupon = jb.optString("coupon");
        fan_money = jb.optString("fan_money");
        shop_name = jb.optString("shop_name");
        item_id = jb.optString("item_id");
    }
}
