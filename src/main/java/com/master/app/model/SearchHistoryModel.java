/*
 * Keeps the search history on the device as one JSON array string in the "search_history"
 * preferences, stored oldest first and returned newest first. Each method reads or rewrites that
 * whole string without touching the network, and the list is never trimmed to a size.
 */
package com.master.app.model;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.master.common.AppManager;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchHistoryModel {

    private static final String KEY_SEARCH_HISTORY = "search_history_json";

    /**
     * Returns an empty list when the preferences are unavailable, the key is unset or empty, or
     * the stored JSON cannot be parsed.
     */
    public ArrayList<String> getSearchHistory() {
        ArrayList<String> list = new ArrayList<>();
        SharedPreferences searchHistory = AppManager.getConfigPreferences( "search_history");
        if (searchHistory != null) {
            String json = searchHistory.getString(KEY_SEARCH_HISTORY, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        String str = jsonArray.optString(i);
                        list.add(str);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The stored order runs oldest to newest, so reversing puts the latest search first.
            Collections.reverse(list);
        }
        return list;
    }

    /**
     * Moves searchKey to the newest position by skipping any earlier copy while rebuilding and
     * appending the key at the end. Example: stored [a, b, c] plus b saves [a, c, b] and returns
     * [b, c, a]. searchKey must not be null, because equals is called on it.
     */
    public ArrayList<String> addSearchHistory(String searchKey) {
        ArrayList<String> list = new ArrayList<>();

        SharedPreferences searchHistory = AppManager.getConfigPreferences( "search_history");
        if (searchHistory != null) {
            String json = searchHistory.getString(KEY_SEARCH_HISTORY, null);
            SharedPreferences.Editor editor = searchHistory.edit();
            if (TextUtils.isEmpty(json)) {
                list.add(searchKey);
            } else {
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        String str = jsonArray.optString(i);
                        if (!searchKey.equals(str)) {
                            list.add(str);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list.add(searchKey);
            }
            // Written before the reversal, so the stored array stays oldest first.
            editor.putString(KEY_SEARCH_HISTORY, JSON.toJSONString(list));
            editor.apply();

            Collections.reverse(list);
        }
        return list;
    }

    public void clearSearchHistory() {
        SharedPreferences searchHistory = AppManager.getConfigPreferences( "search_history");
        if (searchHistory != null) {
            SharedPreferences.Editor editor = searchHistory.edit();
            // In SharedPreferences a null value removes the key, after which getSearchHistory
            // returns an empty list.
            editor.putString(KEY_SEARCH_HISTORY, null);
            editor.apply();
        }
    }

}
