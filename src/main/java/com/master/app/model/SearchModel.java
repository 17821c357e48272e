/*
 * Fetches hot search words from the server and caches the last non-empty response in the
 * "search_history" preferences. That cached copy stands in when the request fails or returns
 * nothing. The model also looks up a TaoKeyEntity for a URL and item id. Hot words reach the
 * listener as a list of strings, and an empty list is reported as onWordsFailure instead.
 */
package com.master.app.model;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.master.app.contract.SearchContract;
import com.master.app.model.entity.TaoKeyEntity;
import com.master.common.AppManager;
import com.master.common.https.RequestHandler;
import com.master.common.https.api.RequestApi;
import com.master.common.https.entity.HttpResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchModel implements SearchContract.Model {

    /**
     * Shares the preference file with the search history but uses its own key, separate from
     * SearchHistoryModel's.
     */
    private static final String KEY_SEARCH_WORDS = "search_hot_json";
    private static final String TAG = SearchModel.class.getSimpleName();

    @Override
    public void onSearchTaoKey(String url, String item_id, final SearchContract.onSearchTaoKeyListener l) {
        RequestApi.searchTaoKey(url, item_id, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse result) {
                String json = result.data;
                TaoKeyEntity entity = new TaoKeyEntity();
                try {
                    entity.fromJson(json);
                    l.onTaoKeySuccess( entity);
                } catch (JSONException e) {
                    e.printStackTrace();
                    l.onTaoKeyFailure(null);
                }
            }

            @Override
            public void onError(HttpResponse result) {
                l.onTaoKeyFailure( result);
            }

            @Override
            public void onFailure() {
                l.onTaoKeyFailure( null);
            }
        }, TAG);
    }

    @Override
    public void onSearchWords(final SearchContract.OnWordsChangeListener listener) {
        RequestApi.searchHotWord(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse result) {
                String json = result.data;
                // An empty body falls back to the cached words instead of failing outright.
                if (TextUtils.isEmpty(json)) {
                    onCacheSearchWords(listener);
                } else {
                    // The raw JSON is cached before it is parsed. A body that is not a valid array
                    // therefore still replaces the cache, parses to no words, and ends in
                    // onWordsFailure.
                    SharedPreferences hot_words = AppManager.getConfigPreferences( "search_history");
                    if (hot_words != null) {
                        SharedPreferences.Editor editor = hot_words.edit();
                        editor.putString(KEY_SEARCH_WORDS, json);
                        editor.apply();
                    }

                    ArrayList<String> list = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(json);
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            list.add(jsonArray.optString(i));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A JSON array with no entries is reported as a failure, not as an empty
                    // success.
                    int size = list.size();
                    if (size > 0) {
                        listener.onWordsSuccess(list);
                    } else {
                        listener.onWordsFailure();
                    }
                }
            }

            // Network failure and server error both fall back to the cache. The cache itself
            // reports onWordsFailure when nothing usable is stored.
            @Override
            public void onFailure() {
                onCacheSearchWords(listener);
            }

            @Override
            public void onError(HttpResponse result) {
                onCacheSearchWords(listener);
            }
        }, TAG);
    }

    @Override
    public void onCacheSearchWords(SearchContract.OnWordsChangeListener listener) {
        SharedPreferences searchHistory = AppManager.getConfigPreferences( "search_history");
        if (searchHistory == null) {
            listener.onWordsFailure();
            return;
        }

        String json = searchHistory.getString(KEY_SEARCH_WORDS, null);
        if (TextUtils.isEmpty(json)) {
            listener.onWordsFailure();
        } else {

            ArrayList<String> list = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(json);
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    list.add(jsonArray.optString(i));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            int size = list.size();
            if (size > 0) {
                listener.onWordsSuccess(list);
            } else {
                listener.onWordsFailure();
            }
        }
    }

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
