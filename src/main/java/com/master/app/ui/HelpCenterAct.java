/*
 * Shows a titled help page whose body is a string resource run through CommonUtils.StringFilter.
 * On resume it repeats the base-activity registration and the search-dialog broadcast that
 * GoodsAct also sends.
 */
package com.master.app.ui;

import android.widget.TextView;

import butterknife.BindView;

import com.rensafen.wozheka.R;
import com.master.common.AppManager;
import com.master.common.base.BaseActivity;
import com.master.common.utils.CommonUtils;

public class HelpCenterAct extends BaseActivity {

    @BindView(R.id.tv_help_content)
    TextView mtv_content;

    @Override
    protected void onResume() {
        super.onResume();
        abstracrRegister();
        sendSearchBroadcast("action_show_search_dialog");
    }

    @Override
    protected int getLayoutResID() {
        return com.master.app.R.layout.activity_setting_help;
    }

    @Override
    protected void setView() {
        setActivityName(HelpCenterAct.class.getSimpleName());
        mtv_title.setText(com.master.app.R.string.set_help);
        // The text is loaded through AppManager and filtered before display, not set from the
        // resource directly.
        mtv_content.setText(CommonUtils.StringFilter(AppManager.getString(com.master.app.R.string.set_help_content)));
    }

    @Override
    protected void setListener() {

    }
}
