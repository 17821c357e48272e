// Stand-in for the Umeng share SDK (com.umeng.socialize.utils), written for this project: its log
// switch.
package com.umeng.socialize.utils;

public class Log {
    public static boolean LOG = false;
}
