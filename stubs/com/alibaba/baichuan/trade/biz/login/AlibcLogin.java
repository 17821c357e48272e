// Stand-in for the Alibaba Baichuan Taobao sign-in (com.alibaba.baichuan), written for this
// project. No Taobao account is reached: showLogin keeps a Taobao identity made locally from
// ANDROID_ID (openid, nick) in the app's private preferences and answers onSuccess on the main
// thread; logout clears it. Needs AlibcTradeSDK.asyncInit to have run (it sets the context).
package com.alibaba.baichuan.trade.biz.login;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.ali.auth.third.core.context.KernelContext;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AlibcLogin {

    private static final String PREFS = "alibc_login";

    private static final AlibcLogin sInstance = new AlibcLogin();

    private AlibcLogin() {
    }

    public static AlibcLogin getInstance() {
        return sInstance;
    }

    public boolean isLogin() {
        return prefs().contains("openid");
    }

    public void showLogin(final AlibcLoginCallback callback) {
        String androidId = Settings.Secure.getString(KernelContext.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String openid = UUID.nameUUIDFromBytes(("taobao/" + androidId).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                prefs().edit().putString("openid", openid).putString("nick", "淘宝用户" + openid.substring(0, 6)).apply();
                callback.onSuccess(0);
            }
        });
    }

    public void logout(final AlibcLoginCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                prefs().edit().clear().apply();
                callback.onSuccess(0);
            }
        });
    }

    private static SharedPreferences prefs() {
        return KernelContext.context.getSharedPreferences(PREFS, 0);
    }
}
