/*
 * Wraps a platform AlertDialog and swaps its window content for a custom layout with a title, a
 * message, two buttons and one single button. The constructor shows the dialog at once and then
 * looks up those views, so the dialog is already on screen before any setter runs. Callers then
 * pick the button layout, fill the texts through integer selectors, attach click listeners, and
 * close the dialog with cancle_dismiss.
 */
package com.master.app.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.master.app.R;
import com.master.common.utils.LogUtils;

public class MyAlertDialog {
    private final AlertDialog ad;

    private TextView titleView;//标题
    private TextView messageView;//提示文字

    private TextView sure_btn;//确定
    private TextView cancle_btn;//取消

    private TextView tvSingle;//单个按钮

    public MyAlertDialog(Context context) {
        ad = new AlertDialog.Builder(context).create();
        // The dialog is shown before its window content is replaced, because showing an
        // AlertDialog installs its default layout; setting the custom layout afterwards keeps it
        // from being overwritten.
        ad.show();
        Window window = ad.getWindow();
        // If the window is null, every view field stays null and each later setter throws a
        // NullPointerException.
        if (window != null) {
            window.setContentView(R.layout.view_dialog_bind);
            titleView = (TextView) window.findViewById(R.id.dialog_title);
            messageView = (TextView) window.findViewById(R.id.tv_dialog_promt);
            sure_btn = (TextView) window.findViewById(R.id.tv_bind_sure);
            tvSingle = (TextView) window.findViewById(R.id.tv_single_button);
            cancle_btn = (TextView) window.findViewById(R.id.tv_bind_cancel);
            // Cancelling by the back key or an outside touch closes the dialog without running any
            // button listener; the cancel is only logged.
            ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    LogUtils.e("setOnCancelListener");
                }
            });
        }
    }

    //设置对话框的按钮种类
    public void setMode(int type) {
        // Type 0 shows the confirm and cancel pair; any other value, for example 1 or -1, shows
        // only the single button.
        if (type == 0) {
            tvSingle.setVisibility(View.GONE);
            cancle_btn.setVisibility(View.VISIBLE);
            sure_btn.setVisibility(View.VISIBLE);
        } else {
            tvSingle.setVisibility(View.VISIBLE);
            cancle_btn.setVisibility(View.GONE);
            sure_btn.setVisibility(View.GONE);
        }

    }

    //设置对话框的标题
    public void setTitle(int type) {
        // Only type 0 sets text; any other value leaves the text from the layout unchanged.
        if (type == 0) {
            titleView.setText(R.string.str_hint);
        }
    }

    //设置对话框的提示内容
    public void setMessage(int type) {
        // As with setTitle, only type 0 changes the text.
        if (type == 0) {
            messageView.setText(R.string.str_sure_log_out);
        }
    }

    //监听确定按钮的点击事件
    public void setPositiveButton(View.OnClickListener ocl) {
        sure_btn.setOnClickListener(ocl);
    }

    //监听取消按钮的点击事件
    public void setNegativeButton(View.OnClickListener ocl) {
        cancle_btn.setOnClickListener(ocl);
    }

    /**
     * 取消对话框
     */
    public void cancle_dismiss() {

        ad.dismiss();
    }
}
