/*
 * Shows a paged list of the user's orders fetched from a server, switching between a loading
 * spinner, an empty-state prompt, a tap-to-retry panel and the list itself through
 * setLoadingState. onCreateView wires the list's pull-to-refresh and load-more callbacks and the
 * retry panel to getData. getData sends the session when logged in, the current page and the
 * istaobao argument, then merges the response into the list that backs the adapter. The page, more
 * and list fields are shared between the callbacks and the response handler: refresh resets page
 * to 1 so the next success clears the list, load-more advances page only after a response reported
 * more == 1, and a failed request steps page back.
 */
package com.rensafen.wozheka.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.rensafen.wozheka.R;
import com.rensafen.wozheka.adapter.OrderAdapter;
import com.rensafen.wozheka.bean.OrderBean;
import com.rensafen.wozheka.bean.Person;
import com.rensafen.wozheka.bean.ResponseBean;
import com.rensafen.wozheka.model.HttpFactory;
import com.rensafen.wozheka.model.HttpResponseCallBack;
import com.rensafen.wozheka.utils.JSONUtil;
import com.rensafen.wozheka.widget.MyToast;
import com.rensafen.wozheka.widget.RefreshListViewWidgt;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TmallOrderFragment extends Fragment {

	private RefreshListViewWidgt mListView;
	private OrderAdapter adapter;
	private LinearLayout linRefresh;
	private ProgressBar mLoadingProgressBar;
	private TextView tvNoThings;
	private List<OrderBean> list = new ArrayList<OrderBean>();
	/**
	 * total, more and count copy the pagination block of the last successful response; page is the
	 * number the next request asks for and starts at 1.
	 */
	private int total = 0, more = 0, count = 1, page = 1;
	private String istaobao;
	private final int MSG_NO_MORE = 0;// 没有更多
	/**
	 * LOADING shares the value 0 with MSG_NO_MORE, but one is only used by setLoadingState and the
	 * other only by the handler, so the two switches never meet.
	 */
	private final int LOADING = 0, NULL = 1, NORMAL = 2, NO_NET_WORK = 3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_common_listview,
				container, false);
		// Without arguments istaobao stays null and is still put into the request map under that
		// key.
		if (getArguments() != null) {
			istaobao = getArguments().getString("istaobao");
		}
		mListView = (RefreshListViewWidgt) view
				.findViewById(R.id.lv_common_body);
		linRefresh = (LinearLayout) view
				.findViewById(R.id.ll_common_list_refresh);
		mLoadingProgressBar = (ProgressBar) view
				.findViewById(R.id.common_list_loading_progressbar);
		tvNoThings = (TextView) view.findViewById(R.id.tv_common_list_promt);
		linRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setLoadingState(LOADING);
				getData();
			}
		});
		// Pull gestures stay off until the first successful response picks a mode.
		mListView.setMode(RefreshListViewWidgt.Mode.DISABLED);
		mListView.setXListViewListener(new RefreshListViewWidgt.IXListViewListener() {

			@Override
			public void onRefresh() {
				page = 1;
				getData();
			}

			@Override
			public void onLoadMore() {
				// more is 0 until a response sets it, so load-more before the first success only
				// ends the animation and shows the no-more toast.
				if (more == 1) {
					page++;
					getData();
				} else {
					handler.sendEmptyMessage(MSG_NO_MORE);
				}
			}
		});
		adapter = new OrderAdapter(getActivity(), list);
		mListView.setAdapter(adapter);
		setLoadingState(LOADING);
		getData();
		return view;
	}

	private void getData() {
		Map<String, Object> param = new HashMap<String, Object>();
		Map<String, Object> param1 = new HashMap<String, Object>();
		Map<String, Object> param2 = new HashMap<String, Object>();
		Person p = Person.getCurPerson(getActivity());
		// The session map is added only for a logged-in person; otherwise the request carries just
		// pagination and istaobao.
		if (p.isLogin()) {
			param1.put("uid", p.getUid());
			param1.put("sid", p.getSid());
			param.put("session", param1);
		}
		param2.put("page", page);
		param.put("pagination", param2);
		param.put("istaobao", istaobao);
		HttpFactory.doGet("http://www.rebate-shop.example/mapi.php?act=user_trade_list", param, 0,
				new HttpResponseCallBack<String>(getActivity()
						.getApplicationContext()) {
					@Override
					public void onResult(ResponseBean result) {
						if (result.getStatus().isSucceed()) {
							total = result.getPaginated().getTotal();
							more = result.getPaginated().getMore();
							count = result.getPaginated().getCount();
							// An empty result shows the prompt and turns pulls off, but leaves the
							// list's rows in place and does not call onRefreshComplete.
							if (total == 0) {
								setLoadingState(NULL);
								mListView.setMode(RefreshListViewWidgt.Mode.DISABLED);
							} else {
								// Page 1 means a first load or a pull-to-refresh, so old rows are
								// dropped before appending; later pages append. After two pages of
								// 10 rows, a refresh sets page to 1 and the list returns to 10
								// rows.
								if (page == 1) {
									if (list.size() != 0) {
										list.clear();
									}
								}
								List<OrderBean> tmp = JSONUtil.json2List(
										result.getData(), OrderBean.class);
								list.addAll(tmp);
								adapter.setDate(list);
								mListView.onRefreshComplete();
								setLoadingState(NORMAL);
								adapter.notifyDataSetChanged();
								// One page with nothing more allows only pull-to-refresh; every
								// other case allows both directions, so on the last of several
								// pages load-more stays on and leads to the no-more toast.
								if (page == 1 && more == 0) {
									mListView
											.setMode(RefreshListViewWidgt.Mode.PULL_FROM_START);
								} else {
									mListView.setMode(RefreshListViewWidgt.Mode.BOTH);
								}
							}
						} else {
							// On a server-reported error, rows already shown stay visible and the
							// server's error description is shown as a toast.
							if (list.size() == 0) {
								setLoadingState(NULL);
							} else {
								setLoadingState(NORMAL);
							}
							mListView.onRefreshComplete();
							String errorDesc = result.getStatus()
									.getErrorDesc();
							MyToast.showText(getActivity(), errorDesc);
						}
					}

					@Override
					public void onFailure(HttpException e, String arg1) {
						// Undoes the increment from onLoadMore so the next load-more asks for the
						// same page again; page 1 is never lowered.
						if (page > 1) page--;
						// The retry panel appears only when there is nothing on screen to keep
						// showing.
						if (list.size() == 0) {
							setLoadingState(NO_NET_WORK);
						} else {
							setLoadingState(NORMAL);
						}
						mListView.onRefreshComplete();
					}
				});
	}

	/**
	 * LOADING, NULL and NO_NET_WORK each show exactly one of the three overlay views; NORMAL hides
	 * all three so the list shows through, and other values change nothing.
	 */
	private void setLoadingState(int state) {
		switch (state) {
		case LOADING:
			tvNoThings.setVisibility(View.GONE);
			linRefresh.setVisibility(View.GONE);
			mLoadingProgressBar.setVisibility(View.VISIBLE);
			break;
		case NULL:
			tvNoThings.setVisibility(View.VISIBLE);
			linRefresh.setVisibility(View.GONE);
			mLoadingProgressBar.setVisibility(View.GONE);
			break;
		case NORMAL:
			tvNoThings.setVisibility(View.GONE);
			linRefresh.setVisibility(View.GONE);
			mLoadingProgressBar.setVisibility(View.GONE);
			break;
		case NO_NET_WORK:
			tvNoThings.setVisibility(View.GONE);
			linRefresh.setVisibility(View.VISIBLE);
			mLoadingProgressBar.setVisibility(View.GONE);
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_NO_MORE:
				mListView.onRefreshComplete();
				MyToast.showText(getActivity(), "没有更多了");
				break;
			}
		};
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts page tracking under the name "order"; onPause ends it under the same name so the
		// pair brackets the visible time.
		MobclickAgent.onPageStart("order");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("order");
	}
}
