/*
 * Centered dialog that shows a text key and, on the paste action, copies that key to the clipboard
 * and tries to launch another app by package name; every click handled here ends by dismissing the
 * dialog. Unlike its sibling dialogs it calls initView and setListener itself from initDialog, so
 * the views exist once initDialog has run. setText must come after that, since it writes straight
 * into mtv_content.
 */
package com.master.app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.master.app.R;
import com.master.common.dialog.BaseDialog;
import com.master.common.notification.Notification;
import com.master.common.utils.CommonUtils;
import com.master.common.utils.ScreenUtils;

/**
 * Desc: 复制成功对话框
 */
class CopySuccessDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Holds the last value passed to setText and is what the paste action puts on the clipboard,
     * so it is null until setText runs.
     */
    private String mTaoKey;
    private TextView mtv_content;
    private TextView mtv_cancel;
    private TextView mtv_paste;

    public CopySuccessDialog(Context context) {
        super(context);
    }

    public void setText(String text){
        mTaoKey = text;
        mtv_content.setText(mTaoKey);
    }

    @Override
    protected void initDialog() {
        // 90% of the screen width, e.g. a 1080 px screen gives 972 px.
        int width = (int) (ScreenUtils.getScreenWidth() * 0.90);
        setWidth(width);
        setContentView(R.layout.view_dialog_copy_success);
        setGravity(Gravity.CENTER);

        mDialog.setCanceledOnTouchOutside(false);

        initView();
        setListener();
    }

    @Override
    public void initView() {
        mtv_content = (TextView)mDialog.findViewById(R.id.tv_copy_success_content);
        mtv_cancel = (TextView)mDialog.findViewById(R.id.tv_copy_success_cancel);
        mtv_paste = (TextView)mDialog.findViewById(R.id.tv_copy_success_paste);
    }

    @Override
    public void setListener() {
        mtv_cancel.setOnClickListener(this);
        mtv_paste.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.rensafen.wozheka.R.id.tv_copy_success_paste:
                CommonUtils.setClipboardText(mTaoKey);
                if(CommonUtils.launchApp("com.tencent.mm")){
                    Notification.showToastMsg(R.string.app_wechat_uninstalled);
                }
                break;
            default:
                break;
        }
        // Runs after the switch for every click, so cancel and paste both close the dialog.
        dismissDialog();
    }
}
