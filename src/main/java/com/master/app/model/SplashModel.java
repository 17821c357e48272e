/*
 * Backs the splash screen's model by tracking first launch through a stored flag and by loading
 * the remote configuration. Each config field is copied into AppManager storage before the
 * listener is told the result. Each outcome of the config request (empty body, parse error,
 * failure or error) ends in exactly one listener call. cancelRequest cancels pending work by the
 * same tag the request was sent with.
 */
package com.master.app.model;

import android.text.TextUtils;

import com.master.app.contract.SplashContract;
import com.master.app.model.entity.ConfigEntity;
import com.master.common.AppManager;
import com.master.common.https.RequestHandler;
import com.master.common.https.api.RequestApi;
import com.master.common.https.entity.HttpResponse;

import org.json.JSONException;

public class SplashModel implements SplashContract.Model<ConfigEntity> {

    private final String TAG =  SplashModel.class.getSimpleName();

    /**
     * Returns the flag as it was before this call and then marks the app installed, so the first
     * call ever returns false and every later call returns true.
     */
    @Override
    public boolean isInstalled() {
        boolean is_default = AppManager.get("is_installed", false);
        if(is_default == false){//存储是否安装过
            AppManager.set("is_installed",true);
        }
        return is_default;
    }

    @Override
    public void onConfig(final SplashContract.OnResponseChangeListener<ConfigEntity> listener) {
        RequestApi.config(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse result) {
                // An empty data payload counts as failure and no entity is built.
                if (TextUtils.isEmpty(result.data)) {
                    listener.onResponseFailure();
                } else {
                    try {
                        ConfigEntity entity = new ConfigEntity();
                        entity.fromJson(result.data);
                        // Each parsed field is stored under a fixed key; pattern_title_array is
                        // saved under the key "title_pattern_array".
                        AppManager.set("config_content",entity.update_config);
                        AppManager.set("aitaobaoPid", entity.aitaobaoPid);
                        AppManager.set("cate",entity.cate);
                        AppManager.set("index_top_button",entity.index_top_button);
                        AppManager.set("search_keyword",entity.search_keyword);
                        AppManager.set("search_box_text",entity.search_box_text);
                        AppManager.set("activity_invitation_url",entity.activity_invitation_url);
                        AppManager.set("activity_invitation_img",entity.activity_invitation_img);
                        AppManager.set("is_show_set_password",entity.is_show_set_password);
                        AppManager.set("pattern",entity.pattern);
                        AppManager.set("pattern_array",entity.pattern_array);
                        AppManager.set("title_pattern_array",entity.pattern_title_array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onResponseFailure();
                        return;
                    }
                    // Success passes null, so the parsed config reaches callers only through the
                    // values stored above.
                    listener.onResponseSuccess(null);
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                listener.onResponseFailure();
            }

            @Override
            public void onError(HttpResponse result) {
                listener.onResponseFailure();
            }
        },TAG);
    }

    /**
     * Uses the same TAG given to RequestApi.config, so a pending config request is the one
     * cancelled.
     */
    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
