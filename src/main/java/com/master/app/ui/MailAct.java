/*
 * Shows two fragments, MessageInBoxFragment on the left and MessageOutBoxFragment on the right,
 * labelled with titles[0] and titles[1]. Every onResume calls abstracrRegister and then sends the
 * "action_show_search_dialog" broadcast.
 */
package com.master.app.ui;

import com.master.app.R;
import com.master.app.ui.view.MessageInBoxFragment;
import com.master.app.ui.view.MessageOutBoxFragment;
import com.master.common.base.BaseBarActivity;

public class MailAct extends BaseBarActivity {

    /**
     * Index 0 labels the left fragment and index 1 the right one.
     */
    private final String[] titles = {"收件箱","发件箱"};

    @Override
    protected void onResume() {
        super.onResume();
        abstracrRegister();
        sendSearchBroadcast("action_show_search_dialog");
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_container;
    }

    @Override
    protected void setView() {
        setActivityName(MailAct.class.getSimpleName());

        MessageInBoxFragment inBoxFragment = new MessageInBoxFragment();
        MessageOutBoxFragment outBoxFragment = new MessageOutBoxFragment();
        setLeftFragment(titles[0], inBoxFragment);
        setRightFragment(titles[1], outBoxFragment);
    }

    @Override
    protected void setListener() {
    }

}
