/*
 * Holds one Volley RequestQueue in a static field; getRequestQueue returns null until
 * setRequestQueue has been called.
 */
package com.master.common.https;

import com.android.volley.RequestQueue;

/**
 * 全局共用的Volley请求队列
 */
public class StaticVariable {

    private static RequestQueue sRequestQueue;

    public static RequestQueue getRequestQueue() {
        return sRequestQueue;
    }

    public static void setRequestQueue(RequestQueue queue) {
        sRequestQueue = queue;
    }
}
