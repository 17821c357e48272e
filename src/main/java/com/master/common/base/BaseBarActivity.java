/*
 * Adds a two-tab action bar on top of the inherited activity: a left and a right label act as
 * tabs, each tied to a fragment added under the tag "left" or "right" into one shared container.
 * Clicking a label marks it selected, clears the other and shows its fragment, and the left tab
 * starts out selected.
 */
package com.master.common.base;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.master.app.R;

public abstract class BaseBarActivity extends BaseParActivity {

    //-------------------------------------commonbar-----------------------------------

    private static final String mLeft = "left";
    private static final String mRight = "right";

    @Nullable
    private TextView mtv_left;
    /**
     * This private field hides the inherited mtv_right; within this class it is the right tab
     * label.
     */
    @Nullable
    private TextView mtv_right;

    private BaseFragment mFragment_left;
    private BaseFragment mFragment_right;


    @Override
    protected void addActionBar() {
        // Replaces the base action-bar lookup with the tabbed bar; when the container exists, the
        // back arrow and both labels must be present, since all three are dereferenced.
        mTop_container = (RelativeLayout) findViewById(R.id.rl_actionbar_com_container);
        if (mTop_container != null) {
            miv_back = (ImageView) findViewById(com.rensafen.wozheka.R.id.iv_actionbar_back);
            mtv_left = (TextView) findViewById(R.id.tv_actionbar_con_left);
            mtv_right = (TextView) findViewById(R.id.tv_actionbar_con_right);
            miv_back.setOnClickListener(this);
            mtv_left.setOnClickListener(this);
            mtv_right.setOnClickListener(this);

            mtv_left.setSelected(true);
            mtv_right.setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Inherited click handling, including the back arrow, runs before the tab checks.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_actionbar_con_left:
                mtv_left.setSelected(true);
                mtv_right.setSelected(false);
                showFragment(mFragment_left);
                break;
            case R.id.tv_actionbar_con_right:
                mtv_left.setSelected(false);
                mtv_right.setSelected(true);
                showFragment(mFragment_right);
                break;

        }
    }


    /**
     * Needs the tabbed bar from addActionBar, since the label is set directly; the fragment is
     * added to the shared container under the "left" tag.
     */
    protected void setLeftFragment(String name, BaseFragment fragment) {
        mtv_left.setText(name);
        mFragment_left = fragment;
        addFragment(mFragment_left, mLeft, R.id.fl_container_container);

    }

    protected void setRightFragment(String name, BaseFragment fragment) {
        mtv_right.setText(name);
        mFragment_right = fragment;
        addFragment(mFragment_right, mRight, R.id.fl_container_container);
    }

}
