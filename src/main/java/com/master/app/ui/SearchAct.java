/*
 * Drives the search screen: a list whose header shows hot keywords and a history title, whose rows
 * are past searches, and whose footer holds a clear button and a course hint. User input (typing,
 * the keyboard search key, the search button, history rows, hot-word tags and clipboard paste) is
 * funnelled into SearchContract.Presenter.onSearch. The presenter in turn calls the show/hide
 * methods at the bottom to fill the tags and history and to toggle the footer sections. setView
 * must run before setListener, because the header and footer views that get listeners are only
 * looked up there.
 */
package com.master.app.ui;

import android.content.ClipboardManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.rensafen.wozheka.R;
import com.master.app.contract.SearchContract;
import com.master.app.presenter.SearchPresenter;
import com.master.app.ui.adapter.SearchHistoryAdapter;
import com.master.app.ui.widget.ClearableEditText;
import com.master.app.ui.widget.PastePopupWindow;
import com.master.common.AppManager;
import com.master.common.base.BaseActivity;
import com.master.common.utils.CommonUtils;
import com.master.common.utils.KeyboardUtils;
import com.master.common.utils.ScreenUtils;
import com.master.common.widget.Mode;
import com.master.common.widget.xlistview.XListView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

/**
 * The activity itself serves as click, item-click, editor-action and text-change listener, so
 * every handler below dispatches on view id or action.
 */
public class SearchAct extends BaseActivity implements AdapterView.OnItemClickListener, TextView.OnEditorActionListener,
		ClearableEditText.OnTextChangeListener, SearchContract.View {

	@BindView(R.id.iv_coupon_back)
	ImageView miv_back;
	@BindView(R.id.et_coupon_search)
	ClearableEditText met_search;
	@BindView(R.id.tv_coupon_search)
	TextView mtv_search;
	@BindView(R.id.tv_coupon_cancel)
	TextView mtv_cancel;
	@BindView(R.id.lv_search_listview)
	XListView mlistview;

	private TextView mtv_hot;
	private View mView_hot;
	private TagFlowLayout mFlowLayout;

	private TextView mtv_history;
	/**
	 * This same list instance is handed to SearchHistoryAdapter, so history updates must change it
	 * in place rather than replace it.
	 */
	private ArrayList<String> mlist = new ArrayList<String>();
	private SearchHistoryAdapter mAdpter;// 搜索历史
	private TextView mtv_clear;
	private TextView mtv_hint;
	private ImageView miv_course;
	private TextView mtv_tip;

	private ClipboardManager mClipboardManager;
	private PastePopupWindow mPopupWindow;

	/**
	 * Created with the view at field initialisation; it gets onCreate from setView and onResume on
	 * every resume.
	 */
	private SearchContract.Presenter mPresenter = new SearchPresenter(this);

	@Override
	protected void onResume() {
		super.onResume();
		mPresenter.onResume();
	}

	@Override
	protected int getLayoutResID() {
		return com.master.app.R.layout.activity_search;
	}

	@Override
	protected void setView() {
		setActivityName(SearchAct.class.getSimpleName());
		// The header holds the hot-word title, divider, tag layout and history title; it becomes
		// part of the list so it scrolls with the history rows.
		View header = LayoutInflater.from(this).inflate(com.master.app.R.layout.view_search_header, null);
		mtv_hot = (TextView) header.findViewById(com.master.app.R.id.tv_search_header_hot);
		mView_hot = header.findViewById(com.master.app.R.id.tv_search_header_line);
		mFlowLayout = (TagFlowLayout) header.findViewById(com.master.app.R.id.tl_search_header_flowLayout);
		mtv_history = (TextView) header.findViewById(com.master.app.R.id.tv_search_header_history);
		mlistview.addHeaderView(header);

		// The footer holds the clear-history button plus the course hint, image and tip that
		// showRebateCourse and hideRebateCourse toggle.
		View mFooter = LayoutInflater.from(this).inflate(com.master.app.R.layout.view_search_footer, null);
		mtv_clear = (TextView) mFooter.findViewById(com.master.app.R.id.tv_search_footer_clear);
		mtv_hint = (TextView) mFooter.findViewById(com.master.app.R.id.tv_search_footer_hint);
		miv_course = (ImageView) mFooter.findViewById(com.master.app.R.id.iv_search_footer_course);
		mtv_tip = (TextView) mFooter.findViewById(com.master.app.R.id.tv_search_footer_tip);
		mlistview.addFooterView(mFooter);

		mlistview.setHeaderDividersEnabled(false);
		mlistview.setFooterDividersEnabled(false);
		Drawable drawable = ContextCompat.getDrawable(this, com.master.app.R.drawable.ic_search);
		int w = ScreenUtils.dip2px(20);
		// Keeps the icon's aspect ratio at a fixed width: if dip2px(20) returns 40 and the
		// drawable's minimum size is 32 wide by 36 high, h = 40 * 36 / 32 = 45. Multiplying before
		// the integer division keeps that precision.
		int h = ScreenUtils.dip2px(20) * drawable.getMinimumHeight() / drawable.getMinimumWidth();
		drawable.setBounds(0, 0, w, h);
		int padding = ScreenUtils.dip2px(7);
		met_search.setCompoundDrawablePadding(padding);
		met_search.setCompoundDrawables(drawable, null, null, null);
		met_search.setHint(com.master.app.R.string.search_tip);
		// Normal paste is turned off here; clipboard text is offered instead through the paste
		// popup shown on tapping the field.
		CommonUtils.disablePaste(met_search);
		mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

		mAdpter = new SearchHistoryAdapter(this, mlist);
		mlistview.setMode(Mode.DISABLED);
		mlistview.setAdapter(mAdpter);

		// Called only after the adapter is attached, so history the presenter delivers has a list
		// to show in.
		mPresenter.onCreate(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("keywords")) {
			String keywords = bundle.getString("keywords");
			String auto = bundle.getString("auto");
			// A "keywords" extra starts a search only together with a non-empty "auto" extra, and
			// then goes through the two-argument onSearch; otherwise the extra is ignored.
			if (!TextUtils.isEmpty(auto)) {
				mPresenter.onSearch(keywords, auto);
			}
		}
	}

	@Override
	protected void setListener() {
		miv_back.setOnClickListener(this);

		met_search.setOnClickListener(this);
		met_search.setOnEditorActionListener(this);
		met_search.setOnTextChangeListener(this);

		mtv_search.setOnClickListener(this);
		mtv_cancel.setOnClickListener(this);

		mtv_clear.setOnClickListener(this);
		mtv_tip.setOnClickListener(this);
		mlistview.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Tapping the field builds the popup once and reuses it later, and shows it below the
		// field only when the clipboard holds non-empty text.
		if (v.getId() == R.id.et_coupon_search) {
			if (mPopupWindow == null) {
				mPopupWindow = new PastePopupWindow(this, this);
			}
			if (mClipboardManager.getText() != null
					&& !TextUtils.isEmpty(mClipboardManager.getText().toString())) {
				mPopupWindow.showAsDropDown(met_search);
			}
		} else {
			// Every other click first hides the soft keyboard, before finishing, searching or
			// leaving the screen.
			KeyboardUtils.hideSoftInput(this);
			switch (v.getId()) {
			case R.id.iv_coupon_back:
			case R.id.tv_coupon_cancel:
				finish();
				break;
			case R.id.tv_coupon_search:
				// No emptiness check here; afterTextChanged shows this button only while the
				// trimmed text is non-empty.
				String keywords = met_search.getText().toString().trim();
				mPresenter.onSearch(keywords);
				break;
			case R.id.iv_paste_src:
				// Searches with the trimmed clipboard text when there is any, then dismisses the
				// popup whether or not a search started.
				if (mClipboardManager.getText() != null) {
					String text = mClipboardManager.getText().toString().trim();
					if (!TextUtils.isEmpty(text)) {
						mPresenter.onSearch(text);
					}
				}
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				break;
			case com.master.app.R.id.tv_search_footer_clear:// 清除
				mPresenter.onClearHistory();
				break;
			case com.master.app.R.id.tv_search_footer_tip:
				Bundle bundle = new Bundle();
				// Opens the guide page in WebAct, passing its address under the "url" key.
				bundle.putString("url", AppManager.getString(com.master.app.R.string.url_guide));
				startIntent(WebAct.class, bundle);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		try {
			// A null item, such as one from a row without a String, fails the emptiness check and
			// starts nothing; a non-String item throws ClassCastException, which is printed and
			// swallowed.
			String keywords = (String) adapterView.getAdapter().getItem(position);
			if (!TextUtils.isEmpty(keywords)) {
				mPresenter.onSearch(keywords);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard's search action is handled, and blank input is ignored.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			KeyboardUtils.hideSoftInput(this);
			String keywords = met_search.getText().toString().trim();
			if (!TextUtils.isEmpty(keywords)) {
				mPresenter.onSearch(keywords);
			}
		}
		// Returning false leaves the event unconsumed, so the default editor handling still runs.
		return false;
	}

	// **********************输入监听********************************
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {// 搜索按钮显示隐藏
		// Exactly one of cancel and search is visible: cancel while the trimmed text is empty,
		// search otherwise.
		String str = met_search.getText().toString().trim();
		if (TextUtils.isEmpty(str)) {
			mtv_cancel.setVisibility(View.VISIBLE);
			mtv_search.setVisibility(View.GONE);
		} else {
			mtv_cancel.setVisibility(View.GONE);
			mtv_search.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showSearchText(String text) {
		met_search.setText(text);
		// Moves the cursor to the end of the new text; text must not be null, because its length
		// is read.
		met_search.setSelection(text.length());
	}

	@Override
	public void showSearchWords(final ArrayList<String> list) {
		// The list is final so that the tag click listener can map a tapped position back to its
		// keyword.
		mFlowLayout.setAdapter(new TagAdapter<String>(list) {

			@Override
			public View getView(FlowLayout parent, int position, String s) {
				// Inflated with attachToRoot false, so the tag layout itself adds each returned
				// view.
				TextView tv = (TextView) LayoutInflater.from(SearchAct.this).inflate(
						com.master.app.R.layout.view_search_keyword_textview, mFlowLayout, false);
				tv.setText(s);
				return tv;
			}
		});
		mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				String keywords = list.get(position);
				mPresenter.onSearch(keywords);
				return false;
			}
		});
	}

	@Override
	public void showNoSearchWords() {
		// Hides the whole hot-word section of the header; nothing in this class shows it again.
		mtv_hot.setVisibility(View.GONE);
		mView_hot.setVisibility(View.GONE);
		mFlowLayout.setVisibility(View.GONE);
	}

	@Override
	public void showSearchHistory(ArrayList<String> list) {
		// Replaces the contents in place and notifies the adapter, which holds the same list
		// instance.
		mlist.clear();
		mlist.addAll(list);
		mAdpter.notifyDataSetChanged();

		mtv_history.setVisibility(View.VISIBLE);
		mtv_clear.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideSearchHistory() {
		// Empties the shared list and hides the history title and clear button together.
		mlist.clear();
		mAdpter.notifyDataSetChanged();

		mtv_history.setVisibility(View.GONE);
		mtv_clear.setVisibility(View.GONE);
	}

	@Override
	public void showRebateCourse() {
		// The history title and clear button are hidden here; the footer hint, course image
		// and tip are shown.
		mtv_hint.setVisibility(View.VISIBLE);
		miv_course.setVisibility(View.VISIBLE);
		mtv_tip.setVisibility(View.VISIBLE);

		mtv_history.setVisibility(View.GONE);
		mtv_clear.setVisibility(View.GONE);
	}

	@Override
	public void hideRebateCourse() {
		// Also hides the history title and clear button, which come back only through
		// showSearchHistory.
		mtv_hint.setVisibility(View.GONE);
		miv_course.setVisibility(View.GONE);
		mtv_tip.setVisibility(View.GONE);

		mtv_history.setVisibility(View.GONE);
		mtv_clear.setVisibility(View.GONE);
	}
}
