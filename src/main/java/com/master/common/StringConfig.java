/*
 * Shared string constants used as keys, for example in the AppManager preferences or the in-memory
 * maps, along with identifiers for shopping platforms.
 */
package com.master.common;

/**
 * 应用程序的字符串常量值
 */
public class StringConfig {

    /**
     * Keys for stored script text, the API base URL and the logged-in user record.
     */
    public static final String KEY_TRADE_JS        = "trade_js";
    public static final String KEY_API_URL         = "api_url";
    public static final String KEY_TRADE_APPEAL_JS = "trade_appeal_js";
    public static final String KEY_LOGIN_USER      = "login_user";

    /**
     * Identifier values for the three shopping platforms, not preference keys.
     */
    public static final String KEY_TAOBAO                   = "taobao"; //淘宝
    public static final String KEY_TMALL                    = "tmall"; //天猫
    public static final String KEY_JD                       = "jingdong";//京东

    /**
     * Keys for the JD prefix, the app-installed check and JD order matching.
     */
    public static final String KEY_JD_PREFIX                = "jd_prefix";//京东前缀
    public static final String KEY_IS_INSTALLED             = "is_installed";//应用是否安装
    public static final String KEY_JD_ORDER_MATCHING        = "jd_order_matching";//京东订单匹配

    /**
     * Keys for the super rebate tag, the order tag and the order number.
     */
    public static final String KEY_SUPER_TAG                = "key_super_tag"; //是否为超级返tag
    public static final String KEY_ORDER_TAG                = "key_order_tag";
    public static final String KEY_BIZ_ORDER_ID             = "bizOrderId";//订单号
}
