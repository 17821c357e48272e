/*
 * Holds the action names that requests send to the server and, when the class is first loaded,
 * picks the base URLs that match the running application's package name. The static block runs
 * once, on first access to the class, so BaseApplication.getInstance() must already return the
 * application by then. When the package name matches neither known value, API_BASE_URL,
 * API_BASE_WEB_URL and API_BASE_PHP all stay null. Callers append one of the action constants to a
 * base string to form a request path.
 */
package com.master.common.https.api;

import com.master.common.BaseApplication;
import com.master.common.utils.DeviceUtils;

/**
 * Api请求配置类
 */
public final class RequestConfig {


    public final static String CONFIG = "config";

    public final static String MALL_LIST = "mall";
    public final static String SEND_SMS = "sendSms";
    public final static String USER_LOGIN = "user_login";
    public final static String USER_TRADE_LIST = "user_trade_list";
    public final static String USER_SAVE_ORDER_TRACKING_INFO = "user_save_order_info_from_apphtml";
    public final static String USER_INFO = "user_info";
    public final static String EXIT_LOGIN = "user_logout";
    public final static String USER_MSG_READ = "user_msg_read";
    public final static String USER_MSG_SEND = "user_msg_send";
    public final static String REGISTER_NEW = "register_new";
    public final static String LOGIN_NEW = "login_new";
    public final static String USER_SET_PASSWORD = "user_set_password";
    public final static String SEARCH_HOT_WORD = "search_hot_word";
    public final static String REFRESH_IMAGE = "refresh_phone_verify";
    public final static String MSG_OUT_LIST = "user_msgout_list";
    public final static String ITEM_SHARE_INFO = "item_share_info";
    public final static String SUPER_COUPON = "super_coupon";
    public final static String GET_SHARE_ITEM_INFO = "user_get_share_item_info";
    public final static String USER_SLOGIN = "user_slogin";
    public final static String SHARE_SUCCESS = "user_share_success";
    public final static String USER_REGISTER = "register";
    public final static String SYNC_REGISTER = "sync_register";
    public final static String SYNC_LOGIN = "sync_login";
    public final static String SYNC_BIND = "sync_bind";
    public final static String SEARCH = "search";
    public final static String SEARCH_ITEM = "search_item";
    public final static String MSG_LIST = "user_msg_list";
    public final static String DELETE_TRADE = "delete_trade";
    public final static String TRADE_APPEAL = "trade_appeal";
    /**
     * Has the same value as SEARCH_TAO_KEY, so both names send the same action.
     */
    public final static String API_SAVE_SEARCH = "search_tao_key";
    public final static String GET_ORDER_SHARE_INFO = "user_get_order_share_info";
    public final static String SAVE_ORDER_INFO = "user_save_order_info";


    public final static String HOME_GOODS = "home_data";
    public final static String HOME_DATA_NEW = "home_data_new";
    public final static String SEARCH_TAO_KEY = "search_tao_key";

    /**
     * Written only by the static block below; the next two fields follow the same rule.
     */
    public static String API_BASE_URL;
    public static String API_BASE_WEB_URL;
    public static String API_BASE_PHP;


    static {
        String packName = BaseApplication.getInstance().getPackageName();
        if (RequestConfig.PACKAGE_NAME_WOZHEKA.equals(packName)) {
            API_BASE_URL = "https://www.portal-one.example/";
            // The version code is read once, at class load, and the string ends with "&act=" so an
            // action can be appended, e.g. API_BASE_WEB_URL + USER_INFO ends in "&act=user_info".
            API_BASE_WEB_URL = "https://www.portal-one.example/" + "mapi.php?target=android&v=" + DeviceUtils.getVersionCode() + "&act=";
            // A path relative to API_BASE_URL that also ends in "act=", ready for an action name.
            API_BASE_PHP = "mapi.php?act=";
        } else if (RequestConfig.PACKAGE_NAME_BAOBAOZHE.equals(packName)) {
            API_BASE_URL = "https://api.portal-two.example/";
            API_BASE_WEB_URL = "https://api.portal-two.example/index.php?target=android&v=" + DeviceUtils.getVersionCode() + "&mod=mapi&act=";
            API_BASE_PHP = "index.php?mod=mapi&act=";
        }
    }

    /**
     * Both package names are compile-time constants, so the static block above can read them even
     * though they are declared later in the class.
     */
    private final static String PACKAGE_NAME_WOZHEKA = "com.rensafen.wozheka";

    private final static String PACKAGE_NAME_BAOBAOZHE = "com.rensafen.baobaozhe";


}
