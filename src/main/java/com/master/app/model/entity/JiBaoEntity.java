/*
 * Parses one record of mall, order, money, time and status strings from JSON, and an empty string
 * skips parsing.
 */
package com.master.app.model.entity;

import android.text.TextUtils;

import com.master.common.https.entity.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class JiBaoEntity implements BaseEntity{
    public String mall_name;
    public String order_sn;
    public String formated_integral_money;
    public String jifenbao;
    public String order_time;
    public String lottery_status;
    public String status;

    @Override
    public void fromJson(String json) throws JSONException {

        if(!TextUtils.isEmpty(json)){
            JSONObject jb = new JSONObject(json);
            // Every field uses optString, so a missing key gives an empty string and never throws.
            mall_name = jb.optString("mall_name");
            order_sn = jb.optString("order_sn");
            formated_integral_money = jb.optString("formated_integral_money");
            jifenbao = jb.optString("jifenbao");
            order_time = jb.optString("order_time");
            lottery_status = jb.optString("lottery_status");
            // The status field is filled from the server key "status_name", not "status".
            status = jb.optString("status_name");
        }
    }
}
