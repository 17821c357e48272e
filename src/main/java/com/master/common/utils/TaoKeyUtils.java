/*
 * Extracts part of a text with regular expressions kept in the app's config as JSON arrays of
 * pattern strings. It also tests a single configured pattern to decide whether a search prompt
 * applies.
 */
package com.master.common.utils;

import android.text.TextUtils;

import com.master.common.AppManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public final class TaoKeyUtils {

	private TaoKeyUtils(){};
	
	public static final String KEY_REGULAR_PATTERN = "pattern";

	public static final String KEY_REGULAR_PATTERN_ARRAY = "pattern_array";

	public static final String KEY_REGULAR_PATTERN_TITLE_ARRAY = "title_pattern_array";
	
	
	/**
	 * taoKey正则提匹配规则
	 * 
	 * @return
	 */
	public static String matchRegular(String taokey, String regular_array) {
		// Starts as the input, so the input comes back unchanged when the array is empty or
		// invalid, or no pattern yields a non-empty capture.
		String str = taokey;
		String s = null;
		if (!TextUtils.isEmpty(regular_array)) {
			try {
				JSONArray jsonArray = new JSONArray(regular_array);
				final int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					// Group 1 is read from each match, so every pattern needs a capturing group.
					Pattern p = Pattern.compile(jsonArray.optString(i));
					Matcher m = p.matcher(str);
					// When a pattern matches several times, the last match's capture is kept.
					while (m.find()) {
						s = m.group(1);
					}
					// The first pattern that gives a non-empty capture ends the search.
					if (!TextUtils.isEmpty(s)) {
						str = s;
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return str;

	}

	/**
	 * 是否弹出搜索框
	 * 
	 * @param taokey
	 * @return
	 */
	public static boolean isShowSearchDialog(String taokey) {
		String pattern = AppManager.get(KEY_REGULAR_PATTERN, null);// 淘宝口令解析规则正则
		LogUtils.d("taokey:" + taokey + "  pattern:" + pattern);
		// Needs both a non-empty text and a configured pattern; find accepts a match anywhere in
		// the text.
		return ((!TextUtils.isEmpty(taokey)) && (!TextUtils.isEmpty(pattern)) && Pattern
				.compile(pattern).matcher(taokey).find());
	}

	/**
	 * 标题提取
	 * 
	 * @param taokey
	 * @return
	 */
	public static String matchTitleRegular(String taokey) {
		// Reads the "pattern_array" key.
		String regular_array = AppManager.get(KEY_REGULAR_PATTERN_ARRAY, null);
		return matchRegular(taokey, regular_array);

	}

	/**
	 * 搜索关键字提取
	 * 
	 * @param taokey
	 * @return
	 */
	public static String matchResultRegular(String taokey) {
		// Reads the "title_pattern_array" key.
		String result_regular_array = AppManager.get(
				KEY_REGULAR_PATTERN_TITLE_ARRAY, null);
		return matchRegular(taokey, result_regular_array);

	}
}
