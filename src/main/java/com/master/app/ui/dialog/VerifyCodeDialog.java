/*
 * Shows an image verification code in a centred dialog 80% as wide as the screen, lets the user
 * type the code, and reports either the typed input or a request for a new image to a single
 * listener. The base dialog's constructor runs initDialog, initView and setListener in that order,
 * so the views are looked up only after the layout is set, and the clicks are wired only after
 * those lookups. Callers pass each new image URL in through setCodeImage.
 */
package com.master.app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.app.R;
import com.master.common.dialog.BaseDialog;
import com.master.common.utils.ScreenUtils;
import com.squareup.picasso.Picasso;

/**
 * 图形验证码对话框：显示验证码图片，输入后确定或换一张。
 */
public class VerifyCodeDialog extends BaseDialog implements View.OnClickListener {

    /**
     * onSure gets the typed code; onRefreshImage asks for a new image.
     */
    public interface OnCodeClickListener {
        void onRefreshImage();

        void onSure(String code);
    }

    private ImageView miv_code;
    private EditText met_code;
    private TextView mtv_refresh;
    private TextView mtv_sure;
    private OnCodeClickListener mListener;

    public VerifyCodeDialog(Context context) {
        super(context);
    }

    @Override
    protected void initDialog() {
        // Example: on a screen 1080 pixels wide the dialog is 864 pixels wide; the cast drops any
        // fraction.
        int width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        setWidth(width);
        setContentView(R.layout.dialog_verify_code);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void initView() {
        miv_code = (ImageView) mDialog.findViewById(R.id.iv_verify_code_image);
        met_code = (EditText) mDialog.findViewById(R.id.et_verify_code);
        mtv_refresh = (TextView) mDialog.findViewById(R.id.tv_verify_code_refresh);
        mtv_sure = (TextView) mDialog.findViewById(R.id.tv_verify_code_sure);
    }

    @Override
    public void setListener() {
        mtv_refresh.setOnClickListener(this);
        mtv_sure.setOnClickListener(this);
    }

    public void setClickListener(OnCodeClickListener listener) {
        mListener = listener;
    }

    /**
     * Shows the image at url, or the placeholder when url is empty. The typed code belongs to
     * the old image, so it is cleared.
     */
    public void setCodeImage(String url) {
        met_code.setText("");
        if (TextUtils.isEmpty(url)) {
            miv_code.setImageResource(R.drawable.ic_img_bg);
        } else {
            Picasso.with(mContext).load(url).placeholder(R.drawable.ic_img_bg).error(R.drawable.ic_img_bg).into(miv_code);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that come before setClickListener, or after it is given null, do nothing.
        if (mListener == null) return;
        if (v == mtv_refresh) {
            mListener.onRefreshImage();
        } else if (v == mtv_sure) {
            // Surrounding spaces are trimmed, so input made only of spaces reaches onSure as an
            // empty string.
            mListener.onSure(met_code.getText().toString().trim());
        }
    }
}
