/*
 * Hosts a tab strip over a ViewPager of CouponFragment pages, one per category parsed from the
 * JSON array stored under "cate", falling back to a default string resource. setView styles the
 * strip, then builds the categories, tab entries and adapter. Because mlist is built from
 * mlist_cate in order, tab i, page i and category i coincide, which the picker dialog and
 * selectTab rely on. Selecting a page asks its fragment to load. An ACTION_COUPON_SELECTED
 * broadcast, registered in onResume and unregistered in onPause, reloads the first page after 500
 * ms.
 */
package com.master.app.ui.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensafen.wozheka.R;
import com.master.app.model.entity.CateEntity;
import com.master.app.model.entity.TabStripEntity;
import com.master.app.ui.adapter.SuperViewPageAdapter;
import com.master.app.ui.dialog.CateDialog;
import com.master.common.AppManager;
import com.master.common.base.BaseActivity;
import com.master.common.base.BaseFragment;
import com.master.common.utils.ScreenUtils;
import com.master.common.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SuperCouponFragment extends BaseFragment implements ViewPager.OnPageChangeListener
                                                            , View.OnClickListener, AdapterView.OnItemClickListener{
    @BindView(R.id.ps_coupon_tab)   PagerSlidingTabStrip mTabStrip;
    @BindView(R.id.tv_coupon_groom) TextView        mtv_groom;
    @BindView(R.id.vp_coupon_content) ViewPager     mvp_content;
    @BindView(R.id.iv_coupon_more)  ImageView       mtv_more;

    private SuperViewPageAdapter mAdapter;
    private ArrayList<TabStripEntity> mlist = new ArrayList<>();
    private ArrayList<CateEntity> mlist_cate = new ArrayList<>();
    /**
     * Set only when the attached context is a BaseActivity. It supplies the tab colors and is used
     * to unregister the receiver.
     */
    private BaseActivity mActivity = null;
    private CateDialog mDialog;

    public static final String ACTION_COUPON_SELECTED = "action_coupon_selected";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity)
            mActivity = (BaseActivity)context;
    }

    @Override
    public void onResume() {
        registerReceiver(new String[]{ACTION_COUPON_SELECTED});
        super.onResume();
    }

    @Override
    public void onPause() {
        // Unregistering a receiver that is not registered throws, so the failure is caught and
        // printed rather than breaking onPause.
        if (mInternalReceiver != null && mActivity != null){
            try{
                mActivity.unregisterReceiver(mInternalReceiver);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        super.onPause();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(com.master.app.R.layout.fragment_super_coupon, container, false);
        // Binds the @BindView fields to this layout; the strip, pager and buttons are null until
        // this runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void setView() {
        setTabMenu();
        addFragment();
    }

    @Override
    protected void setListener() {
        mtv_more.setOnClickListener(this);
        mtv_groom.setOnClickListener(this);
    }

    @SuppressLint("ResourceAsColor")
    private void setTabMenu(){
        // Paddings and the indicator height are converted from dp, but the underline height of 2
        // is passed unconverted.
        mTabStrip.setTabPaddingLeftRight(ScreenUtils.dip2px(10));
        mTabStrip.setIndicatorColorResource(com.master.app.R.color.app_theme_color);
        mTabStrip.setIndicatorHeight(ScreenUtils.dip2px(3));
        mTabStrip.setUnderlineColorResource(com.master.app.R.color.white);
        mTabStrip.setUnderlineHeight(2);
        mTabStrip.setDividerColorResource(com.master.app.R.color.white);
        mTabStrip.setDividerPadding(ScreenUtils.dip2px(5));
        mTabStrip.setTextColorResource(com.master.app.R.color.black_text);
        mTabStrip.setTabTextSelectColorResource(com.master.app.R.color.app_theme_color);
        mTabStrip.setTabBackground(com.master.app.R.color.white_transparent);
        mTabStrip.setTextAlignment(true);
        mTabStrip.setTextSize(14);
        mTabStrip.setTypeface(null, Typeface.NORMAL);

        mTabStrip.setTabTopPadding(ScreenUtils.dip2px(3));

        mtv_groom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mtv_groom.setTextColor(ContextCompat.getColor(mActivity, com.master.app.R.color.app_theme_color));
    }

    private void addFragment(){
        // A missing or empty stored value falls back to the default category JSON.
        String strCate = AppManager.get("cate", null);
        if (TextUtils.isEmpty(strCate))
            strCate = AppManager.getString(com.master.app.R.string.default_super_cate);

        // Each array element is handed to CateEntity.fromJson as a string. A parse error ends the
        // loop, and any categories parsed before it are kept.
        try{
            JSONArray cate = new JSONArray(strCate);
            int size = cate.length();
            for (int i = 0; i < size; i++){
                CateEntity entity = new CateEntity();
                entity.fromJson(cate.getString(i));
                mlist_cate.add(entity);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        // 添加当前fragment条目
        for (CateEntity cate : mlist_cate){
            setTabFragment(CouponFragment.newInstance(0, cate.id), cate.title);
        }

        // The pager adapter is set before setViewPager so the strip can read the page titles.
        mAdapter = new SuperViewPageAdapter(getChildFragmentManager(), mlist);
        mvp_content.setAdapter(mAdapter);
        mvp_content.addOnPageChangeListener(this);
        mTabStrip.setViewPager(mvp_content);
    }

    private void setTabFragment(BaseFragment fragment, String title){
        TabStripEntity secTab = new TabStripEntity();
        secTab.fragment = fragment;
        secTab.strTitle = title;
        mlist.add(secTab);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    @TargetApi(23)
    public void onPageSelected(int position) {
        // The recommendation label is the shortcut to page 0, so it is highlighted only while that
        // page is shown.
        if (position == 0)
            mtv_groom.setTextColor(ContextCompat.getColor(getContext(), com.master.app.R.color.app_theme_color));
        else
            mtv_groom.setTextColor(ContextCompat.getColor(getContext(), com.master.app.R.color.black));

        CouponFragment fragment = mAdapter.getItem(position);
        if (fragment != null)
            fragment.onLoadData();
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_coupon_groom:  // 精品推荐
                mvp_content.setCurrentItem(0);
                break;

            case R.id.iv_coupon_more:   // 浮层选择分页
                // The dialog is created once with the category list and then reused; setSelected
                // marks the page currently shown.
                if (mDialog == null){
                    mDialog = new CateDialog(getContext(), mlist_cate);
                    mDialog.setmOnItemClickListener(this);
                }
                mDialog.setSelected(mvp_content.getCurrentItem());
                mDialog.showDialog();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mDialog.dismissDialog();
        // A dialog position maps directly to a pager index because both come from mlist_cate.
        mvp_content.setCurrentItem(position);
    }

    /**
     * Moves to the page whose category id parses to cate. Ids that do not parse throw, and that
     * entry is skipped. If several match, the last one wins, and with no match the page is
     * unchanged. Example: ids "1", "7", "x" and cate 7 select page 1.
     */
    public void selectTab(int cate){
        int size = mlist_cate.size();
        for (int i = 0; i < size; i++){
            try{
                if(cate == Integer.valueOf(mlist_cate.get(i).id) && mvp_content != null){
                    mvp_content.setCurrentItem(i);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void handleReceiver(@NonNull Intent intent) {
        // The intent's contents are ignored; any matching broadcast reloads the first page after
        // 500 ms.
        final CouponFragment fragment = mAdapter.getItem(0);
        if (mAdapter != null && fragment != null){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragment.onLoadData();
                }
            }, 500);
        }
    }

    public void backTop() {
        int index = mvp_content.getCurrentItem();
        // Casts the current page's fragment to CouponFragment and asks it to scroll back to the
        // top.
        CouponFragment fragment = (CouponFragment)mlist.get(index).fragment;
        fragment.backTop();
    }
}
