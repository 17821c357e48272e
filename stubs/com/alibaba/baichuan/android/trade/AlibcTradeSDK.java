// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan), written for this project.
// Init keeps the application context for the SDK's own calls and answers onSuccess on the main
// thread.
package com.alibaba.baichuan.android.trade;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.ali.auth.third.core.context.KernelContext;

public class AlibcTradeSDK {

    public static void asyncInit(Application application, final AlibcTradeInitCallback callback) {
        KernelContext.context = application.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public static void destory() {
        // Nothing is held per screen.
    }
}
