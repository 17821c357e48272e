/*
 * Loads a server-side paged list of outgoing messages into a pull-to-refresh list. onCreateView
 * wires the views and listeners and makes the first request. A refresh resets page to 1, and
 * load-more advances page only when the last successful response set more to 1. getData sends the
 * session (when logged in) and the page number, and its callback replaces or extends list, updates
 * the shared total/more/page state, and sets the list mode and which status view is shown through
 * setLoadingState.
 */
package com.rensafen.wozheka.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.rensafen.wozheka.R;
import com.master.app.ui.adapter.MessageAdapter;
import com.rensafen.wozheka.bean.MsgItemBean;
import com.rensafen.wozheka.bean.Person;
import com.rensafen.wozheka.bean.ResponseBean;
import com.rensafen.wozheka.model.HttpFactory;
import com.rensafen.wozheka.model.HttpResponseCallBack;
import com.rensafen.wozheka.utils.JSONUtil;
import com.rensafen.wozheka.widget.MyToast;
import com.rensafen.wozheka.widget.RefreshListViewWidgt;
import com.rensafen.wozheka.widget.RefreshListViewWidgt.IXListViewListener;
import com.rensafen.wozheka.widget.RefreshListViewWidgt.Mode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageOutBoxFragment extends Fragment {

	private MessageAdapter mAdapter;
	/**
	 * The one list the adapter displays; it is cleared when page 1 arrives and extended for each
	 * later page, then handed back to the adapter.
	 */
	private List<MsgItemBean> list = new ArrayList<MsgItemBean>();
	private RefreshListViewWidgt mListView;
	private ProgressBar mLoadingProgressBar;
	private LinearLayout linRefresh;
	private TextView tvNoThings;
	/**
	 * total and more are copied from the paginated block of each successful response; more starts
	 * at 0, so load-more does nothing but warn until a response says otherwise.
	 */
	private int total = 0;
	private int more = 0;
	private int count=1;
	/**
	 * Page number of the request in flight or last made; onFailure rolls it back.
	 */
	private int page = 1;

	/**
	 * Shares the value 0 with LOADING without conflict, because one goes to the handler switch and
	 * the other to setLoadingState.
	 */
	private final int MSG_NO_MORE = 0x00;

	/**
	 * States for setLoadingState, which decides which of the prompt, retry panel and spinner are
	 * visible.
	 */
	private final int LOADING = 0x00;
	private final int NULL = 0x01;
	private final int NORMAL = 0x02;
	private final int NO_NET_WORK = 0x03;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_common_listview,
				container, false);
		mListView = (RefreshListViewWidgt) view
				.findViewById(R.id.lv_common_body);
		linRefresh = (LinearLayout) view
				.findViewById(R.id.ll_common_list_refresh);
		mLoadingProgressBar = (ProgressBar) view
				.findViewById(R.id.common_list_loading_progressbar);
		tvNoThings = (TextView) view.findViewById(R.id.tv_common_list_promt);
		// The retry panel is shown only in the NO_NET_WORK state; tapping it shows the spinner and
		// requests the current page again.
		linRefresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setLoadingState(LOADING);
				getData();
			}
		});

		mAdapter = new MessageAdapter(getActivity());

		mListView.setAdapter(mAdapter);
		// Pulling stays off until a response arrives; onResult then picks the real mode.
		mListView.setMode(Mode.DISABLED);
		mListView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				page = 1;
				getData();

			}

			@Override
			public void onLoadMore() {
				if (more == 1) {
					page = page + 1;
					getData();
				} else {
					// Handled on the handler's thread, which ends the pull animation and shows the
					// "no more" toast.
					handler.sendEmptyMessage(MSG_NO_MORE);

				}

			}
		});

		setLoadingState(LOADING);
		getData();

		return view;
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_NO_MORE:
				mListView.onRefreshComplete();
				MyToast.showText(getActivity(), "没有更多了");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Builds {"session": {"uid", "sid"}, "pagination": {"page"}}, leaving out session when logged
	 * out, and hands everything after the request to the asynchronous callbacks.
	 */
	private void getData() {
		Map<String, Object> param = new HashMap<String, Object>();
		Map<String, Object> param1 = new HashMap<String, Object>();
		Map<String, Object> param2 = new HashMap<String, Object>();
		Person p = Person.getCurPerson(getActivity());
		if (p.isLogin()) {
			param1.put("uid", p.getUid());
			param1.put("sid", p.getSid());
			param.put("session", param1);
		}
		param2.put("page", page);
		param.put("pagination", param2);

		HttpFactory.doGet("https://www.shop.example/mapi.php?act=user_msgout_list", param, 0,
				new HttpResponseCallBack<String>(getActivity()
						.getApplicationContext()) {

					@Override
					public void onResult(ResponseBean result) {

						if (result.getStatus().isSucceed()) {
							total = result.getPaginated().getTotal();
							more = result.getPaginated().getMore();
							count=result.getPaginated().getCount();
							// An empty result clears the old rows, shows the empty prompt and
							// turns pulling off, so only the prompt remains.
							if (total == 0) {
								list.clear();
								mAdapter.setDataSource(list);
								mAdapter.notifyDataSetChanged();
								mListView.onRefreshComplete();
								setLoadingState(NULL);
								mListView.setMode(Mode.DISABLED);
							} else {

								// Page 1 replaces the rows and later pages append. For example, 10
								// rows shown plus 10 received for page 2 gives 20.
								if (page == 1) {
									if (list.size() != 0) {
										list.clear();
									}
								}

								List<MsgItemBean> tmp = JSONUtil.json2List(
										result.getData(), MsgItemBean.class);

								list.addAll(tmp);
								mAdapter.setDataSource(list);
								mAdapter.notifyDataSetChanged();
								mListView.onRefreshComplete();
								setLoadingState(NORMAL);
								// A single first page with no more data allows only
								// pull-to-refresh. Otherwise load-more stays enabled, and on a
								// last page it reaches the "no more" branch.
								if (page == 1 && more == 0) {
									mListView.setMode(Mode.PULL_FROM_START);
								} else {
									mListView.setMode(Mode.BOTH);
								}

							}
						} else {
							// A server-reported error keeps any rows already loaded on screen and
							// shows the empty prompt only when nothing has loaded; page is left as
							// requested.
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
						// Puts page back to the previous page number, never below 1. For example,
						// after page advances to 3 on load-more and the request fails, page
						// becomes 2.
						if (page > 1) {
							page = page - 1;
						}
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
	 * LOADING, NO_NET_WORK and NULL each show exactly one of the three status views, NORMAL hides
	 * all three so the list shows, and any other value changes nothing.
	 */
	private void setLoadingState(int state) {
		switch (state) {
		case LOADING:
			tvNoThings.setVisibility(View.GONE);
			linRefresh.setVisibility(View.GONE);
			mLoadingProgressBar.setVisibility(View.VISIBLE);
			break;
		case NO_NET_WORK:
			tvNoThings.setVisibility(View.GONE);
			linRefresh.setVisibility(View.VISIBLE);
			mLoadingProgressBar.setVisibility(View.GONE);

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
		default:
			break;
		}
	}

}
