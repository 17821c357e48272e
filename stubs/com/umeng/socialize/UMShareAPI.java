// Stand-in for the Umeng share and social sign-in SDK (com.umeng.socialize), written for this
// project. No platform app or server is reached: getPlatformInfo completes on the main thread
// with an identity made locally from ANDROID_ID and the platform name (stable per device and
// platform).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI sInstance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (platform == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(null, ACTION_GET_PROFILE, new Throwable("no platform given"));
                }
            });
            return;
        }
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String id = hash(androidId + "/" + platform.name());
        final Map<String, String> map = new HashMap<>();
        map.put("uid", id);
        map.put("openid", id);
        map.put("unionid", hash(androidId + "/" + platform.name() + "/union"));
        map.put("access_token", hash(androidId + "/" + platform.name() + "/token"));
        map.put("name", platform.name() + "用户" + id.substring(0, 6));
        map.put("iconurl", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_GET_PROFILE, map);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Sign-in completes locally, so no platform result comes back here.
    }

    private static String hash(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
