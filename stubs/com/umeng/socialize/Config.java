// Stand-in for the Umeng share SDK (com.umeng.socialize), written for this project: its debug
// switch.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
