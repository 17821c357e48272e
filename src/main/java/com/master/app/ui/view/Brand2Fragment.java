/*
 * Shows a pull-to-refresh list of brands on top of BaselistFragment, with BranPresenter loading
 * entries and BrandAdapter drawing them from the shared mlist. Tapping a row hands its BrandEntity
 * to skipDetail, which may send the user to login first. Otherwise it fills the user id into the
 * URL and opens the goods screen. The search button in the list opens SearchAct.
 */
package com.master.app.ui.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.rensafen.wozheka.R;
import com.master.app.model.entity.BrandEntity;
import com.master.app.model.entity.Person;
import com.master.app.presenter.BranPresenter;
import com.master.app.ui.SearchAct;
import com.master.app.ui.adapter.BrandAdapter;
import com.master.common.AppManager;
import com.master.common.base.BaseListAdapter;
import com.master.common.base.listview.BaseListPresenter;
import com.master.common.base.listview.BaselistFragment;
import com.master.common.widget.Mode;
import com.master.common.widget.OnRefreshListener;

/**
 * 品牌
 */
public class Brand2Fragment extends BaselistFragment<BrandEntity> implements
		AdapterView.OnItemClickListener, OnRefreshListener {

	@BindView(R.id.rl_actionbar_container)
	RelativeLayout mrl_container;
	@BindView(R.id.tv_actionbar_title)
	TextView mtv_title;
	@BindView(R.id.iv_actionbar_back)
	ImageView miv_back;

	@Override
	public View initListView(LayoutInflater inflater,ViewGroup container) {
		View view=inflater.inflate(com.master.app.R.layout.fragment_band, container, false);
		return view;
	}

	@Override
	public void setListView() {
		// Only pulling down from the top refreshes, and the action bar shows a fixed title on
		// white with its back button hidden.
		mlistView.setHeaderDividersEnabled(false);
		mtv_title.setText(com.master.app.R.string.str_take_rebate);
		mrl_container.setBackgroundResource(com.master.app.R.color.white);
		miv_back.setVisibility(View.GONE);
		mlistView.setMode(Mode.PULL_FROM_START);
	}

	@Override
	public void setListViewListener() {
		mlistView.setOnItemClickListener(this);
		// The fragment itself receives the list's refresh callbacks.
		mlistView.setXListViewListener(this);
	}

	@Override
	public BaseListPresenter<BrandEntity> getPresenter() {
		return new BranPresenter(this);
	}

	@Override
	public BaseListAdapter<BrandEntity> getAdpter() {
		return new BrandAdapter(getActivity(), mlist);
	}

	@Override
	public int getListViewDividerHeight() {
		return 0;
	}


	@Override
	protected void onListViewClick(View v) {
		switch (v.getId()) {
		case com.master.app.R.id.btn_search_brand:
			startIntent(SearchAct.class);
			break;
		}
	}

	/**
	 * 处理跳转工作
	 */
	private void skipDetail(BrandEntity entity) {
		String url = entity.url;
		// URLs containing the brand site's host require a logged-in user. Without one, login
		// starts and the entry is not opened.
		if (!TextUtils.isEmpty(url) && url.contains("www.wozheka.com") && !Person.isLogin()) {

			AppManager.startLogin(mContext, null);
			return ;
		}

		Person person = Person.getCurPerson();
		String uid = "";
		// A uid of 0 counts as none and becomes an empty string. A uid of 52 turns "#uid#" in the
		// URL into "52".
		if (person.getUid()!= 0) {
			uid = person.getUid() + "";
		}

		url = url.replace("#uid#", uid);


		// Only name, url, "type_other", fan, img and showani are passed; the other arguments are
		// null or 0.
		AppManager.openConGoodsAct(
				getActivity(),
				entity.name,
				url,
				"type_other",
				entity.fan,
				null
				,null
				, entity.img,
				null
				,null
				,null
				,null
				,0,entity.showani);

	}

	@Override
	public void onListViewItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Reading through parent's adapter keeps the position aligned with any header rows the
		// ListView places in front.
		BrandEntity item = (BrandEntity) parent.getAdapter().getItem(position);
		this.skipDetail(item);

	}
}
