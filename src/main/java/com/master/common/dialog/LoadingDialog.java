/*
 * A centered 100dp-square loading dialog with the loading theme and layout, built through the
 * public constructor and not dismissed by touches outside it.
 */
package com.master.common.dialog;

import android.content.Context;
import android.view.Gravity;

import com.master.app.R;
import com.master.common.utils.ScreenUtils;

public class LoadingDialog extends BaseDialog {
    public LoadingDialog(Context context) {
        this(context, R.style.Dialog_Loading);//加载样式
    }

    private LoadingDialog(Context context, int theme) {
        super(context, theme);
        initView();
    }

    @Override
    protected void initDialog() {
        setWidth(ScreenUtils.dip2px(100));
        setHeight(ScreenUtils.dip2px(100));
        setContentView(R.layout.view_dialog_loading);
        setGravity(Gravity.CENTER);
        // Only outside taps are blocked here; other ways of cancelling are left as they are.
        mDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {

    }

    @Override
    public void setListener() {
    }

}
