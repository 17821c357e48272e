/*
 * Serves a fixed set of fragment pages to a ViewPager, taking each page's fragment and title from
 * the entity at the same index in the caller's list.
 */
package com.master.app.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.master.app.model.entity.TabStripEntity;
import com.master.common.AppManager;

import java.util.ArrayList;

/**
 * One page per TabStripEntity; its title is the string resource in TabStripEntity.title.
 */
public class TabStripAdapter extends FragmentPagerAdapter {

    private final ArrayList<TabStripEntity> mlist;

    public TabStripAdapter(FragmentManager fm, ArrayList<TabStripEntity> list) {
        super(fm);
        this.mlist = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mlist.get(position).fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The resource lookup runs on every call; no title is cached.
        return AppManager.getString(mlist.get(position).title);
    }

    @Override
    public int getCount() {
        // The count reads the shared list each time, but the pager only picks up changes to that
        // list after notifyDataSetChanged.
        return mlist.size();
    }
}
