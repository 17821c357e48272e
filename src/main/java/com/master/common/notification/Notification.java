/*
 * Lets code on any thread show a toast by posting the work to the main thread, where AppToast
 * creates and updates its views.
 */
package com.master.common.notification;

import android.os.Handler;
import android.os.Looper;

import com.master.common.AppManager;

public class Notification {

    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread no matter which
     * thread called.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 弹出Toast消息
     * 不要重复调用，可在前台任意线程调用
     */
    public static void showToastMsg(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AppToast.showText(msg);
            }
        });
    }

    /**
     * 弹出Toast消息
     * 不要重复调用，可在前台任意线程调用
     */
    public static void showToastMsg(final int resId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The string is resolved when the runnable runs on the main thread, not on the
                // calling thread.
                String msg = AppManager.getString(resId);
                AppToast.showText(msg);
            }
        });
    }
}
