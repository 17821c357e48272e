/*
 * Shows a centered hint box at 90% width with one message and a confirm button that dismisses it;
 * touching outside does not close it. setView sets the message and needs initView to have found
 * the text view first.
 */
package com.master.app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.master.app.R;
import com.master.common.dialog.BaseDialog;
import com.master.common.utils.ScreenUtils;

public class RebateHintDialog extends BaseDialog {
    private TextView mtv_hint_content;
    private Button mbtn_hint_confirm;

    public RebateHintDialog(Context context) {
        super(context);
    }

    @Override
    protected void initDialog() {
        int width = (int) (ScreenUtils.getScreenWidth() * 0.9);
        setWidth(width);

        setContentView(R.layout.view_dialog_rebate_hint);
        setGravity(Gravity.CENTER);

        mDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        mtv_hint_content = (TextView) mDialog.findViewById(R.id.tv_dialog_hint_content);
        mbtn_hint_confirm = (Button) mDialog.findViewById(R.id.btn_dialog_confirm);
    }

    @Override
    public void setListener() {
        // The confirm button reports to no callback; it only closes the dialog.
        mbtn_hint_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    public void setView(String text) {
        mtv_hint_content.setText(text);
    }


    @Override
    public boolean isShowing(){
        return mDialog.isShowing();
    }
}
