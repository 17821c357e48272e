/*
 * Converts between Java objects and JSON text through fastjson, plus one method that walks an
 * org.json array by hand. Most parsers handle empty input or a parse failure by logging it and
 * returning a fallback instead of throwing. That fallback is null, so callers must check for it.
 * The exceptions are json2List with a class, which returns an empty list, and
 * getListMapByJsonString, which throws.
 */
package com.master.common.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供json生成或解析方法
 * 
 */
public class JSONUtil {

	/**
	 * 通用对象转换成json字符串
	 * 
	 * @param obj
	 * @return
	 */
	public static <T> String toJSON(T obj) {
		// Null input gives null rather than the text "null".
		if (obj != null) {
			return JSON.toJSONString(obj);
		}
		return null;
	}
	
	
	/**
	 * map解析为Json
	 * 
	 * @param map
	 * @return
	 */
	public static <K, V> String map2Json(Map<K, V> map) {
		return JSON.toJSONString(map);
	}

	/**
	 * list解析json
	 * 
	 * @param list
	 * @return
	 */
	public static <T> String list2JSON(List<T> list) {
		return JSON.toJSONString(list);
	}

	
	/**
	 * 将json字符串转为map
	 * 
	 * @param json
	 * @return
	 */
	public static <K, V> Map<K, V> json2Map(String json) {
		if (!TextUtils.isEmpty(json)) {
			try {
				// The result is a raw HashMap, so K and V are not checked against what fastjson
				// actually produced.
				return JSON.parseObject(json, HashMap.class);
			} catch (Exception e) {
				com.master.common.utils.LogUtils.e("json2Map error:" + json);
			}
		}
		return null;
	}
	
	/**
	 * 将json转换为 List<Map<String, String>>
	 * 
	 * @param strJson
	 * @return
	 * @throws JSONException
	 */
	public  static List<Map<String,String>> getListMapByJsonString(String strJson)  throws JSONException{
		
			List<Map<String,String>> lm=new ArrayList<Map<String,String>>();
			// Malformed input, or an element that is not an object, throws JSONException to the
			// caller instead of being logged.
			JSONArray ja = new JSONArray(strJson);  
			for(int i=0;i<ja.length();i++){
				JSONObject jo=ja.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();   
				Iterator<String> it = jo.keys();  
				while(it.hasNext()){  
					String key = it.next();  
					// Each value is stored as its toString, so {"a":1} maps "a" to "1" and nested
					// objects become JSON text.
					map.put(key, jo.get(key).toString());  		
				} 
				lm.add(map);
			}
		
	    return lm;
	}
	
	/**
	 * 将json字符串转为list
	 * 
	 * @param json
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> json2List(String json) {
		if (!TextUtils.isEmpty(json)) {
			try {
				return JSON.parseObject(json, List.class);
			} catch (Exception e) {
				com.master.common.utils.LogUtils.e("json2List error:" + json);
			}

		}
		return null;
	}

	/**
	 * 将json字符串转为带泛型的list
	 * 
	 * @param json
	 * @return
	 */
	public static <T> List<T> json2List(String json, Class<T> clazz) {
		if (!TextUtils.isEmpty(json)) {
			try {
				return JSON.parseArray(json, clazz);
			} catch (Exception e) {
				com.master.common.utils.LogUtils.e("json2List2 error:" + json);
			}

		}
		// On empty input or a parse error, a new empty list is returned, so callers can iterate
		// without a null check.
		return new ArrayList<T>();
	}

	/**
	 * 将json字符串转为指定class类型对象
	 * 
	 * @param json
	 * @param clazz
	 * @return
	 */
	public static <T> T json2Object(String json, Class<T> clazz) {
		// A null class is treated like empty input.
		if (!TextUtils.isEmpty(json) && clazz != null) {
			try {
				return JSON.parseObject(json, clazz);
			} catch (Exception e) {
				LogUtils.e("json2Object error:" + json);
			}
		}
		return null;
	}
}
