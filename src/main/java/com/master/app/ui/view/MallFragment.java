/*
 * Paged order list that fetches pages with RequestApi.userOrderList and shows them through
 * OrderAdapter in an XListView. setView wires the adapter, sets page state 2 and sends the first
 * request. Refresh resets page to 1, and load-more moves to the next page only while the server's
 * more flag is 1. The callbacks store the paginated counters, fill mlist and choose the list mode.
 * A refresh button built in code inside the prompt area reloads the current page.
 */
package com.master.app.ui.view;

import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.rensafen.wozheka.R;
import com.master.app.model.entity.JiBaoEntity;
import com.master.app.ui.adapter.OrderAdapter;
import com.master.common.AppManager;
import com.master.common.base.BaseFragment;
import com.master.common.https.RequestHandler;
import com.master.common.https.api.RequestApi;
import com.master.common.https.entity.HttpResponse;
import com.master.common.notification.Notification;
import com.master.common.utils.ScreenUtils;
import com.master.common.widget.Mode;
import com.master.common.widget.OnRefreshListener;
import com.master.common.widget.xlistview.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 商城
 */
public class MallFragment extends BaseFragment implements OnRefreshListener, AbsListView.OnScrollListener {

	private static final String TAG = MallFragment.class.getSimpleName();

	@BindView(R.id.lv_listview_content)
	XListView mListView;

	/**
	 * Shared with the adapter, so it is cleared and refilled in place.
	 */
	private final ArrayList<JiBaoEntity> mlist = new ArrayList<JiBaoEntity>();
	private OrderAdapter mAdapter;
	private TextView mText;

	private int total = 0; // 总数
	private int more = 0; // 是否更多 0:没有 1:更多
	private int count = 1; // 总页数
	private int page = 1; // 当前页

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(com.master.app.R.layout.fragment_listview, container, false);
	}

	@Override
	protected void setView() {

		mAdapter = new OrderAdapter(getActivity(), mlist);
		mListView.setAdapter(mAdapter);
		mListView.setMode(Mode.DISABLED); // 禁用上啦下拉,有数据后启用
		setPageState(2);

		// Text for the empty prompt shown when the server reports a total of zero.
		mtv_promt.setText(AppManager.getString(com.master.app.R.string.order_no_order));

		getData();
		initText();

	}

	/**
	 * Builds the refresh button in code and adds it to mll_promt: wrap-content size, 8 dp
	 * horizontal and 5 dp vertical padding, converted to pixels.
	 */
	private void initText() {
		int padding_left = ScreenUtils.dip2px(8.0f);
		int padding_top = ScreenUtils.dip2px(5.0f);

		mText = new TextView(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mText.setLayoutParams(params);
		mll_promt.addView(mText);
		ColorStateList color1 = mContext.getResources().getColorStateList(com.master.app.R.color.white);
		mText.setPadding(padding_left, padding_top, padding_left, padding_top);
		mText.setTextColor(color1);
		mText.setText(com.master.app.R.string.app_click_refresh);
		mText.setGravity(Gravity.CENTER);
		// This id is what lets onClick tell the button apart.
		mText.setId(com.master.app.R.id.tv_order_refresh);
		mText.setTextSize(14.0f);
		mText.setBackgroundResource(com.master.app.R.drawable.selector_button_login);
	}

	@Override
	protected void setListener() {
		mListView.setXListViewListener(this);
		mListView.setOnScrollListener(this);
		// mText exists only once setView has run initText.
		mText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.master.app.R.id.tv_order_refresh:
		case R.id.ll_container_refresh:
			setPageState(2);
			getData();
			break;
		}
	}

	@Override
	public void onRefresh() {
		// The list itself is cleared only when the page-1 response succeeds, so the old rows stay
		// if the refresh fails.
		page = 1;
		mListView.isAutoLoadMore = true;
		getData();
	}

	@Override
	public void onLoadMore() {

		// Turns to the next page only while the last response said more is 1.
		if (more == 1) {
			page++;
			getData();
		} else {
			mListView.isAutoLoadMore = false;
			mListView.onRefreshComplete();
			// The no-more toast is skipped on the first page.
			if (page > 1) {
				Notification.showToastMsg(com.master.app.R.string.str_no_more);
			}
		}
	}

	private void getData() {

		// Hides the prompt before each request; the callbacks show it again if the result is empty
		// or an error leaves no rows.
		mll_promt.setVisibility(View.GONE);
		RequestApi.userOrderList("0", "all", page, new RequestHandler() {

			@Override
			public void onSucceed(HttpResponse result) {

				total = result.paginated.total;
				more = result.paginated.more;
				count = result.paginated.count;
				// A total of 0 disables pulling and shows the prompt without touching mlist.
				if (total == 0) {
					setPageState(3);
					mll_promt.setVisibility(View.VISIBLE);
					mListView.setMode(Mode.DISABLED);
				} else {
					// A page-1 response replaces the rows, while later pages append.
					if (page == 1 && mlist.size() != 0) {
						mlist.clear();
					}
					try {
						JSONArray ja = new JSONArray(result.data);
						int len = ja.length();
						for (int i = 0; i < len; i++) {
							JiBaoEntity entity = new JiBaoEntity();
							// Entries are parsed one by one; a JSONException stops the loop, and
							// the entries already added stay.
							entity.fromJson(ja.optString(i));
							mlist.add(entity);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					mListView.onRefreshComplete();
					setPageState(1);
					mAdapter.notifyDataSetChanged();

					// One page with more 0 allows only pull-to-refresh; otherwise both directions,
					// e.g. page 3 with more 0 stays BOTH and the next load-more shows the toast.
					if (page == 1 && more == 0) {
						mListView.setMode(Mode.PULL_FROM_START);
					} else {
						mListView.setMode(Mode.BOTH);
					}
				}
			}

			@Override
			public void onError(HttpResponse result) {
				// Rolls back the page counter, e.g. a failed page 3 returns to 2, so the next
				// load-more asks for page 3 again.
				if (page > 1) {
					page--;
				}
				mListView.onRefreshComplete();
				if (mlist.size() == 0) {
					setPageState(3);
					mll_promt.setVisibility(View.VISIBLE);
				} else {
					setPageState(1);
				}
				String errorDesc = result.status.errorDesc;
				Notification.showToastMsg(errorDesc);
			}

			@Override
			public void onFailure() {
				if (page > 1) {
					page--;
				}
				// State 4 is used only when nothing has loaded yet; otherwise the rows stay with
				// state 1.
				if (mlist.size() == 0) {
					setPageState(4);
				} else {
					setPageState(1);
				}
				mListView.onRefreshComplete();
			}

		}, TAG);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Auto-loads only when scrolling has stopped at the last row and isAutoLoadMore is still
		// on.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mListView.isAutoLoadMore) {
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				onLoadMore();
			}
		}
	}

}
