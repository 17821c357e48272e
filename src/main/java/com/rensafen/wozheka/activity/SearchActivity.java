/*
 * Search entry screen. Either the keyboard's search action or the search icon trims the keywords,
 * rejects empty input and checks login through Person.getCurPerson. A logged-out user gets a
 * dialog: the positive button proceeds anyway, the negative one opens LoginActivity. SkipNext
 * fills a URL template from the "search_url" preference, or a built-in default, and opens
 * SearchResultAcitivity with a "goods" bundle. The tip text opens PhoneClassActivity.
 */
package com.rensafen.wozheka.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensafen.wozheka.R;
import com.rensafen.wozheka.bean.Person;
import com.rensafen.wozheka.widget.MyAlertDialog;
import com.rensafen.wozheka.widget.MyToast;

public class SearchActivity extends Activity {

	private EditText etSearch;// 搜索框
	private ImageView ivSearch;// 搜索图标
	private Button btnBack;// 返回
	private TextView tvTip;// 提示查看本机app
	/**
	 * Held in a field so its own button listeners can dismiss it.
	 */
	private MyAlertDialog alertDialog;
	/**
	 * Last submitted trimmed text. SkipNext reads it, so it must be assigned before SkipNext is
	 * called.
	 */
	private String keywords;// 关键字
	/**
	 * Template containing #uid# and #keyword# markers. It may be null until SkipNext assigns the
	 * default.
	 */
	private String initUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		btnBack = (Button) findViewById(R.id.activity_search_back);
		tvTip = (TextView) findViewById(R.id.search_tip);
		etSearch = (EditText) findViewById(R.id.activity_search_edit);
		ivSearch = (ImageView) findViewById(R.id.search_img);
		btnBack.setOnClickListener(click);
		ivSearch.setOnClickListener(click);
		tvTip.setOnClickListener(click);
		initUrl = getSharedPreferences("Users", Context.MODE_PRIVATE)
				.getString("search_url", null);
		
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							// 隐藏输入法
							InputMethodManager imm = (InputMethodManager) etSearch
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							// The keyboard is hidden using the token of whichever view currently
							// has focus.
							imm.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							
							keywords = etSearch.getText().toString().trim();
							// toString never returns null, so in practice the length check
							// decides; text of only spaces is rejected.
							if (keywords == null || keywords.length() == 0) {
								MyToast.showText(SearchActivity.this, "关键字不能为空");
								return false;
							}
							final Person p = Person
									.getCurPerson(SearchActivity.this);
							if (!p.isLogin()) {
								alertDialog = new MyAlertDialog(
										SearchActivity.this);
								// The positive listener continues without login; the negative
								// listener opens the login screen.
								alertDialog.setTitle(0);
								alertDialog.setMessageString("登录后才有返利拿喔");
								alertDialog.setLeftRightText("跳过", "登录");
								alertDialog
										.setPositiveButton(new OnClickListener() {

											@Override
											public void onClick(View arg0) {
												alertDialog.cancle_dismiss();
												// For a logged-out Person, SkipNext sends an empty
												// uid when getUid is 0.
												SkipNext(p);
											}
										});
								alertDialog
										.setNegativeButton(new OnClickListener() {

											@Override
											public void onClick(View arg0) {
												Intent intent = new Intent(
														SearchActivity.this,
														LoginActivity.class);
												startActivity(intent);
												alertDialog.cancle_dismiss();
											}
										});
							} else {
								// 直接跳转，带上uid
								SkipNext(p);
								
							}
						}
						// false is returned for every action, so the editor's default handling
						// still runs.
						return false;
					}
				});
	}

	/**
	 * Shared by the back button, search icon and tip text, dispatched by view id.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {// 处理点击事件
			switch (v.getId()) {
			case R.id.activity_search_back:
				// 隐藏输入法
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden before finishing so it does not stay over the previous
				// screen.
				imm.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				finish();
				break;

			case R.id.search_img:
				keywords = etSearch.getText().toString().trim();
				if (keywords == null || keywords.length() == 0) {
					MyToast.showText(SearchActivity.this, "关键字不能为空");
					return;
				}
				// Same flow as the keyboard search action: validate, check login, then SkipNext.
				final Person p = Person.getCurPerson(SearchActivity.this);
				if (!p.isLogin()) {
					alertDialog = new MyAlertDialog(SearchActivity.this);
					alertDialog.setTitle(0);
					alertDialog.setMessageString("登录后才有返利拿喔");
					alertDialog.setLeftRightText("跳过", "登录");
					alertDialog.setPositiveButton(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							alertDialog.cancle_dismiss();
							SkipNext(p);
						}
					});
					alertDialog.setNegativeButton(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(SearchActivity.this,
									LoginActivity.class);
							startActivity(intent);
							alertDialog.cancle_dismiss();
						}
					});
				} else {
					// 直接跳转，带上uid
					SkipNext(p);
					
				}

				break;

			case R.id.search_tip:
				Intent intent = new Intent(SearchActivity.this,
						PhoneClassActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Example: keywords "red shoes" with uid 1234 give q=red%20shoes and unid=1234 in the
	 * template. Uri.encode turns the space into %20.
	 */
	private void SkipNext(Person p){
		// Null or empty falls back to the built-in template. The default is stored in the field,
		// so later calls reuse it.
		if(TextUtils.isEmpty(initUrl)){
			initUrl="http://s8.m.taobao.com/munion/search.htm?q=#keyword#&pid=YOUR_PID_PLACEHOLDER&unid=#uid#";

		}
		String uid="";
		// A uid of 0 is treated as absent and leaves unid empty.
		if(p.getUid()!=0){
			uid=p.getUid()+"";
		}
		// String.replace substitutes every occurrence of each marker.
		String url=initUrl.replace("#uid#", uid);
		url=url.replace("#keyword#", Uri.encode(keywords));
		Intent intent = new Intent(SearchActivity.this,
				SearchResultAcitivity.class);
		Bundle bd=new Bundle();
		// These keys are read by SearchResultAcitivity: name as the title, item_url to load, and
		// type, which is not "1", so its toolbar stays visible.
		bd.putString("name", keywords);
		bd.putString("item_url", url);
		bd.putString("type", "search");
		intent.putExtra("goods", bd);
		startActivity(intent);
	}

}
