package com.master.app.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.master.app.model.entity.SlidTabItem;

import java.util.List;

/**
 * One page per SlidTabItem; the item's typename is the tab title.
 */
public class SlidViewPageAdapter extends FragmentPagerAdapter {

    private final List<SlidTabItem> mlist;

    /**
     * Keeps the caller's list, so items added there show after notifyDataSetChanged.
     */
    public SlidViewPageAdapter(FragmentManager fm, List<SlidTabItem> list) {
        super(fm);
        this.mlist = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mlist.get(position).getFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mlist.get(position).getTypename();
    }

    @Override
    public int getCount() {
        return mlist.size();
    }
}
