/*
 * Item data parsed from a JSON response string by fromJson, with getJson writing back only the
 * eight basic item fields. Each declared field is filled from the key of the same name. When a key
 * is missing, the int flags default to 0 and the strings to empty, so callers can test
 * is_open_in_app == 0 without null checks.
 */
package com.master.app.model.entity;

import android.text.TextUtils;

import com.master.common.https.entity.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class TaoKeyEntity implements BaseEntity {

	public String title;
	public String img;
	public String price;
	public String fan_money;
	public String tao_key;
	public String coupon;
	public String item_id;
	public String now_time;
	public String is_open_taobao;

	public String copys_bt_text; //按钮文案
	public String copys_bt_after_text; //按钮文案


	public String url;//网页地址
	public String commission;//优惠券佣金
	public String commission_rate;//佣金比例
	public int is_open_native;//频道跳转NA分享
	public int is_open_in_app;//app内部跳转
	public String share_show_title;//二合一分享名称
	public String share_show_text;//分享文案
	public String share_show_text_info;//分享文案
	public String share_show_info;//分享文案
	public int is_open_jd;


	@Override
	public void fromJson(String data) throws JSONException {
		// Null or empty input leaves every field unchanged rather than clearing it; malformed JSON
		// throws JSONException from the JSONObject constructor.
		if (!TextUtils.isEmpty(data)) {
			JSONObject jb = new JSONObject(data);
			title = jb.optString("title");
			img = jb.optString("img");
			price = jb.optString("price");
			fan_money = jb.optString("fan_money");
			tao_key = jb.optString("tao_key");
			coupon = jb.optString("coupon");
			item_id = jb.optString("item_id");
			now_time = jb.optString("now_time");
			is_open_taobao=jb.optString("is_open_taobao");

			copys_bt_text=jb.optString("copys_bt_text");
			copys_bt_after_text=jb.optString("copys_bt_after_text");
			is_open_in_app=jb.optInt("is_open_in_app");
			url=jb.optString("url");
			commission=jb.optString("commission");
			commission_rate=jb.optString("commission_rate");
			is_open_native=jb.optInt("is_open_native");
			share_show_title=jb.optString("share_show_title");
			share_show_text=jb.optString("share_show_text");
			share_show_text_info=jb.optString("share_show_text_info");
			share_show_info=jb.optString("share_show_info");
			is_open_jd=jb.optInt("is_open_jd");
		}
	}

	/**
	 * Writes only title through now_time, so flags, url, share texts and commission data are lost
	 * on a getJson then fromJson round trip. A null field drops its key, and a put failure is
	 * printed and the partial object is still returned.
	 */
	public String getJson() {
		JSONObject jb = new JSONObject();
		try {
			jb.put("title", title);
			jb.put("img", img);
			jb.put("price", price);
			jb.put("fan_money", fan_money);
			jb.put("tao_key", tao_key);
			jb.put("coupon", coupon);
			jb.put("item_id", item_id);
			jb.put("now_time", now_time);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jb.toString();
	}
}
