// Stand-in for the Umeng share SDK (com.umeng.socialize), written for this project. The platform
// keys are not needed: the stand-in signs in and shares locally.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
