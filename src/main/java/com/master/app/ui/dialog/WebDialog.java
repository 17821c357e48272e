/*
 * Shows web content in a centered Android Dialog whose WebView is sized from the screen width, and
 * acts as the view side of WebViewContract for a WebViewPresenter. The constructor builds the
 * dialog and WebView first, then the presenter, then configures the WebView, because that setup
 * registers the presenter as the page's "app" JavaScript object. Page JavaScript reaches the
 * presenter, which calls back here to run scripts, open activities, toggle the host's loading
 * dialog or close the dialog. Followed links open in WebAct unless they already end in "#isself".
 */
package com.master.app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.master.app.R;
import com.master.app.contract.WebViewContract;
import com.master.app.model.entity.Person;
import com.master.app.presenter.WebViewPresenter;
import com.master.app.ui.WebAct;
import com.master.common.AppManager;
import com.master.common.base.BaseActivity;
import com.master.common.utils.DeviceUtils;
import com.master.common.utils.ScreenUtils;

import java.util.HashMap;

public class WebDialog implements WebViewContract.View {

    private Dialog mDialog;
    private Context mContext;
    private WebView mWebView;
    private WebViewPresenter mPresenter;

    public WebDialog(Context context) {
        this.mContext = context;
        initView(context);
        mPresenter = new WebViewPresenter(this);
        initWebView();
    }

    private void initView(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is 90% of the screen width plus 20 px, and each side margin is a quarter of 10%
        // of the width. On a 1080 px wide screen that gives a height of 972 + 20 = 992 and margins
        // of 108 / 4 = 27.
        int height = (int) (ScreenUtils.getScreenWidth() * 0.9) + 20;
        params.height = height;
        int margin = (int) (ScreenUtils.getScreenWidth() * 0.1) / 4;
        params.leftMargin = margin;
        params.rightMargin = margin;
        // 初始化内容view
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(params);
        layout.setBackgroundResource(R.color.white_transparent);
        mWebView = new WebView(context);
        // The same params object sizes both the container and the WebView, so the WebView gets
        // that height and those margins too.
        layout.addView(mWebView, params);
        mDialog = new Dialog(mContext);
        mDialog.setContentView(layout);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.shape_dialog_transparent_bg);
            window.setBackgroundDrawable(drawable);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // A software layer is set only on API level 12 and later; older versions skip the call.
        if (Build.VERSION.SDK_INT > 11) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself, and true means this
                // handler took it. An empty URL or one ending in "#isself" loads in place. Any
                // other URL, such as "page.html", leaves the current page as it is and opens
                // WebAct with "page.html#isself" and type 4.
                boolean isDeal = false;
                if (!TextUtils.isEmpty(url)) {
                    if (url.endsWith("#isself")) {
                        isDeal = false;
                    } else {
                        Bundle bundle = new Bundle();
                        url += "#isself";
                        bundle.putString("url", url);
                        bundle.putInt("type", 4);
                        startIntent(WebAct.class, bundle);
                        isDeal = true;
                    }
                }
                return isDeal;
            }
        });

        // The presenter gets its context before it is exposed to page JavaScript as window.app.
        mPresenter.setContext(mContext);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.addJavascriptInterface(mPresenter, "app");
        mWebView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white_transparent));
        WebSettings webSettings = mWebView.getSettings();
        String ua = webSettings.getUserAgentString();
        // The default user agent is extended with a suffix carrying the app's version code.
        ua += "; Xiushe_android/" + DeviceUtils.getVersionCode();
        webSettings.setUserAgentString(ua);
        webSettings.setJavaScriptEnabled(true);
        // Pages are always fetched from the network, never from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    // 设置数据
    public void setLoadData(String html) {
        if (!TextUtils.isEmpty(html)) {
            // A null base URL makes relative links resolve against about:blank. Null or empty html
            // leaves the current page unchanged.
            mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
    }

    //加载浏览器
    public void loadUrl(String url) {
        HashMap<String, String> extraHeaders = new HashMap<String, String>();
        // A null or empty url loads nothing. Logged-in users send User-Session as JSON, so sid
        // "ab12" and uid 7 give {"sid":"ab12","uid":"7"}. Otherwise the header is the literal
        // "no-login".
        if (!TextUtils.isEmpty(url)) {
            if (Person.isLogin()) {
                Person user = Person.getCurPerson();
                String sid = "{\"sid\":\"" + user.getSid() + "\",";
                String uid = "\"uid\":\"" + user.getUid() + "\"}";
                String str = sid + uid;
                extraHeaders.put("User-Session", str);
            } else {
                String str = "no-login";
                extraHeaders.put("User-Session", str);
            }
            // User-Screen is "width,height" in pixels, such as "1080,1920". The remaining headers
            // come from DeviceUtils and a target string resource.
            String resolution = ScreenUtils.getScreenWidth() + "," + ScreenUtils.getScreenHeight();
            extraHeaders.put("User-Screen", resolution);
            extraHeaders.put("Device-Id", DeviceUtils.getDeviceId());
            extraHeaders.put("version", DeviceUtils.getVersion());
            extraHeaders.put("Code", "" + DeviceUtils.getVersionCode());
            extraHeaders.put("target", AppManager.getString(R.string.app_target));

            mWebView.loadUrl(url, extraHeaders);
        }
    }

    // 设置触摸返回
    public void setCancelable(boolean flag) {
        // flag decides only whether the back key cancels the dialog; touching outside never
        // dismisses it, whatever flag is.
        if (mDialog != null) {
            mDialog.setCancelable(flag);
            mDialog.setCanceledOnTouchOutside(false);
        }
    }

    // 判断是否显示
    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    // 显示
    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    // 移除
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void closeActivity() {
    }

    @Override
    public void onLoading() {
        // The loading dialog belongs to the host activity, so nothing is shown when the context is
        // not a BaseActivity.
        if(mContext instanceof BaseActivity){
            BaseActivity act = (BaseActivity) mContext;
            act.createDlg();
        }
    }

    @Override
    public void onComplete() {
        if(mContext instanceof BaseActivity) {
            BaseActivity act = (BaseActivity) mContext;
            // A finishing activity is not asked to close its loading dialog.
            if (!act.isFinishing()) {
                act.closeDlg();
            }
        }
    }

    @Override
    public void onReload(String url) {
        // The URL opens in WebAct without a type extra, and this dialog is dismissed afterwards.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        startIntent(WebAct.class, bundle);
        dismiss();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void loadJs(String str) {
        String url = "javascript:share_success()";
        mWebView.loadUrl(url);
    }

    @Override
    public void executeJs(String url) {
        // The string goes straight to loadUrl, so a "javascript:" URL runs script in the current
        // page.
        mWebView.loadUrl(url);
    }

    @Override
    public void onOrderTracking(String url) {
    }

    @Override
    public void closeSelf() {
    }

    @Override
    public void closeDialog() {
        // The presenter is torn down before the dialog is hidden.
        mPresenter.onDestroy();
        dismiss();
    }

    @Override
    public void onTradeAppeal(String url) {
    }

    @Override
    public boolean requestPermission() {
        return false;
    }

    @Override
    public boolean requestReadSdKaPermission() {
        return true;
    }

    @Override
    public void openTaoBaoNative(String data, String adzoneId, String taokeAppkey, String pid) {
    }

    @Override
    public void startIntent(Class<?> cls) {
        Intent intent = new Intent(mContext, cls);
        mContext.startActivity(intent);
    }

    @Override
    public void startIntent(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        if(bundle!=null){
            intent.putExtras(bundle);
        }
        mContext.startActivity(intent);
    }

    @Override
    public void createDlg() {
    }

    @Override
    public void closeDlg() {
    }
}
