/*
 * Reads app and device facts through the Context from AppManager.getContext, and launches other
 * installed apps. Each package lookup catches the package manager's not-found error and returns a
 * default (0, an empty string, null or false) instead of throwing.
 */
package com.master.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import com.master.common.AppManager;

/**
 * 设备与应用信息
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    private static PackageInfo getPackageInfo() {
        Context context = AppManager.getContext();
        try {
            // Flags 0 ask only for the basic PackageInfo; a not-found result makes both version
            // getters fall back.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 版本号，取不到为0
     */
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 版本名
     */
    public static String getVersion() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    /**
     * 设备ID（ANDROID_ID）
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(AppManager.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 清单中application的meta-data值，没有为null
     */
    public static String getAppMetaData(String key) {
        Context context = AppManager.getContext();
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            // Meta-data values can be numbers or booleans in the Bundle; String.valueOf turns, for
            // example, an integer 5 into "5".
            Object value = meta == null ? null : meta.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 是否安装了该应用
     */
    public static boolean checkPackage(String packageName) {
        try {
            // Only whether the lookup throws matters; the returned PackageInfo is discarded.
            AppManager.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开该应用
     *
     * @return 未能打开（没有安装）为true
     */
    public static boolean launchApp(String packageName) {
        Context context = AppManager.getContext();
        // A null intent means the package is not installed or has no launcher activity, and this
        // is reported as true.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return true;
        }
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return false;
    }

    /**
     * SD卡是否可用
     */
    public static boolean sdCardExist() {
        // Only the MEDIA_MOUNTED state counts, so a read-only mount returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
