/*
 * Bridges calls from a web page's JavaScript to native actions: broadcasts to the main screen, the
 * dialer, QQ chat, login, the share dialog, the clipboard, Taobao key lookups and order tracking
 * or appeal pages. Each @JavascriptInterface method reads its arguments and either acts directly
 * or delegates to the view, a model or a dialog. setContext must be called before any bridge
 * method runs, since almost every path uses mContext. UI work is posted through mHandler to the
 * main looper, because WebView runs JavaScript interface calls on a background thread. onLoading
 * shows a loading dialog, and the share, auth, sync-bind and Taobao-key callbacks hide it again
 * through onComplete.
 */
package com.master.app.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.master.app.R;
import com.master.app.contract.SearchContract;
import com.master.app.contract.WebViewContract;
import com.master.app.model.LoginModel;
import com.master.app.model.SearchModel;
import com.master.app.model.entity.Person;
import com.master.app.model.entity.ShareEntity;
import com.master.app.model.entity.SyncEntity;
import com.master.app.model.entity.TaoKeyEntity;
import com.master.app.ui.GoodsAct;
import com.master.app.ui.MainAct;
import com.master.app.ui.dialog.RebateDialog;
import com.master.app.ui.dialog.RebateHintDialog;
import com.master.app.ui.dialog.ShareDialog;
import com.master.common.ActivityTaskManager;
import com.master.common.AppManager;
import com.master.common.base.BaseActivity;
import com.master.common.base.BaseContract;
import com.master.common.dialog.BaseDialog;
import com.master.common.https.entity.HttpResponse;
import com.master.common.notification.Notification;
import com.master.common.utils.CommonUtils;
import com.master.common.utils.DeviceUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * Acts as the page's JavaScript bridge and also as the share dialog's loading listener and the
 * share SDK's result listener, so share outcomes come back to onResult, onError and onCancel.
 */
public class WebViewPresenter implements WebViewContract.Presenter, ShareDialog.OnLoadingListener, UMShareListener {

    private Context mContext;
    private final WebViewContract.View mView;
    /**
     * Bound to the main looper so that Runnables posted from the JavaScript thread run on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Created on the first share request and reused afterwards; its listeners are registered only
     * at creation.
     */
    private ShareDialog shareDialog;
    private LoginModel mModel;
    private ClipboardManager mClipboardManager;//声明一个剪切版管理器
    private RebateDialog mDialog_r;//弹框
    private RebateHintDialog mDialog_h;

    /**
     * Set by open_tao_url and read later in onTaoKeySuccess when the goods screen is opened.
     */
    private String mItem_id;
    /**
     * Stored by openPhone so that call() can dial it later, including after a permission request
     * returns.
     */
    private String phone;

    /**
     * Intent action used by sendMessage; the receiver gets the integer under the "message" extra.
     */
    public static final String action = "send.broadcast.action";

    public int type = 0;

    public WebViewPresenter(WebViewContract.View view) {
        this.mView = view;
    }

    //跳更多页面
    @JavascriptInterface
    public void jumpUcenter() {
        sendMessage(9);
    }

    //跳首页
    @JavascriptInterface
    public void jumpIndex() {
        sendMessage(1);
    }

    /**
     * Broadcasts the code (9 from jumpUcenter, 1 from jumpIndex) and then closes every tracked
     * activity except MainAct, which returns the user to the main screen.
     */
    public void sendMessage(int message) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("message", message);
        mContext.sendBroadcast(intent);
        ActivityTaskManager.getInstance().closeAllActivityExceptOne(MainAct.class.getSimpleName());
    }

    /**
     * 开启QQ聊天页面
     */
    @JavascriptInterface
    public void openQq(String qq_value) {
        // Opens a QQ chat intent only when the package check passes; otherwise shows a toast, so
        // no activity is started without the app.
        if (DeviceUtils.checkPackage("com.tencent.mobileqq")) {
            String qq = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq_value;
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qq)));
        } else {
            Notification.showToastMsg(R.string.app_qq_uninstalled);
        }
    }

    /**
     * 开启手机拨打界面
     */
    @JavascriptInterface
    public void openPhone(String phone) {
        this.phone = phone;
        // API levels above 22 use runtime permissions, so the call proceeds only when the view's
        // requestPermission reports true; older versions dial at once.
        if (Build.VERSION.SDK_INT > 22) {
            if (mView.requestPermission()) {
                call();
            }
        } else {
            call();
        }
    }

    @Override
    public void call() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        // Starts the dial intent only when CALL_PHONE is granted; when it is not, nothing happens
        // and no message is shown.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            mContext.startActivity(intent);
        }
    }

    /**
     * app关闭dialog
     */
    @JavascriptInterface
    public void close(int type) {
        // Waits 200 ms on the main thread, then closes the activity and the dialog through the
        // view.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.closeActivity();
                mView.closeDialog();
            }
        }, 200);
    }

    /**
     * 跳wap页面
     */
    @JavascriptInterface
    public void jumpWeb(String url) {
        mView.onReload(url);
    }

    /**
     * 调登录
     */
    @JavascriptInterface
    public void open_login(String param) {
        // Null or empty param starts login without extras; any other value passes a bundle with
        // type 3.
        if (TextUtils.isEmpty(param)) {
            AppManager.startLogin(mContext, null);
        } else {
            Bundle bundle  = new Bundle();
            bundle.putInt("type",3);
            AppManager.startLogin(mContext, bundle);
        }
    }

    @Override
    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * 调分享
     */
    @JavascriptInterface
    public void share_info(String title, String content, String url, String share_img, String share_type) {
        // The share goes ahead only when the view reports the storage permission as granted;
        // otherwise the call is ignored.
        boolean flag = mView.requestReadSdKaPermission();
        if (flag) {
            if (shareDialog == null) {
                shareDialog = new ShareDialog(mContext, R.style.Dialog_Background_Transparency);
                shareDialog.setOnLoadingListener(this);
                shareDialog.setUMShareListener(this);
            }
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.content = content;
            shareEntity.url = url;
            shareEntity.title = title;
            shareEntity.img = share_img;
            shareDialog.setShareEntity(shareEntity);
            // share_type must not be null. "all" opens the chooser; QQ, QZONE, WEIXIN and SINA
            // (case-insensitive) click indices 0, 1, 3 and 4; any other value clicks index 2. For
            // example, "weixin" gives click(3).
            if (share_type.equalsIgnoreCase("all")) {
                shareDialog.showDialog();
            } else if (share_type.equalsIgnoreCase(SHARE_MEDIA.QQ.toString())) {
                // Shows the loading dialog before a direct share; the share listener methods close
                // it again.
                onLoading();
                shareDialog.click(0);
            } else if (share_type.equalsIgnoreCase(SHARE_MEDIA.QZONE.toString())) {
                onLoading();
                shareDialog.click(1);
            } else if (share_type.equalsIgnoreCase(SHARE_MEDIA.WEIXIN.toString())) {
                onLoading();
                shareDialog.click(3);
            } else if (share_type.equalsIgnoreCase(SHARE_MEDIA.SINA.toString())) {
                onLoading();
                shareDialog.click(4);
            } else {
                onLoading();
                shareDialog.click(2);
            }
        }
    }

    /**
     * 调分享
     */
    @JavascriptInterface
    public void share_info_new(String share_img, String share_type,String img_original) {
        boolean flag = mView.requestReadSdKaPermission();
        if (flag) {
            if (shareDialog == null) {
                shareDialog = new ShareDialog(mContext, R.style.Dialog_Background_Transparency);
                shareDialog.setOnLoadingListener(this);
                shareDialog.setUMShareListener(this);
            }
            // Builds an image-only entity marked with type 1, carrying both the share image and
            // the original image; the share_type mapping is the same as in share_info.
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.img = share_img;
            shareEntity.img_original = img_original;
            shareEntity.type = 1;
            shareDialog.setShareEntity(shareEntity);
            if (share_type.equalsIgnoreCase("all")) {
                shareDialog.showDialog();
            } else if (share_type.equalsIgnoreCase(SHARE_MEDIA.QQ.toString())) {
                onLoading();
                shareDialog.click(0);
            } else if (share_type.equalsIgnoreCase(SHARE_MEDIA.QZONE.toString())) {
                onLoading();
                shareDialog.click(1);
            } else if (share_type.equalsIgnoreCase(SHARE_MEDIA.WEIXIN.toString())) {
                onLoading();
                shareDialog.click(3);
            } else if (share_type.equalsIgnoreCase(SHARE_MEDIA.SINA.toString())) {
                onLoading();
                shareDialog.click(4);
            } else {
                onLoading();
                shareDialog.click(2);
            }
        }
    }


    /**
     * 调淘口令
     */
    @JavascriptInterface
    public void app_copy(String app_copy, String is_open, String itemId) {
        // The clipboard service is fetched on the first call and cached.
        if (mClipboardManager == null) {
            mClipboardManager = (ClipboardManager) mContext.getSystemService(Activity.CLIPBOARD_SERVICE);
        }
        //剪切板复制数据
        if (!TextUtils.isEmpty(app_copy)) {
            // An empty or null app_copy leaves the clipboard unchanged.
            mClipboardManager.setText(app_copy);
        }
        //是否在app中 打开淘宝
        if (is_open.equals("1")) {
            if (Person.isLogin()) {
                // The toast shows only when both launchApp calls return true; because of &&, the
                // second call runs only if the first returns true.
                if (DeviceUtils.launchApp("com.taobao.taobao") && DeviceUtils.launchApp("com.tmall.wireless")) {
                    Notification.showToastMsg(R.string.login_taobao_uninstalled);
                }
            } else {
                // When the user is not logged in, login starts with the item id in the bundle.
                Bundle bundle = new Bundle();
                bundle.putString("itemId", itemId);
                AppManager.startLogin(mContext, bundle);
            }

        }
    }

    /**
     * 跳转酒单页面
     */
    @JavascriptInterface
    public void jump_jiu(String title) {
        // The title argument is not used; the screen opens after a 100 ms delay through
        // startActivity.
        startActivity(GoodsAct.class, null);
    }

    /**
     * 跳优惠券tab
     */
    @JavascriptInterface
    public void jump_coupon(String type) {
        // Other activities are closed first, so MainAct is left on top before its coupon tab is
        // selected; if MainAct is not tracked, nothing is selected.
        ActivityTaskManager.getInstance().closeAllActivityExceptOne(MainAct.class.getSimpleName());
        Activity activity = ActivityTaskManager.getInstance().getActivity(MainAct.class.getSimpleName());
        if (activity != null) {
            int mType = 0;
            // A type that is not numeric, or null, falls back to 0. For example, "2" selects 2 and
            // "abc" selects 0.
            try {
                mType = Integer.valueOf(type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((MainAct) activity).selectSuperCouponByType(mType);
        }
    }

    /**
     * 调取淘口令接口
     */
    @JavascriptInterface
    public void open_tao_url(String url, String item_id) {
        // The item id is kept for the goods screen, and the loading dialog stays up until
        // mSearchTaoListener calls onComplete.
        mItem_id = item_id;
        onLoading();
        new SearchModel().onSearchTaoKey(null, item_id, mSearchTaoListener);
    }

    /**
     * 订单分享成功
     */
    @JavascriptInterface
    public void order_share_succcess(String is_day_share, String info) {
        Notification.showToastMsg(info);
        // mContext must be a BaseActivity, or the cast throws.
        BaseActivity act = (BaseActivity) mContext;
        Bundle bd = new Bundle();
        bd.putString("is_day_share", is_day_share);
        Intent it = new Intent();
        it.putExtras(bd);
        // Returns result code 101 with is_day_share in the extras before the view closes this
        // screen.
        act.setResult(101, it);
        mView.closeSelf();
    }

    /**
     * 订单跟踪
     */
    @JavascriptInterface
    public void open_tb_trade(String trade_url, String match_url) {
        try {
            // Decodes the percent-encoded URL, so "a%3D1%26b" becomes "a=1&b"; UTF-8 is always
            // supported, so the catch is not reached in practice.
            String utf_url = URLDecoder.decode(trade_url, "utf-8");
            mView.onOrderTracking(utf_url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调取淘宝app接口
     */
    @JavascriptInterface
    public void open_tb_native(int type, String data, String adzoneId, String taokeAppkey, String pid) {
        mView.openTaoBaoNative(data, adzoneId, taokeAppkey, pid);
    }

    /**
     * 同步登录
     */
    @JavascriptInterface
    public void syns_bind(String type) {
        onLoading();
        SHARE_MEDIA share_media = null;
        if ("qq".equals(type)) {
            share_media = SHARE_MEDIA.QQ;
        } else if ("wechat".equals(type)) {
            share_media = SHARE_MEDIA.WEIXIN;
        } else if ("weibo".equals(type)) {
            share_media = SHARE_MEDIA.SINA;
        }
        // mContext must be an Activity; the platform result goes to mUMAuthListener, which binds
        // the account and then closes the loading dialog.
        UMShareAPI.get(mContext).getPlatformInfo((Activity) mContext, share_media, mUMAuthListener);
    }

    /**
     * 订单申诉
     */
    @JavascriptInterface
    public void open_tb_trade_appeal(String trade_url, String match_url) {
        try {
            String utf_url = URLDecoder.decode(trade_url, "utf-8");
            mView.onTradeAppeal(utf_url);
            // Extracts the order id. For "...?bizOrderId=123&x=1", substring(index) gives
            // "bizOrderId=123&x=1", substring(11) gives "123&x=1", and cutting at '&' gives "123".
            // With no '&', the rest of the string is kept; without the key, nothing is stored.
            int index = utf_url.indexOf("bizOrderId=");
            if (index >= 0) {
                String str = utf_url.substring(index);
                //跳过 "bizOrderId="
                str = str.substring(11);
                int end = str.indexOf('&');
                if (end >= 0) {
                    str = str.substring(0, end);
                }
                AppManager.set("bizOrderId", str);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoading() {
        // Posted because this method is reached from JavaScript and SDK callbacks, which may not
        // run on the UI thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.createDlg();
            }
        });

    }

    @Override
    public void onComplete() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.closeDlg();
            }
        });
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        //分享成功
        mView.executeJs("javascript:share_success()");
        onComplete();
        Notification.showToastMsg("分享成功啦");
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        onComplete();
        // A null exception message appears as "null" in the toast text.
        Notification.showToastMsg("分享失败啦" + t.getMessage());
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        onComplete();
    }

    /**
     * Receives the platform account data requested by syns_bind. On success the loading dialog is
     * left open until the sync-bind request finishes; on error or cancel it is closed at once.
     */
    private final UMAuthListener mUMAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            SyncEntity syncEntity = CommonUtils.getSyncEntity(share_media, map);
            // The LoginModel is created on first use and reused for later binds.
            if (mModel == null) {
                mModel = new LoginModel();
            }
            mModel.onSyncBind(syncEntity, OnRequestChangeListener);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            WebViewPresenter.this.onComplete();
            // A message containing "2008" shows the app-not-installed text; any other error shows
            // the auth-failure text.
            if (throwable.getMessage().contains("2008")) {
                Notification.showToastMsg(R.string.app_uninstalled);
            } else {
                Notification.showToastMsg(R.string.login_auth_failure);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            WebViewPresenter.this.onComplete();
        }
    };

    /**
     * Success, failure and error of the sync-bind request all just close the loading dialog.
     */
    private final BaseContract.OnRequestChangeListener<String> OnRequestChangeListener = new BaseContract.OnRequestChangeListener<String>() {
        @Override
        public void onSuccess(String t) {
            onComplete();
        }

        @Override
        public void onFailure() {
            onComplete();
        }

        @Override
        public void onError() {
            onComplete();
        }
    };

    private SearchContract.onSearchTaoKeyListener mSearchTaoListener = new SearchContract.onSearchTaoKeyListener() {
        @Override
        public void onTaoKeySuccess(TaoKeyEntity t) {
            // The loader is closed first; a logged-out user is sent to login and the result is
            // dropped.
            onComplete();
            if (!Person.isLogin()) {
                checkLogin();
                return;
            }
            // When is_open_in_app is 0, the rebate dialog is shown; any other value opens the
            // goods screen with the returned URL, the stored item id and the share texts.
            if (t.is_open_in_app == 0) {
                showRebateDlg(t);
            } else {
                AppManager.openConGoodsAct((Activity) mContext, null, t.url, "type_tao", null, null, mItem_id, null, t.share_show_title, t.share_show_text, t.share_show_text_info, t.share_show_info, t.is_open_native, 1);
            }
        }

        @Override
        public void onTaoKeyFailure(HttpResponse result) {
            onComplete();
            // A null result only closes the loader. Otherwise, any open rebate dialog is
            // dismissed; code 400 shows the hint dialog with errorDesc, code 500 starts login, and
            // other codes do nothing more.
            if (result != null) {
                if (mDialog_r != null && mDialog_r.isShowing()) {
                    mDialog_r.dismissDialog();
                }
                if (result.status.errorCode == 400) {
                    // The hint dialog is created once and reused; the description is set after it
                    // is shown.
                    if (mDialog_h == null) {
                        mDialog_h = new RebateHintDialog(mContext);
                    }
                    mDialog_h.showDialog();
                    mDialog_h.setView(result.status.errorDesc);
                } else if (result.status.errorCode == 500) {
                    checkLogin();
                }
            }
        }
    };

    /**
     * Only the copy button acts: for a logged-in user it tries the Taobao and Tmall apps, and
     * otherwise it starts login.
     */
    private BaseDialog.OnButtonClickChangeListener mButtonListener = new BaseDialog.OnButtonClickChangeListener() {
        @Override
        public void onClickCancel() {
        }

        @Override
        public void onClickSure() {

        }

        @Override
        public void onClickCopy() {
            if (Person.isLogin()) {
                // As in app_copy, the toast shows only when both launch calls return true.
                if (CommonUtils.launchApp("com.taobao.taobao") && CommonUtils.launchApp("com.tmall.wireless")) {
                    Notification.showToastMsg(R.string.taobao_and_tmall_uninstalled);
                }
            } else {
                checkLogin();
            }
        }
    };

    /**
     * The dialog is created and given the button listener once; later calls reuse it, showing it
     * and then filling it from the entity.
     */
    private void showRebateDlg(TaoKeyEntity entity) {
        if (mDialog_r == null) {
            mDialog_r = new RebateDialog(mContext);
            mDialog_r.setOnButtonClickChangeListenr(mButtonListener);
        }
        mDialog_r.showDialog();
        mDialog_r.setView(entity);
    }

    private void checkLogin() {
        // Starts login only when the user is logged out, so callers can use it without checking
        // first.
        if (!Person.isLogin()) {
            AppManager.startLogin(mContext, null);
        }
    }

    private void startActivity(final Class cla, final Bundle bundle) {
        // Delays 100 ms and runs on the main thread before the view starts the activity with the
        // given bundle.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.startIntent(cla, bundle);
            }
        }, 100);
    }

}
