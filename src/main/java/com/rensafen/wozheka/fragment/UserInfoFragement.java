/*
 * Shows PersonMessageFragment and ChangePwdFragment as two pages of a ViewPager under two tab
 * labels, with an underline view that slides between the tabs. Tapping a tab selects its page, and
 * selecting a page recolours both tabs and animates the underline by the measured distance between
 * them.
 */
package com.rensafen.wozheka.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.rensafen.wozheka.R;
import com.rensafen.wozheka.adapter.MyViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserInfoFragement extends Fragment {
	private TextView tab1, tab2, underline;
	private ViewPager body;
	private TextView title;// 中间的标题
	private MyViewPagerAdapter mAdapter;
	/**
	 * Fragments for the pages; the list is cleared before filling so a recreated view does not
	 * hold duplicate pages.
	 */
	private List<Fragment> list = new ArrayList<Fragment>();// 存放页片的集合
	private int twidth = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.activity_my_comment, container, false);
		tab1 = (TextView) view.findViewById(R.id.tv_comment_return);
		tab2 = (TextView) view.findViewById(R.id.tv_comment_send);
		underline = (TextView) view.findViewById(R.id.tv_comment_title_bottom); // 标题下面的直线
		body = (ViewPager) view.findViewById(R.id.vp_comment_body); // 页片
		PersonMessageFragment f1 = new PersonMessageFragment();
		ChangePwdFragment f2 = new ChangePwdFragment();
		list.clear();
		list.add(f1);
		list.add(f2);
		// The child fragment manager nests both pages inside this fragment.
		mAdapter = new MyViewPagerAdapter(getChildFragmentManager(), list);
		body.setAdapter(mAdapter);
		body.setOnPageChangeListener(listener);
		body.setPageMargin((int) getResources().getDimensionPixelSize(
				R.dimen.apage_margin_width));
		body.setPageMarginDrawable(R.color.white);
		tab1.setOnClickListener(onClick);
		tab2.setOnClickListener(onClick);
		return view;
	}

	/**
	 * twidth is the gap between the tabs' left edges on screen, measured on each page change after
	 * layout; tabs at x=0 and x=360 give 360.
	 */
	private void initWidth() {
		int[] positon1 = new int[2];
		int[] positon2 = new int[2];
		tab1.getLocationOnScreen(positon1);
		tab2.getLocationOnScreen(positon2);
		twidth = positon2[0] - positon1[0];
	}

	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			initWidth();
			TranslateAnimation animation = null;
			if (position == 0) {
				tab1.setTextColor(Color.parseColor("#FF6599"));
				tab2.setTextColor(Color.parseColor("#6C6C6C"));
				// setFillAfter keeps the underline drawn at its end offset; the view's layout
				// position stays under tab1, so going back to page 0 animates from twidth to 0 and
				// going to page 1 from 0 to twidth.
				animation = new TranslateAnimation(twidth, 0, 0, 0);
			} else if (position == 1) {
				tab1.setTextColor(Color.parseColor("#6C6C6C"));
				tab2.setTextColor(Color.parseColor("#FF6599"));
				animation = new TranslateAnimation(0, twidth, 0, 0);
			}
			animation.setFillAfter(true);
			animation.setDuration(400);
			underline.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each tab id maps to its page index; the page change listener then does the
			// recolouring and animation.
			switch (v.getId()) {
			case R.id.tv_comment_return:
				body.setCurrentItem(0);
				break;
			case R.id.tv_comment_send:
				body.setCurrentItem(1);
				break;
			default:
				break;
			}
		}
	};
}
