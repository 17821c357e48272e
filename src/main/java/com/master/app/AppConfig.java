/*
 * Holds app-wide constants as public static finals: Android package names, key strings, header
 * name strings, default flag values and one download file path. The download path is the only
 * value not written as a literal. It is built once when the class loads, by joining
 * FileDownloadUtils' default save root with the folders "wozheka" and "apk" and the file
 * "wozheka.apk" using File.separator. On Android, where the separator is "/", that gives root +
 * "/wozheka/apk/wozheka.apk".
 */
package com.master.app;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;

/**
 * <p>配置文件</p>
 */

public class AppConfig
{
    /**
     * Android application package names of five other apps; Android matches package names exactly,
     * so these strings must keep their precise spelling.
     */
    public static final String KEY_PACKAGE_WX = "com.tencent.mm";
    public static final String KEY_PACKAGE_QQ = "com.tencent.mobileqq";
    public static final String KEY_PACKAGE_TAO = "com.taobao.taobao";
    public static final String KEY_PACKAGE_TIAN = "com.tmall.wireless";
    public static final String KEY_PACKAGE_JD = "com.jingdong.app.mall";

    public static final String KEY_SEARCH_BOX_TEXT = "search_box_text";

    /**
     * 默认加载时间
     */
    public static final int DEFAULT_LOAD_DELAY_TIME = 300;
    /***
     * 默认下载路径
     */
    public static final String DEFAULT_DOWNLOAD_PATH = FileDownloadUtils.getDefaultSaveRootPath() +
            File.separator + "wozheka" + File.separator +
            "apk" + File.separator + "wozheka.apk";

    /**
     * Key strings grouped as header names, with mixed capitalisation such as "Device-Id",
     * "Now-time" and "version", so any code that compares them case-sensitively must use these
     * constants rather than retyped text.
     */
    public static final String HEADER_VERSION_KEY = "version";
    public static final String HEADER_CHANNEL_KEY = "Channel";
    public static final String HEADER_DEVICE_KEY = "Device-Id";
    public static final String HEADER_CODE_KEY = "Code";
    public static final String HEADER_TIME_KEY = "Now-time";
    public static final String HEADER_SCREEN_KEY = "User-Screen";
    public static final String HEADER_TARGET_KEY = "target";
    public static final String HEADER_USER_SESSION = "User-Session";

    /**
     * Single-letter key "v", kept separate from HEADER_VERSION_KEY's "version".
     */
    public static final String HEADER_V = "v";

    /***
     * 签名key
     */
    public static final String APP_KEY_SN = "sn";
    /***
     * 签名key
     */
    public static final String APP_KEY_PHP = "php";

    /**
     * 首页热点key
     */
    public static final String KEY_INDEX_TOP_BUTTON = "index_top_button";

    /***
     * 是否提醒设置密码
     */
    public static final String KEY_IS_SHOW_SET_PASSWORD = "is_show_set_password";

    /**
     * KEY_UPDATE_CONTENT's value is "config_content", so lookups made with this constant use that
     * text.
     */
    public static final String KEY_IS_UPDATE = "is_update";
    public static final String KEY_UPDATE_CONTENT = "config_content";


    public static final String KEY_COUPON_CATE = "cate";

    /**
     * 分享邀请key
     */
    public static final String KEY_ACTIVITY_INVITATION_URL = "activity_invitation_url";
    public static final String KEY_ACTIVITY_INVITATION_IMG = "activity_invitation_img";
    public static final String STR_SEARCH_HISTORY = "search_history";
    //搜索框关键字
    public static final String KEY_SEARCH_KEYWORD = "search_keyword";

    /**
     * String forms of one and zero, for flags that are kept as text rather than numbers.
     */
    public static final String STR_DEFAULT_ONE = "1";
    public static final String STR_DEFAULT_ZERO = "0";

    /**
     * STR_AITAOBAO_PID holds a key name while the two APP_AITAOBAO_PID_ constants hold values;
     * nothing here links one to the other.
     */
    public static final String STR_AITAOBAO_PID = "aitaobaoPid";
    public static final String APP_AITAOBAO_PID_WOZHEKA = "YOUR_AITAOBAO_PID_WOZHEKA";
    public static final String APP_AITAOBAO_PID_BAOBAOZHE = "YOUR_AITAOBAO_PID_BAOBAOZHE";
}
