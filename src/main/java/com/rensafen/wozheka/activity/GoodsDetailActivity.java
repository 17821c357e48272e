/*
 * Shows a goods page in an AdvancedWebView, taking its title, URL, id and type from the "goods"
 * bundle of the starting intent. Before loading, stored HTTP cookies are copied into the WebView
 * cookie manager. Page callbacks then track the current URL, tint the back and forward icons,
 * drive the progress bar and show or hide the refresh overlay. When no id is given, each finished
 * page gets a script that hides or closes a banner. With type "login", the page can call
 * app.login, which returns its values as result 200 only if the current page shares the item URL's
 * host; the top back button returns 201 instead.
 */
package com.rensafen.wozheka.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.PreferencesCookieStore;
import com.rensafen.wozheka.MyApplication;
import com.rensafen.wozheka.R;
import com.rensafen.wozheka.model.ActivityTaskManager;
import com.umeng.analytics.MobclickAgent;

import im.delight.android.webview.AdvancedWebView;

import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * 商品详情页面
 */
public class GoodsDetailActivity extends Activity implements AdvancedWebView.Listener{
	
	private TextView tv_title;
	private Button btn_back;
	private AdvancedWebView webView;
	private ProgressBar mProgressDialog;
	private ImageView mback_btn;
	private ImageView mforward_btn;
	private TextView tvRefresh;
	private RelativeLayout rltRefresh;
	
	private LinearLayout mlinBottonBar;
	private LinearLayout linWebBack;
	private LinearLayout linWebForward;
	private Button mload_btn;
	private ActivityTaskManager manager;
	
	private String itemUrl;
	private String id;
	private String type = null;
	/**
	 * Written by the WebViewClient on the UI thread and read from the JavaScript bridge thread in
	 * login, hence volatile.
	 */
	private volatile String pageUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tmall_details);
		manager = ActivityTaskManager.getInstance();
		initview();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initview() {
		btn_back = (Button) findViewById(R.id.bt_top_back);
		webView = (AdvancedWebView) findViewById(R.id.activity_tmall_web);
		tv_title = (TextView) findViewById(R.id.tv_top_title);
		mforward_btn = (ImageView) findViewById(R.id.forward_btn);
		linWebBack= (LinearLayout) findViewById(R.id.tmall_back);
		linWebForward= (LinearLayout) findViewById(R.id.tmall_forward);
		mlinBottonBar= (LinearLayout) findViewById(R.id.tmall_toolbar);
		tvRefresh = (TextView) findViewById(R.id.tmall_refresh_textview);
		rltRefresh = (RelativeLayout) findViewById(R.id.tmall_refresh);
		mback_btn= (ImageView)findViewById(R.id.back_btn);
		mload_btn= (Button) findViewById(R.id.load_btn);
		mload_btn.setVisibility(View.VISIBLE);
		mProgressDialog = (ProgressBar) findViewById(R.id.web_progress);
		mload_btn.setOnClickListener(click);
		linWebBack.setOnClickListener(click);
		linWebForward.setOnClickListener(click);
		
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setMax(100);
		mProgressDialog.setProgress(0);
		// The bundle must be present; name, item_url, id and type may each be absent, and an
		// absent type or id selects the non-login, script-injecting path.
		Bundle bundle = getIntent().getBundleExtra("goods");
		String strTitle = bundle.getString("name");
		tv_title.setText(strTitle);
		itemUrl = bundle.getString("item_url");
		id = bundle.getString("id");
		type = bundle.getString("type");
		
		webView.setListener(GoodsDetailActivity.this, GoodsDetailActivity.this);
		webView.setWebViewClient(new android.webkit.WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Recording the URL at start as well as at finish means login checks the page
				// being loaded, not the one before it.
				pageUrl = url;
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				pageUrl = url;
				// Icons are refreshed only here, after the history has been updated for the
				// finished page.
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
				super.onPageFinished(view, url);
				// Pages opened with an id skip the injected script.
				if (TextUtils.isEmpty(id)) {
				//私有定义在广告页上点关闭按钮的脚本内容
				String wholeJS = "var script = document.createElement('script');"
				        + "script.type = 'text/javascript';"
				        + "script.text = \""
				        + "var loopCnt=0;"
				        + "function checkTip(){"
				        + "var isFind = 0;"
				            + "loopCnt++;"
				            + "var tags=document.getElementsByTagName('DIV');"
				            + "if(tags.length == 0){"
				                + "setTimeout('checkTip()',200);"
				                + "return;"
				            + "}"
				            + "for(var i=0;i < tags.length; i++){"
				              + "   if(tags[i].className == 'mui-bottom-smart-banner'){"
				              + "       isFind = 1;"
				                  + "       tags[i].style.display='none';"
				              + "   }"
				            + "}"
				            + "if(isFind == 0 && tags[tags.length-1].innerHTML.indexOf('立即查看') > 0){"
				            	+ "var tagId = tags[tags.length-1].id;"
					            + "isFind=1;"
					            + "var ev = document.createEvent('MouseEvents');"
					            + "ev.initMouseEvent("
					               + "'click', true, true, window, 1, 0, 0, 0, 0, false, false, false, false, 0, null);"
					            + "   document.getElementById(tagId+'-close').dispatchEvent(ev);"
				            + "}"
				            + "if(isFind == 0 && loopCnt < 50){"
				                + "setTimeout('checkTip()',200);"
				            + "}"
				        + "}"
				    + "\";"
				    + "document.getElementsByTagName('head')[0].appendChild(script);"
				    
				    + "setTimeout('checkTip()',300);";
				    
				// The script adds checkTip to the page head and first runs it after 300 ms. Each
				// run hides every DIV with class mui-bottom-smart-banner; if none is found and the
				// last DIV's HTML contains 立即查看 past its first character, it clicks the element
				// whose id is that DIV's id plus -close. Without a match it retries every 200 ms
				// until 50 runs, and while the page has no DIV it retries without the count check.
				webView.loadUrl("javascript:" + wholeJS);
				}
			}
		});
		// The chrome client named WebViewClient here is the inner WebChromeClient subclass below,
		// not android.webkit.WebViewClient.
		webView.setWebChromeClient(new WebViewClient());
		WebSettings settings = webView.getSettings();
		
		// Cookies are copied before the first loadUrl so the initial request can carry them.
		synCookies(GoodsDetailActivity.this,"http://www.shop.example");
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("login")) {
			// The bridge is exposed to page script as window.app only in login mode, and the
			// toolbar is hidden there.
			webView.addJavascriptInterface(new scriptInterface(GoodsDetailActivity.this), "app");
			mlinBottonBar.setVisibility(View.GONE);
		}
		// The refresh overlay starts visible with its text hidden; onPageFinished hides both and
		// onPageError reveals both.
		tvRefresh.setVisibility(View.GONE);
		rltRefresh.setVisibility(View.VISIBLE);
		//刷新按钮
		tvRefresh.setOnClickListener(click);
		
		webView.loadUrl(itemUrl);
		btn_back.setOnClickListener(click);
	}
	
	private class WebViewClient extends WebChromeClient {
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the WebView is made visible and the bar hidden; any lower value shows the bar
			// at that percentage of its max of 100.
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
	
	//事件监听
	View.OnClickListener click = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_top_back:
				// Login mode returns 201 with an empty intent; otherwise the screen just closes
				// when a task named 主页 is already tracked, and goMain brings the main screen
				// forward when it is not.
				if (type!=null&&type.equalsIgnoreCase("login")) {
					Intent intent = new Intent();
					setResult(201, intent);
					finish();
				} else if(manager.containsName("主页")){
					finish();
				}else{
					goMain();
				}
				break;
			case R.id.load_btn:
				webView.reload();
				break;
			case R.id.tmall_back:
				if (webView.canGoBack()) {
					webView.goBack();
				}
				break;
			case R.id.tmall_forward:
				if (webView.canGoForward()) {
					webView.goForward();
				}
				break;
			case R.id.tmall_refresh_textview:
				tvRefresh.setVisibility(View.GONE);
				webView.reload();
				break;
			}
		}
	};
	
	/**
	 * Reads cookies from the xUtils preference store and writes each as name=value; domain=d for
	 * the given url, so a cookie sid=abc with domain .shop.example becomes sid=abc;
	 * domain=.shop.example.
	 */
	public static void synCookies(Context context, final String url) {
		PreferencesCookieStore cookieStore = new PreferencesCookieStore(MyApplication.getInstance());
		CookieSyncManager.createInstance(context);
		final CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		final List<Cookie> cookies = cookieStore.getCookies();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Removal runs asynchronously here, so the stored cookies are written again once it ends.
			cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
				@Override
				public void onReceiveValue(Boolean value) {
					if (cookies != null) {
						for (Cookie cookie : cookies) {
							cookieManager.setCookie(url, cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain());
						}
					}
					cookieManager.flush();
				}
			});
		} else {
			cookieManager.removeSessionCookie();
		}
		// These writes run right away on every version; on newer ones the callback above writes
		// the same set again after removal completes.
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				String cookieString = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();
				cookieManager.setCookie(url, cookieString);
			}
		}
		// CookieSyncManager.createInstance above is needed before this getInstance call.
		CookieSyncManager.getInstance().sync();
	}
	
	private boolean isItemHost(String url) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(itemUrl)) {
			return false;
		}
		String pageHost = Uri.parse(url).getHost();
		String itemHost = Uri.parse(itemUrl).getHost();
		return pageHost != null && pageHost.equalsIgnoreCase(itemHost);
	}
	
	private void goMain(){
		Intent intent = new Intent(this, MainActivity.class);
		// REORDER_TO_FRONT brings an existing MainActivity instance forward instead of stacking a
		// new one; this activity is not finished.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
	/** 捕捉回退按钮
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back walks the WebView history first and closes only at its start, without the
		// result codes the top back button sets.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
		return true;
	}
	
	@Override
	public void onResume() {
	  super.onResume();
	  MobclickAgent.onPageStart("商品");
	  MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("商品");
	    MobclickAgent.onPause(this);
	}
	
	@Override
	public void onPageStarted(String url, Bitmap favicon) {
		
	}

	@Override
	public void onPageFinished(String url) {
		// Success hides the refresh overlay and its text; an error shows both so the user can tap
		// tvRefresh to reload.
		tvRefresh.setVisibility(View.GONE);
		rltRefresh.setVisibility(View.GONE);
	}

	@Override
	public void onPageError(int errorCode, String description, String failingUrl) {
		tvRefresh.setVisibility(View.VISIBLE);
		rltRefresh.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
		
	}

	@Override
	public void onExternalPageRequest(String url) {
		
	}
	
	class scriptInterface {
		private Context context;
		
		public scriptInterface(Context context) {
			this.context = context;
		}
		
		@JavascriptInterface
		public void login(String openid,String openname,String opentype) {
			// The host check uses pageUrl, so calls made while a page on another host is shown
			// return without a result.
			if (!isItemHost(pageUrl)) {
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("openid", openid);
			intent.putExtra("opentype", opentype);
			intent.putExtra("openname", openname);
			// Code 200 carries the three values under openid, opentype and openname; the top back
			// button's 201 marks a login left without them.
			setResult(200, intent);
			finish();
		}
		
	}

	
}
