/*
 * Hosts a web page screen: it creates a WebView at runtime inside the content layout, loads the
 * "url" extra with added version, target and (when logged in) sid/uid query parameters, and sends
 * a "User-Session" header with that request. The presenter is exposed to page scripts as "app" and
 * calls back into this activity through the WebViewContract.View methods to reload, run
 * JavaScript, close, ask for permissions, show a loading dialog or open native trade pages. The
 * action bar back button and the hardware back key walk the WebView history unless the "canGoBack"
 * extra turned that off. Payment results from the Alibc trade SDK are merged with order ids stored
 * earlier for the user, and a single new order opens its detail page.
 */
package com.master.app.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.fastjson.JSON;
import com.master.app.R;
import com.master.app.contract.WebViewContract;
import com.master.app.model.entity.Person;
import com.master.app.presenter.WebViewPresenter;
import com.master.common.AppManager;
import com.master.common.BaseApplication;
import com.master.common.base.BaseActivity;
import com.master.common.https.api.RequestParams;
import com.master.common.notification.Notification;
import com.master.common.utils.CommonUtils;
import com.master.common.utils.DeviceUtils;
import com.master.common.utils.JSONUtil;
import com.master.common.utils.KeyboardUtils;
import com.master.common.utils.LogUtils;
import com.master.common.utils.ScreenUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebAct extends BaseActivity implements View.OnClickListener, WebViewContract.View {

    @BindView(com.rensafen.wozheka.R.id.iv_actionbar_back)
    ImageView miv_back;
    @BindView(com.rensafen.wozheka.R.id.tv_actionbar_title)
    TextView mtv_title;
    @BindView(com.rensafen.wozheka.R.id.iv_actionbar_right)
    ImageView miv_right;
    @BindView(com.rensafen.wozheka.R.id.pb_webview_progress)
    ProgressBar mProgressBar;
    @BindView(com.rensafen.wozheka.R.id.ll_webview_content)
    LinearLayout mll_content;
    private WebView mWebView;

    /**
     * Created with this activity as its view; initWebView also registers the same instance as the
     * page's JavaScript "app" object, so script calls and the view callbacks below go through one
     * presenter.
     */
    private WebViewPresenter mPresenter = new WebViewPresenter(this);
    /**
     * Starts false, so the first resume only sets it to true; app_load() runs on a later resume,
     * and only when this activity is then on top of the task.
     */
    private boolean is_refresh = false;
    /**
     * Defaults to true and is overwritten only by a "canGoBack" extra; when false, both back paths
     * skip WebView history and close the screen instead.
     */
    private boolean canGoBack = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Trace: first resume takes the else branch (flag false to true); the next resume with the
        // page on top clears the flag and calls app_load(). If another activity is on top, the
        // flag stays true and the call waits for a later resume.
        if (mWebView != null && is_refresh) {
            if (isForeground(WebAct.class.getName())) {
                // The script checks that app_load is a function before calling it.
                is_refresh = false;
                // 重新加载
                mWebView.loadUrl("javascript:if(app_load != undefined && typeof(app_load)=='function'){app_load();}");
            }
        } else {
            is_refresh = true;
        }

        abstracrRegister();
        sendSearchBroadcast("action_show_search_dialog");
    }

    /**
     * Compares only the top activity of the most recent task from getRunningTasks(1), ignoring
     * case; an empty or null class name returns false.
     */
    public static boolean isForeground(String className) {
        if (TextUtils.isEmpty(className))
            return false;
        ActivityManager am = (ActivityManager) BaseApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equalsIgnoreCase(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hides the soft keyboard each time the activity leaves the foreground.
        KeyboardUtils.hideSoftInput(WebAct.this);
    }

    @Override
    protected void onDestroy() {
        // Detaches the WebView from the layout, turns off JavaScript, stops loading and destroys
        // it before super.onDestroy(); nulling the field makes the null checks in onPageFinished
        // and onResume skip the destroyed view.
        if (mll_content != null) {
            mll_content.removeAllViews();
        }
        if (mWebView != null) {
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_webview;
    }

    @Override
    public void setView() {
        mtv_title.setText("");
        mPresenter.setContext(this);
        miv_right.setVisibility(View.VISIBLE);
        miv_right.setImageResource(R.drawable.ic_goods_refresh);
        // 12dp is converted to pixels so the refresh icon gets the same touch padding on every
        // screen density.
        int pading = ScreenUtils.dip2px(12);
        miv_right.setPadding(pading, pading, pading, pading);
        // Needs the bound mll_content, so it must run after view binding; it also starts the first
        // page load.
        initWebView();
        setActivityName(WebAct.class.getSimpleName());
        // Determinate range 0 to 100 matches the newProgress values reported by
        // AppWebChromeClient.
        mProgressBar.setIndeterminate(false);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Built in code with the activity context and added to mll_content at full size, so
        // onDestroy owns its whole lifecycle.
        mWebView = new WebView(this);
        mll_content.addView(mWebView, params);

        final WebSettings settings = mWebView.getSettings();
        String ua = settings.getUserAgentString();
        // Appends an app marker and the version code to the default user agent, e.g. "<default
        // UA>; WoZheKa_android/25".
        settings.setUserAgentString(ua + "; WoZheKa_android/" + DeviceUtils.getVersionCode());
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8"); // 设置文本编码
        // No cache: every load, reload and back navigation fetches from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // From API 19 images load at once on a hardware layer; below it image loading starts off
        // with a software layer and onPageFinished turns it back on after the first page.
        if (Build.VERSION.SDK_INT >= 19) {
            settings.setLoadsImagesAutomatically(true);
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            settings.setLoadsImagesAutomatically(false);
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }


        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Page scripts reach the presenter as window.app; from API 17 only its
        // @JavascriptInterface methods are callable.
        mWebView.addJavascriptInterface(mPresenter, "app");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Turns on image loading once any page finishes; the check makes it a one-time
                // switch.
                if (mWebView != null && !mWebView.getSettings().getLoadsImagesAutomatically()) {
                    mWebView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every navigation inside this WebView instead of handing it
                // to another app.
                return false;
            }
        });
        mWebView.setWebChromeClient(new AppWebChromeClient());

        Bundle bundle = null;
        // Without extras nothing is loaded and the page stays blank.
        if ((bundle = getIntent().getExtras()) != null) {
            // When extras exist a "url" string is required; a missing one makes new
            // StringBuilder(mUrl) throw a NullPointerException.
            String mUrl = bundle.getString("url");
            Map<String, String> extraHeaders = new HashMap<>();
            if (bundle.containsKey("canGoBack")) {
                canGoBack = bundle.getBoolean("canGoBack", true);
            }
            StringBuilder buffer = new StringBuilder(mUrl);
            RequestParams session = new RequestParams();
            if (Person.isLogin()) {
                Person user = Person.getCurPerson();
                session.put("uid", user.getUid());
                session.put("sid", user.getSid());
                buffer.append(mUrl.contains("?") ? "&" : "?").append("sid=").append(user.getSid());
                buffer.append("&").append("uid=").append(user.getUid());
                buffer.append("&");
            } else {
                buffer.append(mUrl.contains("?") ? "&" : "?");
            }
            buffer.append("version").append("=").append(DeviceUtils.getVersionCode());
            buffer.append("&").append("target").append("=").append(AppManager.getString(R.string.app_target));

            // Width and height joined by a comma, e.g. "1080,1920".
            String screen = ScreenUtils.getScreenWidth() + "," + ScreenUtils.getScreenHeight();
            long time = System.currentTimeMillis();
            // Milliseconds converted to whole Unix seconds for "Now-time".
            time /= 1000;
            // Device id followed by a random double in [0, 100), e.g. "abc12.3456", so each load
            // sends a different "sn".
            session.put("sn", DeviceUtils.getDeviceId() + Math.random() * 100);
            session.put("User-Screen", screen);
            session.put("Device-Id", DeviceUtils.getDeviceId());
            session.put("version", DeviceUtils.getVersion());
            session.put("Code", DeviceUtils.getVersionCode());
            session.put("Channel", DeviceUtils.getAppMetaData("UMENG_CHANNEL"));
            session.put("target", AppManager.getString(R.string.app_target));
            session.put("Now-time", time);
            // All session fields are serialized by RequestParams into one header; loadUrl applies
            // extra headers to this first request only, not to later navigations or reloads.
            extraHeaders.put("User-Session", session.getParamsStr());

            mWebView.loadUrl(buffer.toString(), extraHeaders);
        }
    }

    @Override
    public void setListener() {
        miv_back.setOnClickListener(this);
        miv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.rensafen.wozheka.R.id.iv_actionbar_back:
                // Goes back in page history when both the WebView and the canGoBack flag allow it,
                // otherwise closes the screen.
                if (mWebView.canGoBack() && canGoBack) {
                    mWebView.goBack();
                } else {
                    closeSelf();
                }
                break;
            case com.rensafen.wozheka.R.id.iv_actionbar_right:
                // Reloads the current page; the User-Session header from the first load is not
                // resent.
                mWebView.reload();
                break;
        }
    }

    @Override
    public void closeActivity() {
        finish();
    }

    /**
     * Replaces this screen with a new WebAct for the given url, so query parameters and the
     * session header are rebuilt; no "canGoBack" extra is passed, so it defaults to true.
     */
    @Override
    public void onReload(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        startIntent(WebAct.class, bundle);
        finish();
    }


    @Override
    public void loadJs(String js) {
        // Runs the page's share_success() function.
        mWebView.loadUrl("javascript:share_success()");
    }

    @Override
    public void closeDialog() {
    }

    @Override
    public void onRefresh() {
        mWebView.reload();
    }

    @Override
    public void executeJs(String js) {
        // The argument must be a "javascript:" URL to run as script; any other URL navigates the
        // WebView.
        mWebView.loadUrl(js);
    }

    @Override
    public void closeSelf() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only while history navigation is allowed; otherwise the default
        // handling finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack() && canGoBack) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so share flows started from the page receive their
        // outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Feeds the page title to the action bar, page progress to the progress bar, and turns alert()
     * into a toast.
     */
    private class AppWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (!TextUtils.isEmpty(title) && mtv_title != null) {
                mtv_title.setText(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden; any lower value shows it again, so a reload or navigation
            // brings it back.
            if (newProgress == 100) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                    mProgressBar.setProgress(100);
                }
            } else {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Notification.showToastMsg(message);
            // confirm() releases the script blocked in alert(); returning true stops the WebView
            // from also showing its own dialog.
            result.confirm();
            return true;
        }
    }

    @Override
    @SuppressLint("NewApi")
    public boolean requestPermission() {
        boolean request = false;
        // Returns true when CALL_PHONE is granted; otherwise asks with request code 0 and returns
        // false, and the answer arrives in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
            request = true;
        }
        if (request) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 0);
            return false;
        } else {
            return true;
        }
    }

    @Override
    @SuppressLint("NewApi")
    public boolean requestReadSdKaPermission() {
        boolean request = false;
        // Same pattern for WRITE_EXTERNAL_STORAGE with request code 1.
        if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            request = true;
        }
        if (request) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onLoading() {
        createDlg();
    }

    @Override
    public void onComplete() {
        closeDlg();
    }

    @Override
    public void onOrderTracking(String trade_url) {
        // Opens the tracking url in a goods screen titled with the current page title.
        AppManager.openConGoodsAct(this, mtv_title.getText().toString(), trade_url, "order_tracking",
                null, null, null, null,
                null, null, null, null, 0, 1);
    }

    @Override
    public void openTaoBaoNative(String data, String adzoneId, String taokeAppkey, String pid) {
        openAitaobaoItem(data, adzoneId, taokeAppkey, pid);
    }

    @Override
    public void onTradeAppeal(String trade_url) {
        AppManager.openConGoodsAct(this, "订单申诉", trade_url, "trade_appeal",
                null, null, null, null,
                null, null, null, null, 0, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Code 0 is the CALL_PHONE request: when granted, the presenter places the call; when
            // refused, a toast is shown.
            case 0:
                if (CommonUtils.checkGrantResults(grantResults)) {
                    mPresenter.call();
                } else {
                    Notification.showToastMsg(R.string.toast_call_permission_request_cancel);
                }
                break;
        }
    }

    /**
     * An itemId starting with "http" is opened as a page URL, any other value as an item detail
     * id; itemId must not be null.
     */
    private void openAitaobaoItem(String itemId, String adzoneId, String taokeAppkey, String pid) {
        Map<String, String> exParams = new HashMap<String, String>();
        exParams.put("isv_code", "appisvcode");

        AlibcBasePage detailPage;
        if (itemId.startsWith("http")) {
            detailPage = new AlibcPage(itemId);
        } else {
            detailPage = new AlibcDetailPage(itemId);
        }

        // OpenType.Native asks the SDK to open the native app page.
        AlibcShowParams showParams = new AlibcShowParams(OpenType.Native, false);
        AlibcTaokeParams taokeParams = new AlibcTaokeParams();

        if (!TextUtils.isEmpty(adzoneId)) {
            taokeParams.adzoneid = adzoneId;
        }

        // An explicit pid wins; otherwise the stored "aitaobaoPid" value is used, with a default
        // chosen by AppManager.isBaobaozhe().
        if (!TextUtils.isEmpty(pid)) {
            taokeParams.pid = pid;
        } else {
            if (!AppManager.isBaobaozhe()) {
                taokeParams.pid = AppManager.get("aitaobaoPid", "YOUR_AITAOBAO_PID");
            } else {
                taokeParams.pid = AppManager.get("aitaobaoPid", "YOUR_BAOBAOZHE_AITAOBAO_PID");
            }
        }
        // The current user's uid is the union id, so a current Person must exist.
        taokeParams.unionId = String.valueOf(Person.getCurPerson().getUid());

        if (!TextUtils.isEmpty(taokeAppkey)) {
            taokeParams.extraParams = new HashMap<>();
            taokeParams.extraParams.put("taokeAppkey", taokeAppkey);
        }

        // The trade outcome is delivered to mAlibcTradeCallback.
        AlibcTrade.show(this, detailPage, showParams, taokeParams, exParams, mAlibcTradeCallback);
    }

    private AlibcTradeCallback mAlibcTradeCallback = new AlibcTradeCallback() {
        @Override
        public void onTradeSuccess(AlibcTradeResult tradeResult) {
            LogUtils.e("TradeResult =" + tradeResult.toString());
            // Only payment results are handled; other result types are only logged.
            if (tradeResult.resultType == AlibcResultType.TYPEPAY) {
                //支付成功页面
                List<String> ordersList = tradeResult.payResult.paySuccessOrders;
                // Computed before merging, so it reflects only this payment. Example: paid ["A"],
                // stored ["B","C"] gives ["A","B","C"] saved under the uid key, and singleOrder
                // opens the detail page for "A".
                boolean singleOrder = ordersList.size() == 1;
                Person p = Person.getCurPerson();
                String uid = String.valueOf(p.getUid());
                String lastOrdersStr = AppManager.get(uid, null);
                if (!TextUtils.isEmpty(lastOrdersStr)) {
                    List lastOrders = JSONUtil.json2List(lastOrdersStr);
                    if (lastOrders != null) {
                        int size = lastOrders.size();
                        for (int i = 0; i < size; i++) {
                            ordersList.add(String.valueOf(lastOrders.get(i)));
                        }
                    }
                }
                String newOrdersStr = JSON.toJSONString(ordersList);
                AppManager.set(uid, newOrdersStr);
                CommonUtils.saveOrders(uid, ordersList);

                if (singleOrder) {
                    // "#" in the template is replaced with the first, newly paid order id.
                    String url = "http://h5.m.taobao.com/mlapp/odetail.html?bizOrderId=#&archive=false"
                            .replace("#", String.valueOf(ordersList.get(0)));
                    LogUtils.e("=========================");
                    AppManager.openConGoodsAct(WebAct.this, AppManager.getString(R.string.str_order_pay_success), url, "order_success", null, null, null, null, null, null, null, null, 0, 0);

                }
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            //交易失败
            LogUtils.e("AlibcTrade Error ：" + code + "错误信息 ：" + msg);
        }

    };
}
