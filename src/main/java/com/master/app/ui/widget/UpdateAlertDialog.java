/*
 * Shows a non-cancelable dialog with a custom layout that holds a version label, an update text
 * and a left and a right button. The constructor shows it and looks up the views, and callers then
 * fill the texts, attach a listener to each button and close it with cancle_dismiss.
 */
package com.master.app.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.master.app.R;

public class UpdateAlertDialog {
    private final AlertDialog ad;

    private TextView tvUpdateVersion;
    private TextView tvUpdateContent;
    private TextView btnLeft;
    private TextView btnRight;

    public UpdateAlertDialog(Context context) {
        ad = new AlertDialog.Builder(context).create();
        // Shown before setContentView so that the dialog's own layout setup does not replace the
        // custom content.
        ad.show();
        // The back key and outside touches cannot close it; only cancle_dismiss does, typically
        // from a button listener.
        ad.setCancelable(false);
        Window window = ad.getWindow();
        // With a null window the view fields stay null and every setter below throws.
        if (window != null) {
            window.setContentView(R.layout.view_dialog_update);
            tvUpdateVersion = (TextView) window.findViewById(R.id.dialog_update_version);
            tvUpdateContent = (TextView) window.findViewById(R.id.dialog_update_content);
            btnRight = (TextView) window.findViewById(R.id.update_right);
            btnLeft = (TextView) window.findViewById(R.id.update_left);
        }
    }

    //设置对话框的提示内容
    public void setDialogContent(String version, String updateContent) {
        // A null argument keeps the layout's text, while an empty string clears the view.
        if (version != null) {
            tvUpdateVersion.setText(version);
        }
        if (updateContent != null) {
            tvUpdateContent.setText(updateContent);
        }
    }

    //设置左右按钮的文字
    public void setLeftRight(String leftButton, String rightButton) {
        // Unlike setDialogContent, both null and empty strings are skipped here, so the layout's
        // default button text stays.
        if (!TextUtils.isEmpty(leftButton)) {
            btnLeft.setText(leftButton);
        }
        if (!TextUtils.isEmpty(rightButton)) {
            btnRight.setText(rightButton);
        }
    }

    //监听左侧按钮的点击事件
    public void setLeftButton(View.OnClickListener ocl) {
        // The listener does not close the dialog by itself; it has to call cancle_dismiss.
        btnLeft.setOnClickListener(ocl);
    }

    //监听右侧按钮的点击事件
    public void setRightButton(View.OnClickListener ocl) {
        btnRight.setOnClickListener(ocl);
    }

    //取消对话框
    public void cancle_dismiss() {
        ad.dismiss();
    }
}
