/*
 * Holds the app keys and secrets for QQ, Sina Weibo, WeChat and JD, which AppApplication passes to
 * PlatformConfig in initPlatform and to KeplerApiManager in initJD.
 */
package com.rensafen.wozheka;

/**
 * 相关基础配置
 */
public final class AppConfig {

    /**
     * 腾讯开放平台：应用申请的appKey/appId
     */
    public static final String APP_ID_QQ = "YOUR_QQ_APP_ID";
    public static final String APP_SECRET_QQ = "YOUR_QQ_APP_SECRET";

    /**
     * 新浪微博开放平台：应用申请的appKey/appId
     */
    public static final String APP_ID_SINA = "YOUR_SINA_APP_ID";
    public static final String APP_SECRET_SINA = "YOUR_SINA_APP_SECRET";
    /**
     * Passed together with the Sina key and secret to PlatformConfig.setSinaWeibo as the
     * authorisation callback address.
     */
    public static final String SINA_REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";

    /**
     * 微信开放平台：应用申请的appKey/appId
     */
    public static final String APP_ID_WX = "YOUR_WX_APP_ID";
    public static final String APP_SECRET_WX = "YOUR_WX_APP_SECRET";

    /**
     * 京东联盟
     */
    public static final String JD_APPKEY = "YOUR_JD_APPKEY";
    public static final String JD_KEYSECRET = "YOUR_JD_KEYSECRET";
}
