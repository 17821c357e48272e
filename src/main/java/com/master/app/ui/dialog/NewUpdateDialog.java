/*
 * Shows a centered update prompt at 80% of screen width that touching outside does not close.
 * Button taps are forwarded to mOnButtonClick before the dialog closes. setContent fills in the
 * release notes. For a forced update it also removes every way out except the update button.
 */
package com.master.app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.master.app.R;
import com.master.app.model.entity.UpdateEntity;
import com.master.common.dialog.BaseDialog;
import com.master.common.utils.ScreenUtils;

public class NewUpdateDialog extends BaseDialog implements View.OnClickListener {
    private TextView mtv_content;
    private TextView mtv_update_now;
    private RelativeLayout mrl_cancel;
    private TextView mtv_cancel;
    private ImageView miv_colse;

    public NewUpdateDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        mtv_content = (TextView) mDialog.findViewById(R.id.tv_update_new_content);
        mtv_update_now = (TextView) mDialog.findViewById(R.id.tv_update_new_now);
        mtv_cancel = (TextView) mDialog.findViewById(R.id.tv_update_new_cancel);
        miv_colse = (ImageView) mDialog.findViewById(R.id.iv_update_new_close);
        mrl_cancel = (RelativeLayout) mDialog.findViewById(R.id.rl_update_new_cancel);
    }

    @Override
    public void setListener() {
        mtv_update_now.setOnClickListener(this);
        mtv_cancel.setOnClickListener(this);
        miv_colse.setOnClickListener(this);
    }

    @Override
    protected void initDialog() {
        int width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        setWidth(width);

        setContentView(R.layout.view_dialog_update_new);
        setGravity(Gravity.CENTER);
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * With no mOnButtonClick set, taps do nothing, and the dialog does not even close. The update
     * button reports onClickSure; the cancel text and the close icon both report onClickCancel.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (mOnButtonClick != null) {
            if (R.id.tv_update_new_now == id) {
                mOnButtonClick.onClickSure();
                dismissDialog();
            } else if (R.id.tv_update_new_cancel == id || R.id.iv_update_new_close == id) {
                mOnButtonClick.onClickCancel();
                dismissDialog();
            }
        }
    }

    /**
     * Needs a non-null entity and the views from initView. Empty update_content keeps the layout's
     * default text.
     */
    public void setContent(UpdateEntity entity) {
        if (!TextUtils.isEmpty(entity.update_content) && mtv_content != null) {
            mtv_content.setText(entity.update_content);
        }
        // is_update "1" marks a forced update: the close icon and cancel row are hidden and the
        // back key is consumed, so only the update button remains. The listener returns true for
        // both the down and the up event of back.
        if ("1".equals(entity.is_update)) {
            miv_colse.setVisibility(View.GONE);
            mrl_cancel.setVisibility(View.GONE);
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
    }
}
