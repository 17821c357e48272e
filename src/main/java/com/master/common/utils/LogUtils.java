/*
 * Writes debug and error messages to the Android log under one fixed tag, each only when both the
 * global switch set by init and that level's public allow flag are true.
 */
package com.master.common.utils;

import android.util.Log;

/**
 * 日志工具：allowX 按级别开关，init 设总开关
 */
public final class LogUtils {

    private static final String TAG = "LogUtils";

    public static boolean allowV = true;
    public static boolean allowD = true;
    public static boolean allowI = true;
    public static boolean allowW = true;
    public static boolean allowE = true;

    /**
     * 总开关，init(false) 关闭全部日志
     */
    private static boolean sDebug = true;

    private LogUtils() {
    }

    public static void init(boolean debug) {
        sDebug = debug;
    }

    public static void d(String content) {
        if (sDebug && allowD) {
            // Every message shares the "LogUtils" tag, so filtering logcat by that tag finds them
            // all.
            Log.d(TAG, content);
        }
    }

    public static void e(String content) {
        if (sDebug && allowE) {
            Log.e(TAG, content);
        }
    }
}
