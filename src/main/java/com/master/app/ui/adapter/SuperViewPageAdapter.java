/*
 * Pages fragments from a list of TabStripEntity, each giving a fragment and a tab title. getItem
 * returns an entry's fragment only when it is a CouponFragment, and null otherwise.
 * getItemPosition returns POSITION_NONE, so after a data change the pager rebuilds each page.
 * destroyItem skips position 0, so the first page is kept.
 */
package com.master.app.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.master.app.model.entity.TabStripEntity;
import com.master.app.ui.view.CouponFragment;
import com.master.common.base.BaseFragment;

import java.util.ArrayList;

public class SuperViewPageAdapter extends FragmentStatePagerAdapter {

    /**
     * The constructor swaps this empty list for the caller's list and holds that list itself.
     */
    private ArrayList<TabStripEntity> mlist = new ArrayList<>();

    public SuperViewPageAdapter(FragmentManager fm, ArrayList<TabStripEntity> list) {
        super(fm);
        this.mlist = list;
    }

    @Override
    public CouponFragment getItem(int position) {
        BaseFragment fragment = mlist.get(position).fragment;
        if (fragment instanceof CouponFragment) {
            fragment = (CouponFragment) fragment;
        } else {
            fragment = null;
        }
        return (CouponFragment) fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mlist.get(position).strTitle;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Position 0 bypasses the base class's removal and state saving, so the first tab's
        // fragment stays attached when it scrolls out of range.
        if (position != 0) {
            super.destroyItem(container, position, object);
        }
    }
}
