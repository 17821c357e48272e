/*
 * Turns one order JSON object into display-ready strings. Order number, time and rebate are
 * prefixed or formatted only when present, and the price comes from the server's preformatted
 * total text. A non-empty share_info string is parsed again into a nested ShareEntity. Empty input
 * leaves all fields at their initial values.
 */
package com.master.app.model.entity;

import android.text.TextUtils;

import com.master.common.https.entity.BaseEntity;
import com.master.common.utils.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderEntity implements BaseEntity {
    public String order_id;
    public String item_url;
    public String img;
    public String order_sn;
    public String mall_name;
    /**
     * This is only the initial value; parsing replaces it with the server's "color", which is an
     * empty string if absent.
     */
    public String color = "#83C44E";
    public String order_time;
    public String price;
    public String item_num;
    public String info;
    public String rebate;
    public String return_info;
    public String order_status;
    public String order_detail_url;
    public String item_id;
    public String share_return_info;
    public String share_color;
    public String share_title;
    public String share_info;
    public String is_order;
    public String is_trace;
    public ShareEntity mShareEntity;

    private static final String unit = "¥";
    private static final String str_price = "合计：";
    private static final String str_order = "订单号：";
    private static final String str_return = "返利：";
    private static final String str_yuan = "";

    @Override
    public void fromJson(String json) throws JSONException {

        if (!TextUtils.isEmpty(json)) {

            JSONObject jb = new JSONObject(json);
            order_id = jb.optString("order_id");
            img = jb.optString("img");
            String orderSn = jb.optString("order_sn");
            // Example: "12345" becomes "订单号：12345", while an empty value leaves order_sn null
            // rather than holding a bare prefix.
            if(!TextUtils.isEmpty(orderSn)){
                order_sn = str_order + orderSn;
            }
            mall_name = jb.optString("mall_name");
            String orderTime = jb.optString("order_time");
            if(!TextUtils.isEmpty(orderTime)){
                // Only non-empty times go through DateUtils.getStringDate; otherwise order_time
                // stays null.
                order_time = DateUtils.getStringDate(orderTime);
            }
            // The price is read from "price_total_text", not from "price".
            price = jb.optString("price_total_text");
            item_num = jb.optString("item_num");
            String returnMoney = jb.optString("return_money");
            if(!TextUtils.isEmpty(returnMoney)){
                // Example: "3.20" becomes "返利：3.20", and the raw return_money is not kept.
                rebate =str_return + returnMoney;
            }
            share_return_info = jb.optString("share_return_info");
            share_color = jb.optString("share_color");
            share_title = jb.optString("share_title");
            share_info = jb.optString("share_info");
            // share_info is kept as the raw string and also parsed; malformed JSON here throws
            // JSONException out of fromJson and skips the remaining fields.
            if(!TextUtils.isEmpty(share_info)){
                mShareEntity = new ShareEntity();
                mShareEntity.fromJson(share_info);
            }
            return_info = jb.optString("return_info");
            color = jb.optString("color");
            info = jb.optString("info");
            order_status = jb.optString("order_status");
            item_id = jb.optString("item_id");
            item_url = jb.optString("item_url");
            order_detail_url = jb.optString("order_detail_url");
            is_order = jb.optString("is_order");
            is_trace = jb.optString("is_trace");
        }
    }
}
