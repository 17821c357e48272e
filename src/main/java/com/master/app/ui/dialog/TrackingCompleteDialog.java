/*
 * A centred dialog at 80% of the screen width that neither the back key nor an outside tap can
 * close. Only the OK button dismisses it, and then calls the inherited mOnButtonClick.onClickSure
 * if it is set. setText fills the title and info from a JSON string, or shows the raw string as
 * the title when parsing fails.
 */
package com.master.app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.master.app.R;
import com.master.common.dialog.BaseDialog;
import com.master.common.utils.ScreenUtils;

import org.json.JSONObject;

/**
 * @ClassName: TrackingCompleteDialog
 */

public class TrackingCompleteDialog extends BaseDialog implements View.OnClickListener {
    private TextView mtv_title;
    private TextView mtv_info;
    private TextView mtv_ok;

    public TrackingCompleteDialog(Context context) {
        super(context);
    }

    @Override
    protected void initDialog() {
        int width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        setWidth(width);
        setContentView(R.layout.view_dialog_tracking_complete);
        setGravity(Gravity.CENTER);
        mDialog.setCanceledOnTouchOutside(false);

        // The views are looked up here rather than in initView, so setListener and setText find
        // them already assigned.
        mtv_title = (TextView) mDialog.findViewById(R.id.tv_tracking_complete_title);
        mtv_info = (TextView) mDialog.findViewById(R.id.tv_tracking_complete_info);
        mtv_ok = (TextView) mDialog.findViewById(R.id.tv_tracking_complete_ok);

        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // Returning true consumes the back key, so the dialog stays open.
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public void initView() { }

    @Override
    public void setListener() {
        mtv_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tracking_complete_ok:
                dismissDialog();
                if (mOnButtonClick != null) mOnButtonClick.onClickSure();
                break;
        }
    }

    /**
     * optString returns an empty string for a missing key, so an absent field leaves its view
     * unchanged; e.g. {"successDesc":"A"} shows only the title "A". Input that is not JSON, such
     * as plain text, fails to parse and lands in the catch branch, which shows that text as the
     * title.
     */
    public void setText(String data) {
        try {
            JSONObject json = new JSONObject(data);
            String s1 = json.optString("successDesc");
            String s2 = json.optString("successDesc2");
            if (!TextUtils.isEmpty(s1)) {
                mtv_title.setText(s1);
                mtv_title.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(s2)) {
                mtv_info.setText(s2);
                mtv_info.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Guards against a missing title view in the fallback path; empty data leaves the
            // title unchanged.
            if (mtv_title == null) return;
            if (!TextUtils.isEmpty(data)) {
                mtv_title.setText(data);
                mtv_title.setVisibility(View.VISIBLE);
            }
        }
    }

}
