/*
 * Bottom sheet that loads a coupon page in an AdvancedWebView created in code, shows a rebate hint
 * and commission beside it, and closes itself once the page reports success. initView builds the
 * web view, so setUrl does nothing until initView has run. After each page finishes, injected
 * JavaScript polls the body text every 1.5 seconds; when it finds either of two phrases it
 * navigates to a pseudo URL containing window.app.close, which shouldOverrideUrlLoading catches to
 * dismiss the dialog. On API 21 and up, requests whose URL contains STR_WEB_URL or
 * STR_WEB_SMB_CONFIG are answered with an empty HTML body instead of being fetched.
 */
package com.master.app.ui.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.auth.third.core.util.CommonUtils;
import com.master.app.R;
import com.master.app.model.entity.SortEntity;
import com.master.common.AppManager;
import com.master.common.dialog.BaseDialog;
import com.master.common.utils.ScreenUtils;

import im.delight.android.webview.AdvancedWebView;

import java.io.ByteArrayInputStream;

/**
 * Desc: webview显示优惠券领取的弹出窗口
 */
public class CouponWebDialog extends BaseDialog {
    /**
     * Matched as a substring anywhere in a request URL, not only against the host.
     */
    public static final String STR_WEB_SMB_CONFIG = "smbConfig";
    private static final String STR_WEB_URL = "huodong.m.taobao.com";

    private LinearLayout mll_container;

    private AdvancedWebView mWebView;

    private TextView mtv_info;
    private TextView mtv_rebate;

    public CouponWebDialog(Context context) {
        super(context);
    }

    @Override
    protected void initDialog() {
        int width = ScreenUtils.getScreenWidth();
        setWidth(width);
        setContentView(R.layout.view_dialog_web_coupon);
        setGravity(Gravity.BOTTOM);
        setAnimation(R.style.Dialog_Anim_Up);
        mDialog.setCanceledOnTouchOutside(true);
    }

    private void initWebView() {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        param.weight = 1;
        mWebView = new AdvancedWebView(mContext);
        mll_container.addView(mWebView, param);
        WebSettings webSettings = mWebView.getSettings();
        //判断网络
        if (CommonUtils.isNetworkAvailable()) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        //是否加载图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
            mWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
            mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }
        webSettings.setUseWideViewPort(false);
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        //滚动条覆盖在内容之上
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    @Override
    public void initView() {
        mll_container = (LinearLayout) mDialog.findViewById(R.id.mll_container);
        mtv_info = (TextView) mDialog.findViewById(R.id.tv_info_dialog_web_coupon);
        mtv_rebate = (TextView) mDialog.findViewById(R.id.tv_rebate_dialog_web_coupon);

        // Must run after mll_container is found, because initWebView adds the new web view to it.
        initWebView();
    }

    @Override
    public void setListener() {

    }

    /**
     * 设置网址
     */
    public void setUrl(String url) {
        // Ignored when the web view has not been built yet or the URL is null or empty.
        if (null != mWebView && !TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * 设置优惠券信息
     */
    public void setInfo(SortEntity entity) {
        if (null == entity) {
            return;
        }

        if (null != mtv_info) {
            String info = AppManager.getString(R.string.str_rebate_hint);
            // A coupon_info that is null, empty or "0" counts as no coupon and shows the plain
            // hint with its first 12 characters at 13 dp.
            if (TextUtils.isEmpty(entity.coupon_info) || entity.coupon_info.equalsIgnoreCase("0")) {
                SpannableString span = new SpannableString(info);
                span.setSpan(new AbsoluteSizeSpan(ScreenUtils.dip2px(13)), 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mtv_info.setText(span);
            } else {
                String str = entity.coupon_info;
                str = "领券减" + str + "元";
                info = str + "\n" + AppManager.getString(R.string.str_rebate_hint_have_coupon);

                Spannable span = new SpannableString(info);
                // For coupon_info "20", str has 6 characters, so 0 to 6 gets 10 dp; the 11 dp span
                // starts at 7, skipping the newline, and runs to the end.
                span.setSpan(new AbsoluteSizeSpan(ScreenUtils.dip2px(10)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new AbsoluteSizeSpan(ScreenUtils.dip2px(11)), str.length() + 1, info.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mtv_info.setText(span);
            }
        }

        // 佣金
        if (null != mtv_rebate) {
            Drawable dr = ContextCompat.getDrawable(mContext, R.drawable.ic_rebate);
            // Icon bounds are half the drawable's minimum size, e.g. 40 by 40 becomes 20 by 20,
            // unlike the fixed 20 dp used in CouponDialog.
            int drw = (int) (dr.getMinimumWidth() * 0.5);
            int drh = (int) (dr.getMinimumHeight() * 0.5);
            dr.setBounds(0, 0, drw, drh);
            int padding = ScreenUtils.dip2px(5);
            mtv_rebate.setCompoundDrawablePadding(padding);
            mtv_rebate.setCompoundDrawables(dr, null, null, null);

            if (!TextUtils.isEmpty(entity.commission)) {
                mtv_rebate.setText(entity.commission);
            }
        }
    }

    /**
     * 优惠券领取页面加载js
     */
    private class MyWebViewClient extends WebViewClient {

        /**
         * This overload is only called on Lollipop and later, so earlier versions load every
         * request normally.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // Requests matching neither marker go through the default handling and load normally.
            if (TextUtils.isEmpty(url) || (!(url.contains(STR_WEB_URL) || url.contains(STR_WEB_SMB_CONFIG)))) {
                return super.shouldInterceptRequest(view, request);
            }
            // Matching requests get an empty text/html response, so their content never reaches
            // the page.
            return new WebResourceResponse(
                    "text/html",
                    "UTF-8",
                    new ByteArrayInputStream("".getBytes())
            );
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Reverses the pre-KitKat setting from initWebView once the page has finished.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
            // Injects a chk function that reschedules itself every 1500 ms until the body text
            // contains one of the two phrases, then sets location.href to a string containing
            // window.app.close; it is injected again on every finished page.
            mWebView.loadUrl("javascript:function chk(){" +
                    "var txt=document.getElementsByTagName('body')[0].innerText;" +
                    "if(txt.indexOf('领取成功') != -1||txt.indexOf('领过') != -1){" +
                    "location.href='window.app.close(0)';return;" +
                    "}" +
                    "setTimeout('chk()',1500);" +
                    "}" +
                    "setTimeout('chk()',1500);");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The close marker from the injected script dismisses the dialog; it has no http
            // prefix, so the next check also stops the WebView from trying to load it.
            if (url != null && url.contains("window.app.close")) {
                dismissDialog();
            }
            // Returning true keeps the WebView from loading null or non-http(s) URLs; only http
            // and https reach the default behaviour.
            if (url == null || !url.startsWith("http://") && !url.startsWith("https://")) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
