/*
 * Hosts four order tabs in a view pager with a tab strip. setTabs creates one child fragment per
 * label and gives each the matching sort key from sort_array plus the shared Callback. Children
 * report response headers through that Callback. It stores the tracking URL, reveals the tracking
 * row, sets its title and saves two script strings through AppManager. The refresh broadcast that
 * the children also listen for moves the pager back to the first tab. refresh forwards the share
 * flag to each child held by the child FragmentManager.
 */
package com.master.app.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.rensafen.wozheka.R;
import com.master.app.model.entity.SlidTabItem;
import com.master.app.ui.WebAct;
import com.master.app.ui.adapter.SlidViewPageAdapter;
import com.master.app.ui.widget.NoScrollViewPager;
import com.master.common.AppManager;
import com.master.common.base.BaseFragment;
import com.master.common.https.entity.Header;
import com.master.common.utils.ScreenUtils;
import com.master.common.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class TaoBaoOrderFragment extends BaseFragment {

    @BindView(R.id.pager_order_taoabo)
    NoScrollViewPager mViewPager;
    @BindView(R.id.tab_order_taobao)
    PagerSlidingTabStrip mTabs;
    @BindView(R.id.rl_order_tracking)
    RelativeLayout mrl_order_tracking;

    @BindView(R.id.tv_order_tracking_title)
    TextView mtv_title;

    private SlidViewPageAdapter mAdapter;
    private String mUrl;

    /**
     * Labels and sort keys are paired by index; both need four entries, which also bounds the
     * mType check in setView.
     */
    public String[] tabs_array = new String[]{"全部订单", "即将到账", "已到账", "无效订单"};
    public String[] sort_array = new String[]{"all", "no_account", "account", "fail"};
    private final List<SlidTabItem> mlist = new ArrayList<>();
    /**
     * At -1 the pager keeps its default tab; set it before setView runs to open another one.
     */
    public int mType = -1;


  @Override
  public void onResume() {
    super.onResume();
    registerReceiver(new String[]{TaoBaoOrderChildFragment.ACTION_REFRESH_ORDER});
  }

  @Override
  public void onDestroy() {
    try {
      mContext.unregisterReceiver(mInternalReceiver);
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onDestroy();
  }

  public void setType(int type) {
        this.mType = type;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(com.master.app.R.layout.fragment_order_taobao, container, false);
    }

    @Override
    protected void setView() {
        mAdapter = new SlidViewPageAdapter(getChildFragmentManager(), mlist);
        mViewPager.setAdapter(mAdapter);

        setTabMenu();
        setTabs();

        // Example: setType(2) opens the third tab, whose child uses sort "account"; values outside
        // 0 to 3 are ignored.
        if (mType > -1 && mType < 4) {
            mViewPager.setCurrentItem(mType);
        }
    }

    @Override
    protected void setListener() {
        mrl_order_tracking.setOnClickListener(this);
    }

    private void setTabMenu() {
        mTabs.setTabPaddingLeftRight(ScreenUtils.dip2px(10));
        mTabs.setIndicatorColorResource(com.master.app.R.color.app_theme_color);
        mTabs.setIndicatorHeight(ScreenUtils.dip2px(3));
        mTabs.setUnderlineColorResource(com.master.app.R.color.white);
        mTabs.setUnderlineHeight(2);
        mTabs.setDividerColorResource(com.master.app.R.color.white);
        mTabs.setDividerPadding(ScreenUtils.dip2px(5));
        mTabs.setTextColorResource(com.master.app.R.color.black_text);
        mTabs.setTabTextSelectColorResource(com.master.app.R.color.app_theme_color);
        mTabs.setTabBackground(com.master.app.R.color.white_transparent);
        mTabs.setShouldExpand(true);
        mTabs.setTextAlignment(true);
        mTabs.setTextSize(14);
        mTabs.setTypeface(null, 0);
        mTabs.setTabTopPadding(ScreenUtils.dip2px(3));
    }

    private void setTabs() {
        mlist.clear();
        for (int i = 0; i < tabs_array.length; i++) {
            SlidTabItem item = new SlidTabItem();
            // mCallback is assigned by its field initializer when the fragment is built, so it is
            // already set here even though it is declared later.
            TaoBaoOrderChildFragment fragment = new TaoBaoOrderChildFragment();
            fragment.setSort(sort_array[i]);
            fragment.setCallback(mCallback);
            item.setTypename(tabs_array[i]);
            item.setFragment(fragment);

            mlist.add(item);
        }

        mAdapter.notifyDataSetChanged();

        // Attached only after all four pages are in mlist and the adapter is notified.
        mTabs.setViewPager(mViewPager);
    }

    public void refresh(String is_day_share) {
        // Only fragments currently held by the child FragmentManager receive the flag.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof TaoBaoOrderChildFragment) {
                ((TaoBaoOrderChildFragment) f).refreshListView(is_day_share);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_order_tracking:
                Bundle bundle = new Bundle();
                // mUrl stays null until a child reports a header with a URL, which is also when
                // the row becomes visible.
                bundle.putString("url", mUrl);
                startIntent(WebAct.class, bundle);
                break;
        }
    }

    @Override
    protected void handleReceiver(@NonNull Intent intent) {
        try {
            // Returns to the first tab; children registered for the same action reload on their
            // own.
            mViewPager.setCurrentItem(0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    interface Callback {
        void setUrl(Header header);
    }

    private Callback mCallback = new Callback() {
        @Override
        public void setUrl(Header header) {
            // A null header changes nothing, and each field is applied only when non-empty, so an
            // empty value never overwrites an earlier one.
            if (header != null) {
                if (!TextUtils.isEmpty(header.url)) {
                    mUrl = header.url;
                    if (mrl_order_tracking != null) {
                        mrl_order_tracking.setVisibility(View.VISIBLE);
                    }
                }

                if (mtv_title != null && !TextUtils.isEmpty(header.title)) {
                    mtv_title.setText(header.title);
                }

                if (!TextUtils.isEmpty(header.trade_js)) {
                    AppManager.set("trade_js", header.trade_js);
                }

                if (!TextUtils.isEmpty(header.trade_appeal_js)) {
                    AppManager.set("trade_appeal_js", header.trade_appeal_js);
                }
            }
        }
    };
}
