/*
 * Shows a web page in a WebView, reached through a weblogin call on API_BASE_WEB_URL that carries
 * the current person's session. setView builds the URL, installs the clients and starts the load.
 * ChromeClient then drives the progress bar until the page reports 100.
 */
package com.master.app.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.rensafen.wozheka.R;
import com.master.app.model.entity.Person;
import com.master.common.AppManager;
import com.master.common.base.BaseActivity;
import com.master.common.https.api.RequestConfig;

/**
 * 返利提现
 */
public class RebateDrawAct extends BaseActivity {

    @BindView(R.id.activity_reward_progess)
    ProgressBar mProgressDialog;
    @BindView(R.id.activity_reward_web)
    WebView mWebView;

    @Override
    protected void onResume() {
        super.onResume();
        abstracrRegister();
        sendSearchBroadcast("action_show_search_dialog");
    }

    @Override
    protected int getLayoutResID() {
        return com.master.app.R.layout.activity_reward;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void setView() {
        mtv_title.setText(AppManager.getString(com.master.app.R.string.rebate_draw));
        setActivityName(RebateDrawAct.class.getSimpleName());
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgress(0);
        Person person = Person.getCurPerson();
        // The json parameter embeds the current person's uid and sid in a session object, next to
        // the page to open after login; it is built by plain string concatenation.
        String loadUrl = RequestConfig.API_BASE_WEB_URL + "weblogin&json={\"session\":{\"uid\":\"" + person.getUid() +
                "\",\"sid\":\"" + person.getSid() + "\"},\"url\":\"http://www.rebate.example/lottery/m\"}";
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new ChromeClient());
        mWebView.loadUrl(loadUrl);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    @Override
    protected void setListener() {

    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the page is shown and the bar hidden; any lower value keeps the bar visible
            // and moves it to that percentage.
            if (newProgress == 100) {
                mWebView.setVisibility(View.VISIBLE);
                mProgressDialog.setVisibility(View.INVISIBLE);
            } else {
                mProgressDialog.setVisibility(View.VISIBLE);
                mProgressDialog.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
