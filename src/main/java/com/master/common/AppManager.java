/*
 * Process-wide static helper built around one application context. It offers two in-memory
 * key-value maps, typed reads and writes to a private shared-preferences file, string lookup,
 * broadcasts, and launchers for the goods detail and login screens. BaseApplication.onCreate
 * stores the context through setContext. Methods that use mContext directly, such as getResources
 * and sendBroadcast, throw if they run before that call, while getString, isBaobaozhe and the
 * named getConfigPreferences return null or false instead. The goods launchers copy only non-empty
 * arguments into the intent extras, so the receiving screen must treat a missing key as empty.
 */
package com.master.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.master.app.ui.LoginAct;
import com.master.app.ui.TaoGoodsAct;
import com.master.app.ui.WeChatLoginAct;
import com.master.common.utils.LogUtils;

import java.util.HashMap;

/**
 * 应用程序管理器
 */
@SuppressLint("StaticFieldLeak")
public class AppManager {
    /**
     * Compared with the running package name in isBaobaozhe, which decides the login screen in
     * startLogin.
     */
    private static final String PACKAGE_NAME_BAOBAOZHE = "com.rensafen.baobaozhe"; //包宝折

    /**
     * File name of the default preferences used by every typed get, set and remove below.
     */
    private static final String PREF_NAME = "config.pref";
    /**
     * Null until setContext runs; getConfigPreferences may also fill it from BaseApplication.
     */
    private static Context mContext;
    /**
     * Returned by getPackageName until setContext replaces it with the real package name.
     */
    private static String mPkgName = "com.default.app";
    /**
     * Both maps live only in memory for the life of the process; nothing is persisted. A get on a
     * missing key returns null, and a put on an existing key replaces the old value.
     */
    private static HashMap<String, Object> mDataMap = new HashMap<>();
    private static HashMap<String, Object> mCacheMap = new HashMap<>();

    private AppManager() {
    }

    /**
     * The given context is kept for the whole process, so it should be the application context.
     * BaseApplication passes itself here.
     */
    public static void setContext(Context context) {
        mContext = context;
        mPkgName = context.getPackageName();
        LogUtils.d("setup application context for package: " + mPkgName);
    }

    /**
     * 获取当前应用程序的上下文
     *
     * @return 当前应用程序的上下文
     */
    public static Context getContext() {
        return mContext;
    }

    public static Resources getResources() {
        // Throws a NullPointerException if setContext has not run yet.
        return mContext.getResources();
    }

    public static String getPackageName() {
        return mPkgName;
    }

    public static void putDataMap(String key, Object object) {
        mDataMap.put(key, object);
    }

    public static Object getDataMap(String key) {
        return mDataMap.get(key);
    }

    public static void removeDataMap(String key) {
        mDataMap.remove(key);
    }

    public static void putCacheMap(String key, Object object) {
        mCacheMap.put(key, object);
    }

    public static Object getCacheMap(String key) {
        return mCacheMap.get(key);
    }

    public static void removeCacheMap(String key) {
        mCacheMap.remove(key);
    }

    /**
     * 获取工程全局数据的存取接口，将存放于 config.pref 文件中
     *
     * @return 工程全局数据的存取接口，将存放于 AppManager.PREF_NAME 文件中
     */
    public static SharedPreferences getConfigPreferences() {
        // Falls back to the application instance, which BaseApplication sets just before
        // setContext. Before BaseApplication.onCreate both are still null, and the call below
        // throws.
        if (mContext == null)
            mContext = BaseApplication.getInstance();
        return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 获取指定名字的存取接口
     *
     * @param name 配置文件的名字
     * @return 指定名字的工程参数配置接口
     */
    public static SharedPreferences getConfigPreferences(String name) {
        // Unlike the no-argument version, this one has no fallback and returns null when no
        // context is stored.
        return mContext == null ? null : mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 设置指定参数的值
     *
     * @param key   键
     * @param value 值
     */
    public static void set(String key, int value) {
        // Each set opens its own editor for a single key, so several calls are written as separate
        // edits.
        SharedPreferences.Editor e = getConfigPreferences().edit();
        e.putInt(key, value);
        apply(e);
    }

    /**
     * 设置指定参数的值
     *
     * @param key   键
     * @param value 值
     */
    public static void set(String key, float value) {
        SharedPreferences.Editor e = getConfigPreferences().edit();
        e.putFloat(key, value);
        apply(e);
    }

    /**
     * 设置指定参数的值
     *
     * @param key   键
     * @param value 值
     */
    public static void set(String key, long value) {
        SharedPreferences.Editor e = getConfigPreferences().edit();
        e.putLong(key, value);
        apply(e);
    }

    /**
     * 设置指定参数的值
     *
     * @param key   键
     * @param value 值
     */
    public static void set(String key, boolean value) {
        SharedPreferences.Editor e = getConfigPreferences().edit();
        e.putBoolean(key, value);
        apply(e);
    }

    /**
     * 设置指定参数的值
     *
     * @param key   键
     * @param value 值
     */
    public static void set(String key, String value) {
        SharedPreferences.Editor e = getConfigPreferences().edit();
        e.putString(key, value);
        apply(e);
    }

    /**
     * apply exists from API level 9; the annotation only silences the lint warning, and the
     * runtime check below decides which method is called.
     */
    @TargetApi(9)
    private static void apply(SharedPreferences.Editor e) {
        // sIsAtLeastGB is true on API 9 and later; apply updates memory at once and writes to disk
        // in the background, while commit writes synchronously on the calling thread.
        if (BaseApplication.sIsAtLeastGB) {
            e.apply();
        } else {
            e.commit();
        }
    }

    /**
     * 获取指定参数的值
     *
     * @param key      键
     * @param defValue 默认值
     * @return 获得的参数值
     */
    public static int get(String key, int defValue) {
        // Returns defValue when the key is absent. A key stored with a different type makes the
        // preferences getter throw ClassCastException, and this holds for every typed get below.
        return getConfigPreferences().getInt(key, defValue);
    }

    /**
     * 获取指定参数的值
     *
     * @param key      键
     * @param defValue 默认值
     * @return 获得的参数值
     */
    public static float get(String key, float defValue) {
        return getConfigPreferences().getFloat(key, defValue);
    }

    /**
     * 获取指定参数的值
     *
     * @param key      键
     * @param defValue 默认值
     * @return 获得的参数值
     */
    public static long get(String key, long defValue) {
        return getConfigPreferences().getLong(key, defValue);
    }

    /**
     * 获取指定参数的值
     *
     * @param key      键
     * @param defValue 默认值
     * @return 获得的参数值
     */
    public static boolean get(String key, boolean defValue) {
        return getConfigPreferences().getBoolean(key, defValue);
    }

    /**
     * 获取指定参数的值
     *
     * @param key      键
     * @param defValue 默认值
     * @return 获得的参数值
     */
    public static String get(String key, String defValue) {
        return getConfigPreferences().getString(key, defValue);
    }

    /**
     * 删除配置项
     *
     * @param key 键
     */
    public static void remove(String key) {
        // Unlike the set methods, this calls apply directly, without going through the version
        // check in the private apply helper.
        SharedPreferences.Editor e = getConfigPreferences().edit();
        e.remove(key);
        e.apply();
    }

    /**
     * 依据字符串资源 id 获取指定的字符串
     *
     * @param id 字符串资源 id
     * @return 对应指定id的字符串内容
     */
    public static String getString(int id) {
        // Returns null rather than throwing when no context is stored.
        return mContext == null ? null : mContext.getString(id);
    }


    /**
     * 发送广播
     *
     * @param action action
     * @param extras 附加参数
     */
    public static void sendBroadcast(String action, Bundle extras) {
        // The intent carries only an action and optional extras, with no component or package, so
        // any receiver registered for that action can get it.
        Intent intent = new Intent();
        intent.setAction(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Needs setContext to have run first; otherwise this throws.
        mContext.sendBroadcast(intent);
    }

    /**
     * 是否使用包宝折的UI
     */
    public static boolean isBaobaozhe() {
        // Reads the package name from the context itself rather than from mPkgName, so it returns
        // false until a context is stored.
        return mContext != null && PACKAGE_NAME_BAOBAOZHE.equals(mContext.getPackageName());
    }

    /**
     * 打开商品详情
     *
     * @param activity  Activity对象
     * @param name      名称
     * @param url       生成好淘口令的h5链接
     * @param type      自定义的类型
     * @param rate      返利比例
     * @param rebate    返利金额
     * @param iid       商品ID
     * @param icon      商品主图url
     * @param shareTitle    分享标题
     * @param shareText     分享文案
     * @param shareTextInfo 分享详情
     * @param shareInfo     分享图片说明信息
     * @param is_open_native    是否跳转原生
     * @param showani           进场动画标志
     */
    public static void openConGoodsAct(Activity activity, String name, String url, String type,
                                       String rate, String rebate, String iid, String icon,
                                       String shareTitle, String shareText, String shareTextInfo, String shareInfo, int is_open_native, int showani) {
        // A null activity makes the call do nothing, and no screen opens.
        if (activity != null) {
            Intent intent = new Intent(activity, TaoGoodsAct.class);
            Bundle b = new Bundle();
            // Empty or null strings are left out of the bundle rather than stored as empty values.
            if (!TextUtils.isEmpty(name)) {
                b.putString("tao_name", name);
            }
            if (!TextUtils.isEmpty(url)) {
                b.putString("tao_url", url);
            }
            // When is_open_native is 1, the tao_type key is always "type_other" whatever type is
            // passed. For example, is_open_native 1 with type "a" stores "type_other", while
            // is_open_native 0 with type "a" stores "a".
            if (is_open_native == 1) {
                b.putString("tao_type", "type_other");//替换为点击跳转商品详情的type
            } else {
                if (!TextUtils.isEmpty(type)) {
                    b.putString("tao_type", type);
                }
            }
            if (!TextUtils.isEmpty(rate)) {
                b.putString("rate", rate);
            }
            if (!TextUtils.isEmpty(rebate)) {
                b.putString("rebate", rebate);
            }
            if (!TextUtils.isEmpty(iid)) {
                b.putString("iid", iid);
            }
            if (!TextUtils.isEmpty(icon)) {
                b.putString("icon", icon);
            }
            //分享
            if (!TextUtils.isEmpty(shareTitle)) {
                b.putString("share_title", shareTitle);
            }
            if (!TextUtils.isEmpty(shareText)) {
                b.putString("share_text", shareText);
            }
            if (!TextUtils.isEmpty(shareTextInfo)) {
                b.putString("share_text_info", shareTextInfo);
            }
            if (!TextUtils.isEmpty(shareInfo)) {
                b.putString("share_info", shareInfo);
            }
            // Both integer flags are always stored, even when zero; showani is written only by
            // this launcher.
            b.putInt("is_open_native", is_open_native);
            b.putInt("showani", showani);

            intent.putExtras(b);
            activity.startActivity(intent);
        }
    }

    /**
     * 打开超级返利商品详情
     *
     * @param activity      Activity对象
     * @param get_fan_url   返利参数URL
     * @param name          名称
     * @param url           生成好淘口令的h5链接
     * @param type          自定义的类型
     * @param rate          返利比例
     * @param rebate        返利金额
     * @param iid           商品ID
     * @param shareTitle    分享标题
     * @param shareText     分享文案
     * @param shareTextInfo 分享详情
     * @param shareInfo     分享图片说明信息
     * @param is_open_native    是否跳转原生
     */
    public static void openSuperGoodsAct(Activity activity, String get_fan_url, String name,
                                         String url, String type, String rate,
                                         String rebate, String iid, String shareTitle,
                                         String shareText, String shareTextInfo, String shareInfo, int is_open_native) {
        // Same null guard and empty-value skipping as openConGoodsAct, with the rebate URL added
        // and no icon or showani.
        if (activity != null) {
            Intent intent = new Intent(activity, TaoGoodsAct.class);
            Bundle b = new Bundle();
            if (!TextUtils.isEmpty(name)) {
                b.putString("tao_name", name);
            }
            if (!TextUtils.isEmpty(url)) {
                b.putString("tao_url", url);
            }
            if (is_open_native == 1) {
                b.putString("tao_type", "type_other");//替换为点击跳转商品详情的type
            } else {
                if (!TextUtils.isEmpty(type)) {
                    b.putString("tao_type", type);
                }
            }
            if (!TextUtils.isEmpty(rate)) {
                b.putString("rate", rate);
            }
            if (!TextUtils.isEmpty(rebate)) {
                b.putString("rebate", rebate);
            }
            if (!TextUtils.isEmpty(iid)) {
                b.putString("iid", iid);
            }
            // Stored under the same "rebate_url" key that openTaoGoodsAct uses for fan_url, so the
            // detail screen reads one key for both.
            if (!TextUtils.isEmpty(get_fan_url)) {
                b.putString("rebate_url", get_fan_url);
            }
            //分享
            if (!TextUtils.isEmpty(shareTitle)) {
                b.putString("share_title", shareTitle);
            }
            if (!TextUtils.isEmpty(shareText)) {
                b.putString("share_text", shareText);
            }
            if (!TextUtils.isEmpty(shareTextInfo)) {
                b.putString("share_text_info", shareTextInfo);
            }
            if (!TextUtils.isEmpty(shareInfo)) {
                b.putString("share_info", shareInfo);
            }
            b.putInt("is_open_native", is_open_native);

            intent.putExtras(b);
            activity.startActivity(intent);
        }
    }

    /**
     * 打开淘宝商品详情
     *
     * @param activity   Activity对象
     * @param openid     淘宝商品id
     * @param rate       返利比例
     * @param details    返利说明
     * @param fan_url    返利参数URL
     * @param shop       店铺标志
     * @param url        生成好淘口令的h5链接
     * @param shareTitle    分享标题
     * @param shareText     分享文案
     * @param shareTextInfo 分享详情
     * @param shareInfo     分享图片说明信息
     * @param is_open_native    是否跳转原生
     */
    public static void openTaoGoodsAct(Activity activity, String openid, String rate, String details,
                                       String fan_url, String shop, String url,
                                       String shareTitle, String shareText, String shareTextInfo, String shareInfo, int is_open_native) {

        if (activity != null) {
            Intent intent = new Intent(activity, TaoGoodsAct.class);
            Bundle b = new Bundle();
            if (!TextUtils.isEmpty(openid)) {
                // The goods id is passed under the "iid" key, the same key the other two launchers
                // use for iid.
                b.putString("iid", openid);
            }
            if (!TextUtils.isEmpty(rate)) {
                b.putString("rate", rate);
            }
            if (!TextUtils.isEmpty(details)) {
                b.putString("details", details);
            }
            if (!TextUtils.isEmpty(fan_url)) {
                b.putString("rebate_url", fan_url);
            }
            if (!TextUtils.isEmpty(shop)) {
                b.putString("shop", shop);
            }
            if (!TextUtils.isEmpty(url)) {
                b.putString("tao_url", url);
            }
            //分享
            if (!TextUtils.isEmpty(shareTitle)) {
                b.putString("share_title", shareTitle);
            }
            if (!TextUtils.isEmpty(shareText)) {
                b.putString("share_text", shareText);
            }
            if (!TextUtils.isEmpty(shareTextInfo)) {
                b.putString("share_text_info", shareTextInfo);
            }
            if (!TextUtils.isEmpty(shareInfo)) {
                b.putString("share_info", shareInfo);
            }
            // No caller-supplied type here: the value is "type_tao" unless is_open_native is 1,
            // which gives "type_other".
            if (is_open_native == 1) {
                b.putString("tao_type", "type_other");//替换为点击跳转商品详情的type
            } else {
                b.putString("tao_type", "type_tao");
            }
            b.putInt("is_open_native", is_open_native);
            intent.putExtras(b);
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the WeChat login screen when running as the package in PACKAGE_NAME_BAOBAOZHE, and the
     * standard login screen otherwise. A null bundle just means no extras are added.
     */
    public static void startLogin(Context context, Bundle bundle) {
        Intent intent;
        if(isBaobaozhe()){
            intent = new Intent(context, WeChatLoginAct.class);
        }else{
            intent = new Intent(context, LoginAct.class);
        }

        if(bundle != null){
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

}
