/*
 * Shows the user's exchange records as a paged pull-to-refresh list loaded from the user exchange
 * list endpoint. Each successful reply's pagination block sets total and more. When more is 1,
 * onLoadMore advances page and appends; otherwise it posts a message to handler, which shows a
 * no-more toast. page is the only request cursor: refresh resets it to 1, load-more raises it and
 * a failed request steps it back. setLoadingState picks which of the progress bar, empty text and
 * retry panel is visible.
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
import com.rensafen.wozheka.adapter.ExchangeListAdapter;
import com.rensafen.wozheka.bean.ExchangeListBean;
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

public class ExchangeListFragment extends Fragment{

	private RefreshListViewWidgt mListView;
	private List<ExchangeListBean> list = new ArrayList<ExchangeListBean>();
	private ExchangeListAdapter mAdapter;
	private LinearLayout linRefresh;
	private TextView tvNoThings;
	private ProgressBar mLoadingProgressBar;
	/**
	 * Item total from the last successful reply; a 0 on page 1 is what triggers the empty state.
	 */
	private int total = 0;
	/**
	 * More flag from the last successful reply; 1 allows onLoadMore to request the next page.
	 */
	private int more = 0;
	private int count = 1;
	/**
	 * Current request page, starting at 1.
	 */
	private int page = 1;
	
	private final int MSG_NO_MORE = 0;
	private final int LOADING = 0;
	private final int NULL = 1;
	private final int NORMAL = 2;
	private final int NO_NET_WORK = 3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_common_listview, container, false);
		
		mListView = (RefreshListViewWidgt) view.findViewById(R.id.lv_common_body);
		linRefresh=(LinearLayout) view.findViewById(R.id.ll_common_list_refresh);
		mLoadingProgressBar = (ProgressBar)view.findViewById(R.id.common_list_loading_progressbar);
		tvNoThings = (TextView)view.findViewById(R.id.tv_common_list_promt);
		
		linRefresh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				setLoadingState(LOADING);
				getData();
			}
			
		});
	
		mAdapter = new ExchangeListAdapter(getActivity(), list);
		mListView.setAdapter(mAdapter);
		mListView.setMode(RefreshListViewWidgt.Mode.DISABLED);
		mListView.setXListViewListener(new RefreshListViewWidgt.IXListViewListener() {
			@Override
			public void onRefresh() {
				page = 1;
				getData();
			}
			@Override
			public void onLoadMore() {
				// Example: on page 2 with more 1, page becomes 3 and is requested. With more 0, no
				// request is made and a toast is shown instead.
				if (more == 1) {
					page = page + 1;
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

	/**
	 * Sends the page and, when logged in, the session uid and sid. It then updates the pagination
	 * fields, the list and the pull mode from the reply.
	 */
	private void getData() {
		Map<String, Object> param = new HashMap<String, Object>();
		Map<String, Object> sessionParam = new HashMap<String, Object>();
		Map<String, Object> pageParam = new HashMap<String, Object>();
		Person p = Person.getCurPerson(getActivity());
		if(p.isLogin()){
			sessionParam.put("uid", p.getUid());
			sessionParam.put("sid", p.getSid());
			param.put("session", sessionParam);
		}
		pageParam.put("page", page);
		param.put("pagination", pageParam);
		
		HttpFactory.doGet("http://api.example/mapi.php?act=user_exchange_list", param, 0,
				new HttpResponseCallBack<String>(getActivity().getApplicationContext()) {

					@Override
					public void onResult(ResponseBean result) {
						if (result.getStatus().isSucceed()) {
							total = result.getPaginated().getTotal();
							more = result.getPaginated().getMore();
							count = result.getPaginated().getCount();
							// Only an empty first page clears the list and turns pulling off;
							// total 0 on a later page falls through to the append branch.
							if (total == 0 && page == 1) {
								list.clear();
								mAdapter.notifyDataSetChanged();
								mListView.onRefreshComplete();
								setLoadingState(NULL);
								mListView.setMode(RefreshListViewWidgt.Mode.DISABLED);
							} else {
								// A reply for page 1 replaces the items, and later pages are
								// appended.
								if (page == 1) {
									if (list.size() != 0) {
										list.clear();
									}
								}
								List<ExchangeListBean> tmp = JSONUtil.json2List(result.getData(),ExchangeListBean.class);
								list.addAll(tmp);
								mAdapter.setDate(list);
								mAdapter.notifyDataSetChanged();
								
								mListView.onRefreshComplete();
								
								setLoadingState(NORMAL);
								// A single first page allows only pull-down. Every other case
								// enables both directions, so on a later page with more 0 a
								// pull-up still reaches onLoadMore and its toast.
								if (page == 1 && more == 0) {
									mListView.setMode(RefreshListViewWidgt.Mode.PULL_FROM_START);
								} else {
									mListView.setMode(RefreshListViewWidgt.Mode.BOTH);
								}
							}
						} else {
							// A server error keeps the current items visible and shows the empty
							// text only when nothing is listed.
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

					/* 请求失败时回调的方法 */
					@Override
					public void onFailure(HttpException e, String errorMsg) {
						// Undoes the load-more increment. For example, page 3 fails and goes back
						// to 2, so the next pull-up asks for 3 again. A failed page 1 stays 1.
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
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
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
	 * NORMAL hides all three views, and each of the other known states shows exactly one of them.
	 * Codes not listed change nothing.
	 */
	private void setLoadingState(int what) {
		switch (what) {
		case LOADING:
			tvNoThings.setVisibility(View.GONE);
			linRefresh.setVisibility(View.GONE);
			mLoadingProgressBar.setVisibility(View.VISIBLE);
			break;
		case NORMAL:
			tvNoThings.setVisibility(View.GONE);
			linRefresh.setVisibility(View.GONE);
			mLoadingProgressBar.setVisibility(View.GONE);
			break;
		case NULL:
			tvNoThings.setVisibility(View.VISIBLE);
			linRefresh.setVisibility(View.GONE);
			mLoadingProgressBar.setVisibility(View.GONE);
			break;
		case NO_NET_WORK:
			tvNoThings.setVisibility(View.GONE);
			linRefresh.setVisibility(View.VISIBLE);
			mLoadingProgressBar.setVisibility(View.GONE);
		}
	}
		
}
