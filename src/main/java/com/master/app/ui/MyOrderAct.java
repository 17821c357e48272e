/*
 * Shows two order lists as left and right fragments, the left one a TaoBaoOrderFragment that can
 * start on a given order type. MainAct opens it with KEY_ORDER_TYPE set to 0 or 2; without that
 * extra, setType is never called.
 */
package com.master.app.ui;

import android.content.Intent;
import android.os.Bundle;

import com.master.app.R;
import com.master.app.ui.view.MallFragment;
import com.master.app.ui.view.TaoBaoOrderFragment;
import com.master.common.base.BaseBarActivity;
import com.umeng.socialize.UMShareAPI;

public class MyOrderAct extends BaseBarActivity {
    public static final String KEY_ORDER_TYPE = "type";
    private final String[] mTitles = new String[]{"淘宝订单", "商城订单"};

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume runs the base-class registration and broadcasts the show-search-dialog
        // action, as MainAct does on its non-home tabs.
        abstracrRegister();
        sendSearchBroadcast("action_show_search_dialog");
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_container;
    }

    @Override
    protected void setView() {
        setActivityName(MyOrderAct.class.getSimpleName());
        TaoBaoOrderFragment taoBaoOrderFragment = new TaoBaoOrderFragment();
        MallFragment mallFragment = new MallFragment();
        setLeftFragment(mTitles[0], taoBaoOrderFragment);
        setRightFragment(mTitles[1], mallFragment);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle && bundle.containsKey(KEY_ORDER_TYPE)) {
            int type = bundle.getInt(KEY_ORDER_TYPE);
            taoBaoOrderFragment.setType(type);
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to UMShareAPI; an order-share page's result 101 (is_day_share) goes to the list.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // The cast requires the fragment under the tag "left" to be the TaoBaoOrderFragment; a
        // missing or different fragment makes this line fail.
        if (resultCode == 101 && data != null && data.hasExtra("is_day_share")) {
            ((TaoBaoOrderFragment) getSupportFragmentManager().findFragmentByTag("left"))
                    .refresh(data.getStringExtra("is_day_share"));
        }
    }
}
