/*
 * Web screen for the "goods" bundle passed in the intent. It loads item_url in an AdvancedWebView
 * and shows name as the title until the page reports its own title. A refresh overlay is shown
 * while loading, shows retry text on error and is hidden when a page finishes. At that point the
 * back and forward icons are redrawn to match the history. The toolbar and the hardware back key
 * navigate history, and the back key closes the screen only when no history remains. Umeng page
 * and session timing are recorded under "商品".
 */
package com.rensafen.wozheka.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensafen.wozheka.R;
import com.umeng.analytics.MobclickAgent;

import im.delight.android.webview.AdvancedWebView;

/**
 * 搜索结果界面
 * 
 */
public class SearchResultAcitivity extends Activity implements AdvancedWebView.Listener {

	private ImageView mback_btn, mforward_btn;// 后退前进按钮
	private Button mload_btn;// 加载按钮
	private AdvancedWebView webView;
	private ProgressBar mProgressDialog;
	private TextView tv_title, tvRefresh;
	private Button btn_back;
	private RelativeLayout rltRefresh;
	/**
	 * linBar is the navigation toolbar, hidden when type is "1".
	 */
	private LinearLayout linWebBack, linWebForward, linBar;
	private String itemUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extent_web);
		initview();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initview() {

		btn_back = (Button) SearchResultAcitivity.this
				.findViewById(R.id.bt_top_back);
		webView = (AdvancedWebView) SearchResultAcitivity.this
				.findViewById(R.id.base_web);
		tv_title = (TextView) SearchResultAcitivity.this
				.findViewById(R.id.tv_top_title);
		mforward_btn = (ImageView) SearchResultAcitivity.this
				.findViewById(R.id.base_web_forward_btn);
		mback_btn = (ImageView) SearchResultAcitivity.this
				.findViewById(R.id.base_web_back_btn);
		mload_btn = (Button) SearchResultAcitivity.this
				.findViewById(R.id.load_btn);
		rltRefresh = (RelativeLayout) findViewById(R.id.base_web_refresh);
		tvRefresh = (TextView) findViewById(R.id.base_web_refresh_textview);
		linWebBack = (LinearLayout) findViewById(R.id.base_web_back);
		linWebForward = (LinearLayout) findViewById(R.id.base_web_forward);
		linBar = (LinearLayout) findViewById(R.id.base_web_toolbar);
		// The reload button is always shown on this screen.
		mload_btn.setVisibility(View.VISIBLE);
		mProgressDialog = (ProgressBar) findViewById(R.id.base_web_progress);
		mload_btn.setOnClickListener(click);
		linWebBack.setOnClickListener(click);
		linWebForward.setOnClickListener(click);
		tvRefresh.setOnClickListener(click);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setMax(100);
		mProgressDialog.setProgress(0);
		// The intent must carry a goods bundle; getString returns null for any key that is
		// missing.
		Bundle bundle = getIntent().getBundleExtra("goods");
		String strTitle = bundle.getString("name");
		tv_title.setText(strTitle);
		itemUrl = bundle.getString("item_url");
		// Only type "1", matched case-insensitively, hides the toolbar. SearchActivity sends
		// "search", which keeps the toolbar.
		if (!TextUtils.isEmpty(bundle.getString("type"))) {
			String type = bundle.getString("type");
			if ("1".equalsIgnoreCase(type)) {
				linBar.setVisibility(View.GONE);
			}
		}
		
		// The inner class named WebViewClient here extends WebChromeClient and handles progress
		// and titles.
		webView.setWebChromeClient(new WebViewClient());
		// Registers this activity for the page callbacks: started, finished, error, download and
		// external request.
		webView.setListener(this, this);
		// Initial loading state: overlay visible with the retry text hidden until an error occurs.
		tvRefresh.setVisibility(View.GONE);
		rltRefresh.setVisibility(View.VISIBLE);
		webView.loadUrl(itemUrl);
		btn_back.setOnClickListener(click);
	}

	private class WebViewClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				webView.setVisibility(View.VISIBLE);
				mProgressDialog.setVisibility(View.INVISIBLE);
			} else {
				mProgressDialog.setVisibility(View.VISIBLE);
				mProgressDialog.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Empty titles are ignored, so the bundle's name stays in the title bar.
			if (!TextUtils.isEmpty(title)) {
				tv_title.setText(title);
			}
			super.onReceivedTitle(view, title);
		}
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_top_back:// 返回按钮
				SearchResultAcitivity.this.finish();
				break;
			case R.id.load_btn:// 重新加载网页动作
				webView.reload();
				break;
			case R.id.base_web_back:// 打开webview后退功能
				// Back and forward act only when the history allows; otherwise the tap does
				// nothing.
				if (webView.canGoBack()) {
					webView.goBack();
				}
				break;
			case R.id.base_web_forward:// 打开webview前进功能
				if (webView.canGoForward()) {
					webView.goForward();
				}
				break;
			// Retry returns the overlay to its loading state before reloading.
			case R.id.base_web_refresh_textview:// 刷新页面
				tvRefresh.setVisibility(View.GONE);
				rltRefresh.setVisibility(View.VISIBLE);
				webView.reload();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed. It steps back in web history, or finishes when there is
		// none.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The start and end calls must use the same page name so the analytics pair them.
		MobclickAgent.onPageStart("商品"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("商品");
		MobclickAgent.onPause(this);
	}

	/**
	 * Download and external page requests are ignored.
	 */
	@Override
	public void onDownloadRequested(String arg0, String arg1, String arg2,
			String arg3, long arg4) {

	}

	@Override
	public void onExternalPageRequest(String arg0) {

	}

	@Override
	public void onPageError(int arg0, String arg1, String arg2) {
		// Showing the retry text gives the user the tap target that triggers a reload.
		tvRefresh.setVisibility(View.VISIBLE);
		rltRefresh.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(String arg0) {
		tvRefresh.setVisibility(View.GONE);
		rltRefresh.setVisibility(View.GONE);
		// The icons switch between the enabled and plain drawables depending on whether history
		// exists in each direction.
		if (webView.canGoBack()) {
			mback_btn.setBackgroundResource(R.drawable.back_can);

		} else {
			mback_btn.setBackgroundResource(R.drawable.back);
		}

		if (webView.canGoForward()) {
			mforward_btn.setBackgroundResource(R.drawable.forward_can);

		} else {
			mforward_btn.setBackgroundResource(R.drawable.forward);
		}

	}

	@Override
	public void onPageStarted(String arg0, Bitmap arg1) {

	}

}
