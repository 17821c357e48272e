/*
 * Shows a tab strip over a ViewPager, with one tab per category and each tab backed by a
 * CommonBrandFragment built from its type code. Tabs are first filled from a JSON string cached in
 * the "Users" preferences under "cate". When nothing is cached, they come from the fixed
 * Consts.CATE_IDS and CATE_NAMES arrays. A GET request then fetches the category list, and when
 * the returned data differs from the cache, it is stored and the tabs are rebuilt through
 * doJsonCate. The list field is the adapter's data source; each rebuild clears and refills it,
 * then rebinds the strip to the pager so titles match pages.
 */
package com.rensafen.wozheka.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rensafen.wozheka.R;
import com.rensafen.wozheka.adapter.SlidViewPageAdapter;
import com.rensafen.wozheka.bean.ResponseBean;
import com.rensafen.wozheka.bean.SlidTabItem;
import com.rensafen.wozheka.constant.Consts;
import com.rensafen.wozheka.model.HttpFactory;
import com.rensafen.wozheka.model.HttpResponseCallBack;
import com.rensafen.wozheka.utils.JSONUtil;
import com.rensafen.wozheka.widget.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BrandFragment extends  Fragment {
	
	
	private SlidViewPageAdapter adapter;
	private List<SlidTabItem> list = new ArrayList<SlidTabItem>();
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabs;
	private SharedPreferences sp;

	/**
	 * On message 0 the list is handed to the adapter again and the strip is rebound, so the tab
	 * titles follow the current pages.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				adapter.setDateSource(list);
				adapter.notifyDataSetChanged();
				tabs.setViewPager(viewPager);
				break;
			default:
				break;
			}
		}
	};
	
	public static BrandFragment newInstance() {
		BrandFragment homeFragment = new BrandFragment();
		return homeFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	static int width;

	@Override
	@SuppressLint({ "CutPasteId", "ResourceAsColor" })
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// sp must be set before getBrandTop runs below, since it reads the cached categories from
		// it.
		sp = getActivity().getSharedPreferences("Users", Context.MODE_PRIVATE);
		View view = inflater.inflate(R.layout.fragment_band, null);
		viewPager = (ViewPager) view.findViewById(R.id.band_viewpage);
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.band_menu);
		// The child fragment manager is used because the tab pages are fragments nested inside
		// this fragment.
		adapter = new SlidViewPageAdapter(getChildFragmentManager(), list);
		viewPager.setAdapter(adapter);
		tabs.setTabPaddingLeftRight(30);

		// 选项卡的标签颜色背景
		tabs.setUnderlineColorResource(R.color.tab_line);// 设置下划线颜色资源
		tabs.setDividerColorResource(R.color.black);// 设置分隔器的颜色资源
		tabs.setIndicatorColorResource(R.color.theme_orange);// 设置指示器颜色资源
		tabs.setTextColorResource(R.color.tab_text);// 设置文本颜色资源
		tabs.setTabTextSelectColor(R.color.tab_text);// 设置Tab文本选择颜色
		getBrandTop();
		return view;
	}


	/**
	 * Parses a JSON array into tab items, gives each item a fresh page fragment keyed by its type
	 * code, and replaces the list contents. Rebinding the strip after notifyDataSetChanged redraws
	 * the titles for the new tab count.
	 */
	private void doJsonCate(String json) {
		String adjson = json;
		List<SlidTabItem> cate = JSONUtil.json2List(adjson,SlidTabItem.class);
		list.clear();
	    for (int i =0; i < cate.size(); i++) {
	    	cate.get(i).setFragment(CommonBrandFragment.newInstance(cate.get(i).getTypecode()));
	    	list.add(cate.get(i));
	    }
	    adapter.notifyDataSetChanged();
	    tabs.setViewPager(viewPager);
	}

	private void getBrandTop() {
		// Only when nothing is cached are the defaults used. The loop runs over CATE_IDS.length
		// and indexes CATE_NAMES with the same i, so CATE_NAMES must be at least as long as
		// CATE_IDS.
		if (sp.getString("cate", null) == null) {
			for (int i = 0; i < Consts.CATE_IDS.length; i++) {
				SlidTabItem slid = new SlidTabItem();
				slid.setTypecode(Consts.CATE_IDS[i]);
				slid.setTypename(Consts.CATE_NAMES[i]);
		    	slid.setFragment(CommonBrandFragment.newInstance(Consts.CATE_IDS[i]));
		    	list.add(slid);
		    }
			adapter.notifyDataSetChanged();
		    tabs.setViewPager(viewPager);
		}else{
			doJsonCate(sp.getString("cate", null));
		}
		// The request is sent even when a cache exists, so tabs shown from the cache are replaced
		// once the server returns a different list.
		HttpFactory.doGet("http://api.shop.example/mapi.php?act=brand", null, new HttpResponseCallBack<String>(getActivity().getApplicationContext()) {
			@Override
			public void onResult(ResponseBean result) {
				if (result.getStatus().isSucceed()) {
					// With no cache, getString returns null and equalsIgnoreCase(null) is false,
					// so the first successful response is always stored. An identical response
					// leaves the tabs untouched. commit writes the value before the tabs are
					// rebuilt.
					if (!result.getData().equalsIgnoreCase(sp.getString("cate", null))) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("cate", result.getData());
						editor.commit();
						doJsonCate(result.getData());
					}
				}			
			}
		});
	}
	

	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPageEnd call in onPause under the same page name, so each visible
		// period is reported as one page view.
		MobclickAgent.onPageStart("返利商城");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("返利商城");
	}
	
	/**
	 * Returns to the first tab; does nothing before the view exists or when the first tab is
	 * already showing.
	 */
	public void tabButtonClick(){
		if (viewPager!=null&&viewPager.getCurrentItem()!=0)
			viewPager.setCurrentItem(0);
	}
	
}
