/*
 * A full-width bottom sheet offering phone, QQ and Weibo sign-in options; tapping outside closes
 * it. The dialog handles no clicks itself: the caller passes one click listener that all three
 * options share, and setText can reword the heading.
 */
package com.master.app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.master.app.R;
import com.master.common.dialog.BaseDialog;
import com.master.common.utils.ScreenUtils;

/**
 * @ClassName:  ThirdLoginDialog
 */

public class ThirdLoginDialog extends BaseDialog{

    private TextView mtv_other_login;
    private LinearLayout mll_phone;
    private LinearLayout mll_qq;
    private LinearLayout mll_weibo;

    public ThirdLoginDialog(Context context) {
        super(context);
    }

    /**
     * Only type 3 changes the label, replacing every occurrence of the first string with the
     * second. initView must have run first, and a repeat call finds nothing left to replace.
     */
    public void setText(int type) {
        if (type == 3){
            String str = mtv_other_login.getText().toString();
            mtv_other_login.setText(str.replace("登录","注册"));
        }
    }

    @Override
    protected void initDialog() {
        int width = ScreenUtils.getScreenWidth();
        setWidth(width);
        setContentView(R.layout.view_dialog_third_login);
        setGravity(Gravity.BOTTOM);
        setAnimation(R.style.Dialog_Anim_Up);
        mDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView() {
        mtv_other_login = (TextView) mDialog.findViewById(R.id.tv_other_login);
        mll_phone = (LinearLayout) mDialog.findViewById(R.id.ll_login_phone);
        mll_qq = (LinearLayout) mDialog.findViewById(R.id.ll_login_qq);
        mll_weibo = (LinearLayout) mDialog.findViewById(R.id.ll_login_weibo);
    }

    /**
     * Left empty; the click wiring comes from the overload below, which the caller supplies.
     */
    @Override
    public void setListener() { }

    /**
     * A null listener is ignored, so any listeners already attached stay.
     */
    public void setListener(View.OnClickListener listener){
        if (listener != null) {
            mll_phone.setOnClickListener(listener);
            mll_qq.setOnClickListener(listener);
            mll_weibo.setOnClickListener(listener);
        }
    }

}
