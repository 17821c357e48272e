/*
 * Shows search results for one keyword in a ViewPager that holds a single CouponFragment. setView
 * takes the keyword from the start extras, fills the box and builds the fragment with it. Later
 * searches from the button or the keyboard go through onSearch, which refreshes the same fragment
 * only when the trimmed text differs from mKeyword. Each resume also schedules a reload of the
 * fragment 500 ms later.
 */
package com.master.app.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.rensafen.wozheka.R;
import com.master.app.model.entity.TabStripEntity;
import com.master.app.ui.adapter.SuperViewPageAdapter;
import com.master.app.ui.view.CouponFragment;
import com.master.app.ui.widget.ClearableEditText;
import com.master.common.base.BaseActivity;
import com.master.common.base.BaseFragment;
import com.master.common.notification.Notification;
import com.master.common.utils.KeyboardUtils;

import java.util.ArrayList;

/**
 * 搜索商品列表
 */
public class CouponSearchListAct extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    public static final String KEY_SEARCH_KEYWORD = "keyword";

    @BindView(R.id.et_coupon_search)
    ClearableEditText met_search;
    @BindView(R.id.tv_coupon_search)
    TextView mtv_search;
    @BindView(R.id.tv_coupon_cancel)
    TextView mtv_cancel;
    @BindView(R.id.iv_coupon_back)
    ImageView iv_back;
    @BindView(R.id.vp_coupon_content)
    ViewPager mvp_content;

    /**
     * The last keyword passed to the fragment; it stays empty when no keyword extra was given.
     */
    private String mKeyword = "";
    private ArrayList<TabStripEntity> mlist = new ArrayList<>();
    private CouponFragment couponFragment;

    @Override
    protected void onResume() {
        super.onResume();
        abstracrRegister();
        sendSearchBroadcast("action_show_search_dialog");
        // couponFragment is null until addFragment has run, so a resume before that schedules
        // nothing.
        if (couponFragment != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    couponFragment.onLoadData();
                }
            }, 500);
        }
    }

    @Override
    protected int getLayoutResID() {
        return com.master.app.R.layout.activity_coupon_search_list;
    }

    @Override
    protected void setView() {
        //统计
        setActivityName(CouponSearchListAct.class.getSimpleName());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(KEY_SEARCH_KEYWORD)) {
                mKeyword = bundle.getString(KEY_SEARCH_KEYWORD);
                met_search.setText(mKeyword);
                met_search.setSelection(mKeyword.length());
            }
        }
        // The screen starts with search shown and cancel hidden, since there is no text watcher
        // here to swap them.
        mtv_cancel.setVisibility(View.GONE);
        mtv_search.setVisibility(View.VISIBLE);
        addFragment();
        mtv_search.setVisibility(View.VISIBLE);
        mtv_cancel.setVisibility(View.GONE);
    }

    /**
     * 填充具体tab页面
     */
    private void addFragment() {
        // The list is replaced rather than cleared, so the adapter sees only the one entry added
        // below.
        mlist = new ArrayList<>();
        couponFragment = (CouponFragment) CouponFragment.newInstance(1, mKeyword);
        setTabFragment(couponFragment, "");

        SuperViewPageAdapter mAdapter = new SuperViewPageAdapter(getSupportFragmentManager(), mlist);
        mvp_content.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void setTabFragment(BaseFragment fragment, String strTitle) {
        TabStripEntity secTab = new TabStripEntity();
        secTab.fragment = fragment;
        secTab.strTitle = strTitle;
        mlist.add(secTab);
    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(this);
        mtv_search.setOnClickListener(this);
        met_search.setOnEditorActionListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_coupon_back:
                finish();
                break;
            case R.id.tv_coupon_search:
                onSearch();
                break;
        }
    }

    private void onSearch() {
        String str = met_search.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            Notification.showToastMsg(com.master.app.R.string.search_please_input_search_goods);
        } else {
            // Repeating the current keyword does nothing. For example, with mKeyword "shoes",
            // typing " shoes " trims to the same text and no refresh happens.
            if (!str.equals(mKeyword)) {
                if (couponFragment != null) {
                    KeyboardUtils.hideSoftInput(this);
                    couponFragment.onRefresh(str);
                    // mKeyword is updated only after the fragment has been refreshed, so if there
                    // is no fragment, a later search with the same text is still attempted.
                    mKeyword = str;
                }
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            String str = met_search.getText().toString().trim();
            // This repeats the empty check in onSearch. From the keyboard, empty text is ignored
            // silently, while the search button shows the please-input toast.
            if (!TextUtils.isEmpty(str)) onSearch();
        }
        return false;
    }
}
