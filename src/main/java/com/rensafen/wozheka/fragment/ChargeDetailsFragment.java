/*
 * Shows paged account-detail entries in a RefreshListViewWidgt, fetched by GET with the session
 * and a page number. The response's pagination sets total, more and count. Pull-to-refresh resets
 * page to 1, and load-more advances it only when more is 1. setLoadingState switches among a
 * progress bar, an empty-state text and a tap-to-retry panel. When a request fails, page is
 * stepped back, so the next load-more asks for the same page again.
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
import com.rensafen.wozheka.adapter.ChargeDetailAdapter;
import com.rensafen.wozheka.bean.ChargeDetailsBean;
import com.rensafen.wozheka.bean.Person;
import com.rensafen.wozheka.bean.ResponseBean;
import com.rensafen.wozheka.model.HttpFactory;
import com.rensafen.wozheka.model.HttpResponseCallBack;
import com.rensafen.wozheka.utils.JSONUtil;
import com.rensafen.wozheka.widget.MyToast;
import com.rensafen.wozheka.widget.RefreshListViewWidgt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChargeDetailsFragment extends Fragment {

	private RefreshListViewWidgt mListView;
	private LinearLayout linRefresh;
	private ProgressBar mLoadingProgressBar;
	private List<ChargeDetailsBean> list = new ArrayList<ChargeDetailsBean>();
	private ChargeDetailAdapter mAdapter;
	private int total = 0;
	private int more = 0;
	private int count = 1;
	private int page = 1;
	private TextView tvNoThings;
	/**
	 * MSG_NO_MORE is a handler message code, while LOADING is a setLoadingState code; both are 0
	 * but are used in separate places.
	 */
	private final int MSG_NO_MORE = 0;
	private final int LOADING = 0;
	/**
	 * Together with LOADING these match setLoadingState's cases: 0 loading, 1 empty, 2 normal, 3
	 * no network.
	 */
	private final int NULL = 1;
	private final int NORMAL = 2;
	private final int NO_NET_WORK = 3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_common_listview, container, false);
		mListView = (RefreshListViewWidgt) view.findViewById(R.id.lv_common_body);
		linRefresh = (LinearLayout) view.findViewById(R.id.ll_common_list_refresh);
		mLoadingProgressBar = (ProgressBar) view.findViewById(R.id.common_list_loading_progressbar);
		tvNoThings = (TextView) view.findViewById(R.id.tv_common_list_promt);
		linRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A retry keeps page as it is, which after a rollback is the page that last loaded
				// successfully.
				setLoadingState(LOADING);
				getData();
			}
		});

		mAdapter = new ChargeDetailAdapter(getActivity(), list);
		mListView.setAdapter(mAdapter);
		// Pull gestures stay disabled until the first response picks a mode.
		mListView.setMode(RefreshListViewWidgt.Mode.DISABLED);
		// 列表刷新监听
		mListView.setXListViewListener(new RefreshListViewWidgt.IXListViewListener() {

			@Override
			public void onRefresh() {
				page = 1;
				getData();
			}

			@Override
			public void onLoadMore() {
				// more == 1 means the server reported further pages; otherwise the footer is
				// stopped and a no-more toast is shown.
				if (more == 1) {
					page += 1;
					getData();
				} else {
					handler.sendEmptyMessage(MSG_NO_MORE);
				}
			}
		});
		setLoadingState(LOADING);
		getData();
		return view;
	}

	// 滚动到列表底的处理
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_NO_MORE: // 没有更多数据
				mListView.onRefreshComplete();
				MyToast.showText(getActivity(), "没有更多了");
				break;

			default:
				break;
			}
		};
	};

	private void getData() {
		// 组织数据
		Map<String, Object> param = new HashMap<String, Object>();
		Map<String, Object> param1 = new HashMap<String, Object>();
		Map<String, Object> param2 = new HashMap<String, Object>();
		Person p = Person.getCurPerson(getActivity());
		if (p.isLogin()) {
			param1.put("uid", p.getUid());
			param1.put("sid", p.getSid());
			param.put("session", param1);
		}
		// The page number is nested under "pagination" beside the optional "session" map.
		param2.put("page", page);
		param.put("pagination", param2);

		// 发送数据到后台
		HttpFactory.doGet("http://api.shop.example/mapi.php?act=user_mingxi_list", param, 0,
				new HttpResponseCallBack<String>(getActivity().getApplicationContext()) {
					@Override
					public void onResult(ResponseBean result) {
						if (result.getStatus().isSucceed()) {
							total = result.getPaginated().getTotal();
							more = result.getPaginated().getMore();
							count = result.getPaginated().getCount();
							// Only an empty result on the first page clears the list; for example,
							// total 0 with page 2 falls through and appends whatever was parsed.
							if (total == 0 && page == 1) {
								list.clear();
								mAdapter.notifyDataSetChanged();
								mListView.onRefreshComplete();
								setLoadingState(NULL);
								mListView.setMode(RefreshListViewWidgt.Mode.DISABLED);
							} else {
								// A refresh (page 1) replaces the old rows, while pages 2 and
								// later append to them.
								if (page == 1 && list.size() != 0) {
									list.clear();
								}
								List<ChargeDetailsBean> tmp = JSONUtil.json2List(result.getData(),
										ChargeDetailsBean.class);
								list.addAll(tmp);
								mAdapter.setDate(list);
								mAdapter.notifyDataSetChanged();
								mListView.onRefreshComplete();
								setLoadingState(NORMAL);
								// Page 1 with more 0 allows only pull-down refresh, since there is
								// nothing to load. Every other case enables both directions; for
								// example, page 3 with more 0 gives BOTH, and a further load-more
								// then only shows the no-more toast.
								if (page == 1 && more == 0) {
									mListView.setMode(RefreshListViewWidgt.Mode.PULL_FROM_START);
								} else {
									mListView.setMode(RefreshListViewWidgt.Mode.BOTH);
								}
							}
						} else {
							// The page number is stepped back so the next load-more repeats the
							// page that failed; page 1 is never decremented.
							if (page > 1) {
								page -= 1;
							}
							if (list.size() == 0) {
								setLoadingState(NULL);
							} else {
								setLoadingState(NORMAL);
							}
							mListView.onRefreshComplete();
							String errorDesc = result.getStatus().getErrorDesc();
							MyToast.showText(getActivity(), errorDesc);
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						// Same rollback as on a server error. With no rows loaded, the retry panel
						// is shown; otherwise the existing rows stay visible.
						if (page > 1) page--;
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
	 * 设置界面状态 0-正在加载界面，1-暂时没有内容界面，2-正常界面，3-网络异常界面
	 * 
	 * @param i
	 */
	private void setLoadingState(int i) {
		// Values outside 0 to 3 leave all three views as they are.
		switch (i) {
		case 0:
			tvNoThings.setVisibility(View.GONE);
			linRefresh.setVisibility(View.GONE);
			mLoadingProgressBar.setVisibility(View.VISIBLE);
			break;
		case 1:
			tvNoThings.setVisibility(View.VISIBLE);
			linRefresh.setVisibility(View.GONE);
			mLoadingProgressBar.setVisibility(View.GONE);
			break;
		case 2:
			tvNoThings.setVisibility(View.GONE);
			linRefresh.setVisibility(View.GONE);
			mLoadingProgressBar.setVisibility(View.GONE);
			break;
		case 3:
			tvNoThings.setVisibility(View.GONE);
			linRefresh.setVisibility(View.VISIBLE);
			mLoadingProgressBar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

}
