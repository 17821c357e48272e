/*
 * Base application that registers itself as the process-wide instance, gives its context to
 * AppManager, sets the log levels, and then calls three abstract setup hooks that subclasses
 * implement, in a fixed order. It also keeps an in-memory appear flag that callers toggle, and
 * adds or removes a push alias built from a user id through a push agent that subclasses must
 * assign.
 */
package com.master.common;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Build;

import com.master.common.utils.LogUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

@SuppressLint("ObsoleteSdkInt")
public abstract class BaseApplication extends Application {

    /**
     * Passed as the alias type to the push agent when adding or removing the user id alias.
     */
    private static final String KEY_PUSH_TYPE = "BAIDU";

    // 是否使用新的数据存取API的标志，为 true 则使用新的存取接口（GB或更高版本中提供部分新接口），否则使用原生接口
    public static boolean sIsAtLeastGB = false;

    /**
     * Set in onCreate and read by getInstance; it is null before the application is created.
     */
    @SuppressLint("StaticFieldLeak")
    private static BaseApplication mApp = null;

    static {
        // Runs once when the class loads and sets the flag that AppManager.apply reads to choose
        // apply or commit.
        if (Build.VERSION.SDK_INT >= 9) {
            sIsAtLeastGB = true;
        }
    }

    public static BaseApplication getInstance() {
        return mApp;
    }

    /**
     * Not assigned in this class; a subclass must set it before addPushAlias or removeAlias run,
     * or those calls throw.
     */
    public PushAgent mPushAgent;
    @Override
    public void onCreate() {
        super.onCreate();
        // The instance and the AppManager context are set before the hooks, so subclass init code
        // can already use AppManager preferences and resources.
        mApp = this;
        AppManager.setContext(this);
        initLog();
        initApp();
        initUser();
        initPlatform();
    }

    private void initLog() {
        // Only debug and error logs are enabled; verbose, info and warning stay off.
        LogUtils.allowV = false;
        LogUtils.allowD = true;
        LogUtils.allowE = true;
        LogUtils.allowI = false;
        LogUtils.allowW = false;
    }

    /**
     * Kept only in memory and false after each process start until appAppear is called.
     */
    private boolean ifAppear = false;

    /**
     * 应用程序消失
     */
    public void appDisappear() {
        ifAppear = false;
    }

    /**
     * 应用程序出现
     */
    public void appAppear() {
        ifAppear = true;
    }

    /**
     * 应用程序是否已经出现
     */
    public boolean ifAppear() {
        return ifAppear;
    }


    /**
     * 添加推送别名
     */
    public void addPushAlias(int userId) {
        // User ids of 0 or below are ignored. For example, 42 is registered as the alias "42" with
        // the type above.
        if (userId > 0) {
            mPushAgent.addAlias(String.valueOf(userId), KEY_PUSH_TYPE, new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    LogUtils.e("s="+isSuccess+"   s="+message);
                }
            });
        }
    }

    /**
     * remove配置的别名
     */
    public void removeAlias(int userId) {
        // Uses the same id-to-string mapping and alias type as addPushAlias, so it removes exactly
        // the alias that call added.
        if (userId > 0) {
            mPushAgent.removeAlias(String.valueOf(userId), KEY_PUSH_TYPE, new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    LogUtils.e("s="+isSuccess+"   s="+message);
                }
            });
        }
    }

    protected abstract void initApp();

    protected abstract void initUser();

    protected abstract void initPlatform();

}
