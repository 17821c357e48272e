/*
 * Shows a list of coupons filtered by arguments that newInstance stores. setListView passes the
 * cid and type to the CouponPresenter that getPresenter created and kept. A search header starts
 * hidden and appears at the first scroll state change when the type is 0; tapping it forwards to
 * the presenter. Row taps skip two header positions before the presenter searches on the coupon's
 * iid. Scrolling pauses tagged Picasso loads during a fling and loads more data when the list
 * stops at its end.
 */
package com.master.app.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.master.app.R;
import com.master.app.contract.CouponContract;
import com.master.app.model.entity.CouponEntity;
import com.master.app.presenter.CouponPresenter;
import com.master.app.ui.adapter.CouponAdapter;
import com.master.common.base.BaseActivity;
import com.master.common.base.BaseFragment;
import com.master.common.base.BaseListAdapter;
import com.master.common.base.listview.BaseListPresenter;
import com.master.common.base.listview.BaselistFragment;
import com.squareup.picasso.Picasso;

/**
 * 优惠券
 */
public class CouponFragment extends BaselistFragment<CouponEntity> implements
		CouponContract.View<CouponEntity>, View.OnClickListener, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {

	private int mType = 0;
	private CouponPresenter mCouponPresenter;
	private RelativeLayout mHeaderContent;

	public static BaseFragment newInstance(int type, String cid) {
		BaseFragment fragment = new CouponFragment();
		Bundle bundle = new Bundle();
		bundle.putString("cid", cid);
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View initListView(LayoutInflater inflater,ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_coupon, container,
				false);
		ButterKnife.bind(this, view);
		return view;

	}

	@Override
	public void setListView() {
		// Relies on getPresenter having run earlier; otherwise mCouponPresenter is still null.
		String cid = getArguments().getString("cid");
		mType = getArguments().getInt("type");
		mCouponPresenter.setCid(cid);
		mCouponPresenter.setType(mType);
	}

	@Override
	public void setListViewListener() {
		mlistView.setOnScrollListener(this);
		mHeaderContent.setOnClickListener(this);
	}

	@Override
	protected View initHeader() {
		View searchView = LayoutInflater.from(getContext()).inflate(R.layout.view_coupon_search, null);
		mHeaderContent = (RelativeLayout) searchView.findViewById(R.id.rl_header_content);
		mHeaderContent.setVisibility(View.GONE);
		return searchView;
	}

	@Override
	public BaseListPresenter<CouponEntity> getPresenter() {
		mCouponPresenter = new CouponPresenter(this);
		return mCouponPresenter;
	}

	@Override
	public BaseListAdapter<CouponEntity> getAdpter() {
		return new CouponAdapter(getActivity(), mlist);
	}

	@Override
	public int getListViewDividerHeight() {
		return 1;
	}

	@Override
	public void onLoading() {
		Activity act=getActivity();
		if(act!=null){
			((BaseActivity) act).createDlg();
		}
	}

	@Override
	public void onComplete() {
		Activity act=getActivity();
		if(act!=null){
			((BaseActivity) act).closeDlg();
		}
	}

	@Override
	public void startActivity(Class<?> cls, Bundle bundle) {
		startIntent(cls, bundle);
	}

	@Override
	public void onListViewClick(View v) {
		switch (v.getId()) {
			case com.rensafen.wozheka.R.id.rl_header_content:
				mCouponPresenter.onClick(0);
				break;
		}
	}

	@Override
	public void onListViewItemClick(AdapterView<?> parent, View view,
									int position, long id) {
		// the first two positions are list headers
		if (position >= 2 && position <= mAdapter.getCount() + 1) {
			try {
				CouponEntity bean = mAdapter.getItem(position - 2);
				mCouponPresenter.onSearch(bean.iid);
				mCouponPresenter.setEntity(bean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Once type 0 shows the header, it stays visible; other types never show it here.
		if(mType == 0) {
			mHeaderContent.setVisibility(View.VISIBLE);
		}

		Picasso picasso = Picasso.with(getContext());

		// Requests tagged "key_super_tag" run while idle or dragging and pause during a fling.
		if (scrollState == SCROLL_STATE_IDLE
				|| SCROLL_STATE_TOUCH_SCROLL == scrollState) {
			picasso.resumeTag("key_super_tag");
		} else {
			picasso.pauseTag("key_super_tag");
		}
		// More data loads when auto loading is on and the list stops with its last row in view,
		// counting headers and footers. With 12 rows, that means last visible position 11.
		if (scrollState == SCROLL_STATE_IDLE
				&& mlistView.isAutoLoadMore
				&& view.getLastVisiblePosition() == view.getCount() - 1){
			onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						 int totalItemCount) {

	}

	@Override
	public void onDestroyView() {
		// Exceptions from the base teardown are printed instead of propagating.
		try {
			super.onDestroyView();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void onRefresh(String keyword){
		if(mlistView != null){
			// The list is hidden, and the keyword is given to the presenter as the cid before it
			// restarts.
			mlistView.setVisibility(View.GONE);
		}
		if (mCouponPresenter != null) {
			mCouponPresenter.setCid(keyword);
			mCouponPresenter.start();
		}
	}

	public void onLoadData(){
		if (mCouponPresenter != null) {
			int len = mlist.size();
			// Loads only while the list is empty, so repeated calls keep data already shown.
			if(len <= 0){
				mCouponPresenter.start();
			}
		}
	}

	public void backTop(){
		if(null != mlistView){
			// Jumps back to position 0, the first header row.
			mlistView.setSelection(0);
		}

	}

}
