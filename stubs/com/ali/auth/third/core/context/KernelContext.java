// Stand-in for the Taobao sign-in SDK (com.ali.auth.third), written for this project: holds the
// application context, set by AlibcTradeSDK.asyncInit, for the calls that take none.
package com.ali.auth.third.core.context;

import android.content.Context;

public class KernelContext {
    public static Context context;
}
