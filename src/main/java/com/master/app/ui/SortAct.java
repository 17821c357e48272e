/*
 * Search results screen with four sort tabs (sale, profit, price, coupon), each a SortFragment
 * inside a pager that a tab strip drives. setView reads the starting keywords and an optional auto
 * flag from the intent, styles the strip and builds the fragments. setListener wires the clicks
 * and page changes. Every search passes through doSearch, which compares mSearchText with
 * mLastKeywords so that the same text is not searched twice, then fills the input box and tells
 * the first tab to search. Selecting a tab replays mLastKeywords on that tab, and onResume may
 * feed in text from the clipboard.
 */
package com.master.app.ui;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.master.app.R;
import com.master.app.model.entity.TabStripEntity;
import com.master.app.ui.adapter.TabStripAdapter;
import com.master.app.ui.view.SortFragment;
import com.master.app.ui.widget.NoScrollViewPager;
import com.master.common.base.BaseActivity;
import com.master.common.base.BaseFragment;
import com.master.common.notification.Notification;
import com.master.common.utils.ClipboardUtils;
import com.master.common.utils.CommonUtils;
import com.master.common.utils.KeyboardUtils;
import com.master.common.utils.LogUtils;
import com.master.common.utils.ScreenUtils;
import com.master.common.utils.TaoKeyUtils;
import com.master.common.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索-代码
 *
 */
public class SortAct extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Intent extra keys: keywords carries the text to search, and a non-empty auto makes the back
     * button also remove SearchAct from the activity manager.
     */
    public final static String KEY_BUNDLE_KEYWORDS = "keywords";
    public final static String KEY_BUNDLE_AUTO = "auto";
    @BindView(R.id.tv_search_back)
    ImageView mtv_back;
    @BindView(R.id.et_search_search)
    EditText met_search;
    @BindView(R.id.bt_search_search)
    Button mbt_search;
    @BindView(R.id.ps_search_tab)
    PagerSlidingTabStrip mTabStrip;
    @BindView(R.id.vp_search_content)
    NoScrollViewPager mvp_content;
    /**
     * One entry per tab, in tab order; index 0 is the tab that doSearch and the search button jump
     * back to.
     */
    private final ArrayList<TabStripEntity> mlist = new ArrayList<>();
    /**
     * mType and mTitle are parallel arrays indexed by tab position, and addFragment reads four
     * entries from each, so both need at least four.
     */
    private String[] mType = {"sale", "profit", "price", "sou_quan"};
    private int[] mTitle = {R.string.search_sale, R.string.search_profit, R.string.search_price, R.string.search_coupon};
    /**
     * mSearchText is the text waiting to be searched; mLastKeywords is the last text doSearch
     * accepted, used to skip repeats and to replay on a tab change.
     */
    private String mSearchText = null;
    private String mLastKeywords = null;
    private String mAuto = null;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_sort;
    }

    @Override
    protected void setView() {
        setActivityName(SortAct.class.getSimpleName());
        Drawable drawable1 = ContextCompat.getDrawable(this, R.drawable.ic_search_gray);
        // Scales the icon to 80% of its minimum size, e.g. a 40x40 px drawable gets bounds of
        // 32x32, since setCompoundDrawables draws with the bounds as set.
        int w = (int) (drawable1.getMinimumWidth() * 0.8);
        int h = (int) (drawable1.getMinimumHeight() * 0.8);
        drawable1.setBounds(0, 0, w, h);
        int padding = ScreenUtils.dip2px(5f);
        met_search.setCompoundDrawablePadding(padding);
        met_search.setCompoundDrawables(drawable1, null, null, null);
        CommonUtils.disablePaste(met_search);
        Bundle bundle = getIntent().getExtras();
        // auto is read only when keywords is also present, so auto alone has no effect.
        if (bundle != null && bundle.containsKey(KEY_BUNDLE_KEYWORDS)) {
            mSearchText = bundle.getString(KEY_BUNDLE_KEYWORDS);
            if (bundle.containsKey(KEY_BUNDLE_AUTO)) {
                mAuto = bundle.getString(KEY_BUNDLE_AUTO);
            }
        }
        setTabMenu();
        addFragment();
    }

    @SuppressLint("ResourceAsColor")
    private void setTabMenu() {
        mTabStrip.setIndicatorColorResource(R.color.white);
        mTabStrip.setIndicatorHeight(6);
        mTabStrip.setUnderlineColorResource(R.color.white);
        mTabStrip.setUnderlineHeight(2);
        mTabStrip.setDividerColorResource(R.color.gray_line);
        mTabStrip.setTextColorResource(R.color.black_text);
        mTabStrip.setTabTextSelectColorResource(R.color.app_theme_color);
        mTabStrip.setTabBackground(R.color.white_transparent);
        mTabStrip.setShouldExpand(true);
        mTabStrip.setTextAlignment(true);
        mTabStrip.setTextSize(12);
        mTabStrip.setTypeface(null, Typeface.NORMAL);
        mTabStrip.setTabTopPadding(5);
    }

    private void addFragment() {
        SortFragment[] tab_fragments = new SortFragment[4];
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Fragments already held by the manager are reused by position and cast to SortFragment,
        // and only the rest are created; e.g. with two existing fragments, tabs 0 and 1 reuse them
        // and tabs 2 and 3 get new ones.
        List<Fragment> fragments = fragmentManager.getFragments();
        int size = 0;
        if (fragments != null) {
            size = fragments.size();
        }
        for (int i = 0; i < 4; i++) {
            if (size > 0 && i < size) {
                tab_fragments[i] = (SortFragment) fragments.get(i);
            } else {
                tab_fragments[i] = new SortFragment();
            }
            initFragment(tab_fragments[i], mType[i], mTitle[i]);
        }
        // The adapter receives the list that initFragment filled, so mlist order fixes tab order
        // and titles.
        TabStripAdapter mAdapter = new TabStripAdapter(fragmentManager, mlist);
        mvp_content.setAdapter(mAdapter);
        mTabStrip.setViewPager(mvp_content);
    }


    private void initFragment(SortFragment fragment, String type, int title) {
        // Each fragment gets its sort key first, then is recorded with its title as the next tab
        // entry.
        fragment.setSort(type);
        TabStripEntity secTab = new TabStripEntity();
        secTab.fragment = fragment;
        secTab.title = title;
        mlist.add(secTab);
    }

    @Override
    protected void setListener() {
        mtv_back.setOnClickListener(this);
        met_search.setOnClickListener(this);
        mbt_search.setOnClickListener(this);
        mvp_content.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for every click before the id is dispatched.
        KeyboardUtils.hideSoftInput(this);
        switch (v.getId()) {
            case R.id.tv_search_back:
                // When the screen was opened with auto, going back also closes the SearchAct
                // registered under its simple name, then this screen.
                if (!TextUtils.isEmpty(mAuto))
                    mManager.removeActivity(SearchAct.class.getSimpleName());
                finish();
                break;
            // Tapping the search field closes this screen rather than editing in place.
            case R.id.et_search_search:
                finish();
                break;
            case R.id.bt_search_search:
                String content = met_search.getText().toString().trim();
                // lastKeywords is the matched form of mSearchText, which is what doSearch writes
                // into the box, so an unchanged box compares equal and starts no new search.
                String lastKeywords = TaoKeyUtils.matchResultRegular(mSearchText);
                if (TextUtils.isEmpty(content)) {
                    Notification.showToastMsg(R.string.search_please_input_search_goods);
                    return;
                } else {
                    // Only new text resets to the first tab and runs doSearch; e.g. typing "shoes"
                    // after a search that showed "shoes" does nothing.
                    if (!content.equals(lastKeywords)) {
                        mvp_content.setCurrentItem(0);
                        mSearchText = content;
                        doSearch();
                    }
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The newly selected tab is asked to search mLastKeywords, so all tabs follow the latest
        // search; before any search this passes null.
        BaseFragment fragment = mlist.get(position).fragment;
        if (fragment != null) {
            SortFragment sortFragment = (SortFragment) fragment;
            sortFragment.onSearch(mLastKeywords);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clipboard text accepted by isShowSearchDialog replaces mSearchText only when a search
        // has already run; doSearch is called on every resume regardless, and does nothing unless
        // mSearchText differs from mLastKeywords.
        String content = ClipboardUtils.getClipboardContent();
        if (!TextUtils.isEmpty(content) && TaoKeyUtils.isShowSearchDialog(content))
            if (!TextUtils.isEmpty(mLastKeywords)) {
                mSearchText = content;
            }
        doSearch();
    }


    private void doSearch() {
        // A null or empty mSearchText leaves everything unchanged.
        if (!TextUtils.isEmpty(mSearchText)) {
            LogUtils.d("SearchText:" + mSearchText + "   LastKeywords:" + mLastKeywords);
            if (!mSearchText.equals(mLastKeywords)) {
                dismissSearchDialog();
                // mLastKeywords is updated before the match is checked, so text whose match comes
                // back empty is still recorded and is not retried until the text changes.
                mLastKeywords = mSearchText;
                String content = TaoKeyUtils.matchResultRegular(mSearchText);
                LogUtils.d("content:" + content);
                if (!TextUtils.isEmpty(content)) {
                    mvp_content.setCurrentItem(0);
                    met_search.setText(content);
                    // The clipboard is cleared only after a successful match, just before the
                    // first tab is told to search.
                    ClipboardUtils.clearClipboardContent();
                    SortFragment sortFragment = (SortFragment) mlist.get(0).fragment;
                    // The first tab receives the full mSearchText, while the box shows only the
                    // matched content.
                    sortFragment.onSearch(mSearchText);
                }
            }
        }
    }
}
