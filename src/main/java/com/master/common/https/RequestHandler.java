/*
 * Turns a raw response body into an HttpResponse and routes it to the subclass: status.succeed
 * selects onSucceed, anything else onError. Before that split, a non-empty login_tips_box is
 * cached under "html5" and broadcast as action_show_web_dialog. Empty bodies, parse errors and
 * network errors all end in onFailure.
 */
package com.master.common.https;

import android.os.Bundle;
import android.text.TextUtils;

import com.master.app.model.entity.Person;
import com.master.common.AppManager;
import com.master.common.https.entity.HttpResponse;
import com.master.common.notification.Notification;

import org.json.JSONException;

/**
 * 数据加载监听器
 */
public abstract class RequestHandler {
    private boolean is_show_toast;

    public abstract void onSucceed(HttpResponse result);

    public abstract void onError(HttpResponse result);


    /**
     * Handlers made this way stay silent on failure.
     */
    public RequestHandler() {
    }

    public RequestHandler(boolean is_show_toast) {
        this.is_show_toast = is_show_toast;
    }

    /**
     * Called by ApiHttpClient with the raw body; for error code 5, onError runs before
     * Person.doLogout.
     */
    public void onSuccess(String json) {
        if (!TextUtils.isEmpty(json)) {
            HttpResponse result = new HttpResponse();
            try {
                result.fromJson(json);
                String html5 = result.login_tips_box;
                if (!TextUtils.isEmpty(html5)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("html5", html5);
                    AppManager.putCacheMap("html5", html5);
                    AppManager.sendBroadcast("action_show_web_dialog", bundle);
                }
                if (result.status.succeed) {
                    onSucceed(result);
                } else {
                    onError(result);
                    // 错误码5：需要重新登录
                    if(5 == result.status.errorCode){
                        Person.doLogout();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onFailure();
            }
        } else {
            onFailure();
        }
    }

    /**
     * Subclasses may override; the base version only shows a toast when built with true.
     */
    public void onFailure() {
        if (is_show_toast)
            Notification.showToastMsg("网络请求失败！");
    }
}
