package com.master.common.widget;

/**
 * 下拉刷线监听
 * 
 */
public interface OnRefreshListener {

	/**
	 * 刷新
	 */
	void onRefresh();

	/**
	 * 加载更多
	 */
	void onLoadMore();
}
