// Stand-in for the Taobao sign-in SDK (com.ali.auth.third), written for this project: the network
// check, asked of Android's ConnectivityManager.
package com.ali.auth.third.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ali.auth.third.core.context.KernelContext;

public class CommonUtils {

    public static boolean isNetworkAvailable() {
        if (KernelContext.context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) KernelContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
