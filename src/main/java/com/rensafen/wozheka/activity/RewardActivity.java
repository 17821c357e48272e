/*
 * Shows a web page in an AdvancedWebView with a horizontal progress bar. If the intent's "goods"
 * bundle has a non-empty item_url, that URL and the bundle's name are used. Otherwise a weblogin
 * URL is built from the current Person's uid and sid. ChromeClient drives the progress bar from
 * load progress.
 */
package com.rensafen.wozheka.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.master.app.model.entity.Person;
import com.rensafen.wozheka.BaseActivity;
import com.rensafen.wozheka.R;

import im.delight.android.webview.AdvancedWebView;

/**
 * 跳转到web去抽奖
 * 
 */
public class RewardActivity extends BaseActivity {
	private AdvancedWebView webView;
	private ProgressBar mProgressDialog;
	private String loadUrl;
	/**
	 * Title used only when no usable goods bundle arrives.
	 */
	private String title = "返利抽奖";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.activity_reward);
		mProgressDialog = (ProgressBar) findViewById(R.id.activity_reward_progess);
		webView = (AdvancedWebView) findViewById(R.id.activity_reward_web);
		StringBuilder url = new StringBuilder();
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setMax(100);
		mProgressDialog.setProgress(0);
		Intent in = getIntent();
		// When a goods bundle is present, it must carry item_url and also name, because both
		// values are read with toString without a null check.
		if (in.getBundleExtra("goods") != null
				&& !TextUtils.isEmpty(in.getBundleExtra("goods").get(
						"item_url").toString())) {
			loadUrl = in.getBundleExtra("goods").get("item_url").toString();
			title = in.getBundleExtra("goods").get("name").toString();
		} else {
			Person p = Person.getCurPerson();
			// Builds the json query parameter by hand as a session object with uid and sid, plus a
			// url field naming the lottery page to open after web login.
			url.append("https://www.rebate-app.example/mapi.php?act=");
			url.append("weblogin&json={\"session\":{\"uid\":\"");
			url.append(p.getUid());
			url.append("\",\"sid\":\"");
			url.append(p.getSid());
			url.append("\"},\"url\":\"http://www.rebate-app.example/lottery/m\"}");
			loadUrl = url.toString();
		}
		setActionBarTitle(title);
		
		// Setting even an empty WebViewClient keeps link navigation inside this WebView instead of
		// handing it to another app.
		webView.setWebViewClient(new WebViewClient() {
		});
		webView.setWebChromeClient(new ChromeClient());
		webView.loadUrl(loadUrl);
		final WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	private class ChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden and the page shown. Any lower value keeps the bar visible
			// at that value.
			if (newProgress == 100) {
				webView.setVisibility(View.VISIBLE);
				mProgressDialog.setVisibility(View.INVISIBLE);
			} else {
				mProgressDialog.setVisibility(View.VISIBLE);
				mProgressDialog.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
