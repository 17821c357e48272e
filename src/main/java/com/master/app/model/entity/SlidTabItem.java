package com.master.app.model.entity;

import android.support.v4.app.Fragment;

/**
 * One tab of a SlidViewPageAdapter: its title and its page.
 */
public class SlidTabItem {

    private String typename;
    private Fragment fragment;

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
