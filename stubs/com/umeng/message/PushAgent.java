// Stand-in for the Umeng Push SDK (com.umeng.message), written for this project. No push service
// is reached: registration, enable/disable and alias calls answer success through the callbacks
// the app passes, on the main thread.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushAgent {

    private static PushAgent sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private UmengNotificationClickHandler mNotificationClickHandler;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext();
    }

    /** One agent per application. */
    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    public void setDebugMode(boolean debug) {
        // Nothing is logged by the stand-in.
    }

    public void setDisplayNotificationNumber(int number) {
        // The stand-in shows no notifications.
    }

    public void setNotificaitonOnForeground(boolean onForeground) {
        // The stand-in shows no notifications.
    }

    public void setPushCheck(boolean check) {
        // No integration check to run.
    }

    public void onAppStart() {
        // No start statistics are sent.
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mNotificationClickHandler = handler;
    }

    /** The handler the app set; a notification click is its dealWithCustomAction call. */
    public UmengNotificationClickHandler getNotificationClickHandler() {
        return mNotificationClickHandler;
    }

    /** Answers with a device token made from ANDROID_ID and the package name. */
    public void register(final IUmengRegisterCallback callback) {
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = "push/" + androidId + "/" + mContext.getPackageName();
        final String deviceToken = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    public void enable(final IUmengCallback callback) {
        answer(callback);
    }

    public void disable(final IUmengCallback callback) {
        answer(callback);
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        answer(callback, "alias added: " + type + "/" + alias);
    }

    public void removeAlias(String alias, String type, UTrack.ICallBack callback) {
        answer(callback, "alias removed: " + type + "/" + alias);
    }

    private void answer(final IUmengCallback callback) {
        if (callback == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    private void answer(final UTrack.ICallBack callback, final String message) {
        if (callback == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMessage(true, message);
            }
        });
    }
}
