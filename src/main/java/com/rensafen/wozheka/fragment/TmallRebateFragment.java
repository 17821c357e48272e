/*
 * Hosts a web view whose address comes from the "aitaobao_url" shared preference or a built-in
 * default, with the current user's id put in place of the "#uid#" placeholder. init builds and
 * loads that address; it runs in each onStart, on every "action_update_person" broadcast, and when
 * the refresh text is tapped. Link navigations to any address other than the one loaded are handed
 * to SearchResultAcitivity instead of opening in the view. Load progress drives the progress bar,
 * and the page error and finish callbacks show or hide the refresh overlay.
 */
package com.rensafen.wozheka.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.master.app.model.entity.Person;
import com.rensafen.wozheka.R;
import com.rensafen.wozheka.activity.SearchResultAcitivity;
import com.umeng.analytics.MobclickAgent;

import im.delight.android.webview.AdvancedWebView;

public class TmallRebateFragment extends Fragment implements
		AdvancedWebView.Listener {
	private TextView tvTitle;
	private Button btnBack;
	private AdvancedWebView webView;
	private ProgressBar mProgressBar;
	private TextView tvRefresh;
	private RelativeLayout rltRefresh;
	private String url;
	private String loadUrl;
	private String Title = "淘宝返利";
	private BroadcastReceiver personReceiver;

	@Override
	public void onStart() {
		super.onStart();
		// The receiver is registered here and removed in onStop, so person updates reload the page
		// only while the fragment is started.
		if (!getActivity().isFinishing()) {
			personReceiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					init();
				}
			};
			getActivity().registerReceiver(personReceiver, new IntentFilter("action_update_person"));
			// Calling init on every start reloads the page each time the fragment comes back into
			// view.
			init();
		}
		
	}

	@Override
	public void onStop() {
		super.onStop();
		// The null check covers starts that skipped registration because the activity was
		// finishing; clearing the field keeps a later onStop from unregistering twice.
		if (personReceiver != null) {
			getActivity().unregisterReceiver(personReceiver);
			personReceiver = null;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tmall_rebate, null);
		tvTitle = (TextView) view.findViewById(R.id.tv_top_title);
		btnBack = (Button) view.findViewById(R.id.bt_top_back);
		webView = (AdvancedWebView) view.findViewById(R.id.tmall_rebate_webview);
		webView.setListener(getActivity(), this);
		mProgressBar = (ProgressBar) view
				.findViewById(R.id.tmall_rebate_progress);
		tvRefresh = (TextView) view.findViewById(R.id.tmall_rebate_refresh);
		rltRefresh = (RelativeLayout) view.findViewById(R.id.rlt_refresh);
		tvRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rltRefresh.setVisibility(View.VISIBLE);
				tvRefresh.setVisibility(View.GONE);
				init();
			}
		});
		// The overlay starts visible with its retry text hidden and covers the page until
		// onPageFinished hides it.
		rltRefresh.setVisibility(View.VISIBLE);
		tvRefresh.setVisibility(View.GONE);
		// A missing preference leaves url null, and init then falls back to the default address.
		url = getActivity().getSharedPreferences("Users",
				Context.MODE_PRIVATE).getString("aitaobao_url", null);
		mProgressBar.setIndeterminate(false);
		mProgressBar.setMax(100);
		mProgressBar.setProgress(0);
		// WebViewClient here is the inner WebChromeClient subclass that drives the progress bar;
		// the platform's WebViewClient is set by its full name on the next line.
		webView.setWebChromeClient(new WebViewClient());
		webView.setWebViewClient(new android.webkit.WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean handlerValue = false;
					// Compared with loadUrl ignoring case: the entry address loads normally, and
					// any other link starts SearchResultAcitivity with name, item_url and type
					// "search" inside the "goods" bundle; returning true keeps the view on its
					// current page.
					if(!url.equalsIgnoreCase(loadUrl)){
						Intent intent = new Intent(getActivity() ,SearchResultAcitivity.class);
						Bundle bd = new Bundle();
						bd.putString("name", "淘宝返利");
						bd.putString("item_url",url);
						bd.putString("type", "search");
						intent.putExtra("goods" ,bd);
						startActivity(intent);
						handlerValue = true;
					}else{
						handlerValue = super.shouldOverrideUrlLoading(view, url);
					}
				return handlerValue;
			}
		});
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		tvTitle.setText(Title);
		btnBack.setVisibility(View.GONE);
		return view;
	}

	/**
	 * getGoBackAble and setBack let a caller step back through the web view's own history.
	 */
	public boolean getGoBackAble() {
		return webView.canGoBack();
	}

	public void setBack() {
		webView.goBack();
	}

	private void init() {
		if (url == null) {
			url = "http://ai.m.taobao.com/index.html?pid=YOUR_ALIMAMA_PID&unid=#uid#";
		}
		Person p = Person.getCurPerson();
		String uid = "";
		// A uid of 0 counts as no logged-in user and empties the placeholder: uid 1234 gives
		// "unid=1234", uid 0 gives "unid=".
		if (p.getUid() != 0) {
			uid = p.getUid() + "";
		}
		loadUrl = url.replace("#uid#", uid);
		webView.loadUrl(loadUrl);
	}

	private class WebViewClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar becomes INVISIBLE, keeping its layout space; below that it is shown
			// and set to the current value.
			if (newProgress == 100) {
				webView.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
			} else {
				mProgressBar.setVisibility(View.VISIBLE);
				mProgressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("爱淘宝");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("爱淘宝");
	}

	@Override
	public void onDownloadRequested(String arg0, String arg1, String arg2,
			String arg3, long arg4) {
		
	}

	@Override
	public void onExternalPageRequest(String arg0) {
		
	}

	@Override
	public void onPageError(int arg0, String arg1, String arg2) {
		// Showing the text on the overlay offers a retry; tapping it hides the text again and
		// calls init.
		tvRefresh.setVisibility(View.VISIBLE);
		rltRefresh.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(String arg0) {
		tvRefresh.setVisibility(View.GONE);
		rltRefresh.setVisibility(View.GONE);
	}

	@Override
	public void onPageStarted(String arg0, Bitmap arg1) {
		
	}
}
