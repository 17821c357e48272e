/*
 * Starts the app's third-party services and restores the signed-in user from stored preferences.
 * The three BaseApplication hooks split this work: initApp starts logging, the Alibaba trade SDK,
 * the push agent, the file downloader and the JD Kepler SDK; initUser rebuilds the current Person;
 * and initPlatform registers the share platforms. The push click handler sends custom actions
 * either to a running MainAct by broadcast or, if MainAct is absent, through AppManager values
 * that MainAct reads later. The mPushAgent field is set in initUmengMsg and later read by
 * setUmengMsg through getInstance(), so that method depends on initApp having run.
 */
package com.rensafen.wozheka;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.login.KeplerApiManager;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.liulishuo.filedownloader.util.FileDownloadLog;
import com.master.app.model.entity.Person;
import com.master.app.model.entity.UserInfoBean;
import com.master.app.ui.MainAct;
import com.master.common.ActivityTaskManager;
import com.master.common.AppManager;
import com.master.common.BaseApplication;
import com.master.common.utils.LogUtils;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.utils.Log;

import java.net.Proxy;
import java.util.Map;

public class AppApplication extends BaseApplication {
    private static final String UPDATE_STATUS_ACTION = "com.rensafen.wozheka.message.action.UPDATE_STATUS";

    @Override
    protected void initApp() {
        // Logging is set up before the SDK inits because their callbacks report through LogUtils.
        LogUtils.init(BuildConfig.DEBUG);
        initAlimama();
        initUmengMsg();
        initFileDownloadManager();
        initJD();
    }

    @Override
    protected void initUser() {
        // Mode 0 is Context.MODE_PRIVATE. Every key read below is null when absent, so a fresh
        // install yields a UserInfoBean with all-null fields.
        SharedPreferences share = getSharedPreferences("Users", 0);

        String uid = share.getString("uid", null);
        String sid = share.getString("sid", null);

        String name = share.getString("name", null);
        // The value stored under the key "money" fills the Jfb_yijiesheng field, not a field named
        // money.
        String yijiesheng = share.getString("money", null);
        String jifenbao = share.getString("jifenbao", null);
        String jifen = share.getString("jifen", null);

        String id = share.getString("id", null);
        String mobile = share.getString("mobile", null);
        String email = share.getString("email", null);
        String tbusername = share.getString("tbusername", null);
        String alipay = share.getString("alipay", null);

        String level = share.getString("level", null);
        String is_set_password = share.getString("is_set_password", null);
        String pattern_title_array = share.getString("pattern_title_array", null);

        UserInfoBean userinfo = new UserInfoBean();

        userinfo.setName(name);
        userinfo.setJfb_yijiesheng(yijiesheng);

        userinfo.setId(id);
        userinfo.setJifen(jifen);
        userinfo.setJifenbao(jifenbao);

        userinfo.setId(id);
        userinfo.setEmail(email);
        userinfo.setLevel(level);
        userinfo.setMobile(mobile);
        userinfo.setTbusername(tbusername);
        userinfo.setAlipay(alipay);

        userinfo.is_set_password(is_set_password);
        userinfo.setPattern_title_array(pattern_title_array);

        // The current user is replaced only for a positive numeric uid. For example, "42" installs
        // the user with uid 42, while null, "", "0" or "-3" leave Person untouched. A non-numeric
        // value such as "abc" makes Integer.valueOf throw NumberFormatException out of initUser.
        if (!TextUtils.isEmpty(uid)) {
            int iuid = Integer.valueOf(uid);
            if (iuid > 0) {
                // The existing current Person is updated in place and then stored again, so any
                // other state it holds is kept.
                Person p = Person.getCurPerson();
                p.setUser(userinfo);
                p.setUid(iuid);
                p.setSid(sid);
                Person.setCurUser(p);
            }
        }

    }

    @Override
    protected void initPlatform() {
        PlatformConfig.setWeixin(AppConfig.APP_ID_WX, AppConfig.APP_SECRET_WX);
        PlatformConfig.setSinaWeibo(AppConfig.APP_ID_SINA, AppConfig.APP_SECRET_SINA,
                AppConfig.SINA_REDIRECT_URL);
        PlatformConfig.setQQZone(AppConfig.APP_ID_QQ, AppConfig.APP_SECRET_QQ);

        Log.LOG = true;
        Config.DEBUG = false;

        UMShareAPI.get(this);
    }

    private void initFileDownloadManager() {
        FileDownloadLog.NEED_LOG = true;
        // Downloads connect directly without a proxy, and both the connect and read timeouts are
        // 15 seconds (15_000 ms).
        FileDownloader.init(this.getApplicationContext(),
                new DownloadMgrInitialParams.InitCustomMaker().connectionCreator(new FileDownloadUrlConnection.Creator(
                        new FileDownloadUrlConnection.Configuration()
                                .connectTimeout(15_000) // set connection timeout.
                                .readTimeout(15_000) // set read timeout.
                                .proxy(Proxy.NO_PROXY) // set proxy
                )));

    }

    private void initUmengMsg() {
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(BuildConfig.DEBUG);
        //设置消息展示数
        mPushAgent.setDisplayNotificationNumber(3); //设置使用自定义通知时的展示条数为3
        // Notifications are shown even while the app is in the foreground.
        mPushAgent.setNotificaitonOnForeground(true);
        mPushAgent.setPushCheck(false);

        //消息点击处理
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                // The app is launched first whenever ifAppear() returns false. In that case, with
                // a non-empty type and no MainAct, launchApp runs a second time below.
                if (!ifAppear()) {
                    launchApp(context, uMessage);
                }
                // Routing needs both a non-null extra map and a non-empty "type". The "qiandaourl"
                // value is passed along as-is and may be null.
                if (uMessage.extra != null) {
                    LogUtils.e("extra:" + uMessage.extra);
                    ActivityTaskManager manager = ActivityTaskManager.getInstance();
                    Map<String, String> map = uMessage.extra;
                    String type = map.get("type");
                    String url = map.get("qiandaourl");

                    if (!TextUtils.isEmpty(type)) {
                        // MainAct is found by its simple class name in ActivityTaskManager. A live
                        // instance receives the data through an "action_message_push" broadcast
                        // carrying "type" and "url".
                        if (manager.containsName(MainAct.class.getSimpleName())) {
                            //MainAct存在，发送广播
                            Intent intent = new Intent();
                            intent.setAction("action_message_push");
                            Bundle bundle = new Bundle();
                            bundle.putString("type",type);
                            bundle.putString("url",url);
                            intent.putExtras(bundle);
                            sendBroadcast(intent);
                        }else {
                            //MainAct不存在，临时保存key-value 在MainAct中使用
                            AppManager.set("type",type);
                            AppManager.set("url",url);
                            launchApp(context, uMessage);
                        }
                    }
                }
            }

            // These overrides only delegate to the SDK defaults, so any per-action behaviour
            // change goes here.
            @Override
            public void openActivity(Context context, UMessage uMessage) {
                super.openActivity(context, uMessage);
            }

            @Override
            public void openUrl(Context context, UMessage uMessage) {
                super.openUrl(context, uMessage);
            }

            @Override
            public void dismissNotification(Context context, UMessage uMessage) {
                super.dismissNotification(context, uMessage);
            }

            @Override
            public void launchApp(Context context, UMessage uMessage) {
                super.launchApp(context, uMessage);
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        // Success and failure both send UPDATE_STATUS_ACTION, so receivers refresh their push
        // state either way and must query the outcome themselves.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                LogUtils.e("device token: " + deviceToken);
                AppApplication.this.sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtils.e("register failed: " + s + " " + s1);
                AppApplication.this.sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
            }
        });
    }

    /**
     * A true value enables push and false disables it. The callback receives the SDK's result.
     */
    public static void setUmengMsg(boolean is, IUmengCallback callback) {
        if (is) {
            getInstance().mPushAgent.enable(callback);
        } else {
            getInstance().mPushAgent.disable(callback);
        }
    }

    /**
     * 阿里妈妈
     */
    private void initAlimama() {
        // Initialisation runs asynchronously and failure is only logged, so trade features may be
        // used before or without a successful init.
        AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {

            @Override
            public void onSuccess() {

                LogUtils.e("initAlimama onSuccess");
            }

            @Override
            public void onFailure(int code, String msg) {

                LogUtils.e("initAlimama Error" + code + msg);
            }
        });
    }

    /**
     * JD
     * 京东联盟相关
     */
    private void initJD() {
        // The JD key and secret come from AppConfig. A failure is only logged, and its message
        // points to resource references, package name or signing certificate not matching the
        // registration.
        KeplerApiManager.asyncInitSdk(this,
                AppConfig.JD_APPKEY,
                AppConfig.JD_KEYSECRET, new AsyncInitListener() {
                    @Override
                    public void onSuccess() {
                        LogUtils.e("Kepler asyncInitSdk onSuccess ");
                    }

                    @Override
                    public void onFailure() {
                        LogUtils.e("Kepler asyncInitSdk 授权失败，请检查lib 工程资源引用；包名,签名证书是否和注册一致");
                    }
                });
    }
}
