/*
 * Wraps an untitled Dialog built from the given context and theme, and runs three setup steps from
 * its constructor: initDialog for size, layout and position, then initView, then setListener.
 * Because these hooks run inside the base constructor, a subclass's field initialisers and
 * constructor body have not yet run when they execute. The show, dismiss, size and gravity helpers
 * act directly on the wrapped dialog and its window.
 */
package com.master.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 弹框基类：包装一个Dialog。构造时依次调用 initDialog、initView、setListener
 */
public abstract class BaseDialog implements DialogInterface {

    protected Dialog mDialog;
    protected Context mContext;
    protected OnButtonClickChangeListener mOnButtonClick;

    public BaseDialog(Context context) {
        this(context, 0);
    }

    /**
     * @param theme 样式，0为系统默认弹框样式
     */
    public BaseDialog(Context context, int theme) {
        mContext = context;
        mDialog = new Dialog(context, theme);
        // requestWindowFeature has to come before any content is set, and content is set later, in
        // initDialog.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 先建好窗口的DecorView：建时会把浮动窗口的宽高重置为包裹内容，之后 initDialog 设的宽高才能保留
        mDialog.getWindow().getDecorView();
        initDialog();
        initView();
        setListener();
    }

    /**
     * 设置大小、布局、位置、动画
     */
    protected abstract void initDialog();

    public void setOnButtonClickChangeListenr(OnButtonClickChangeListener listener) {
        mOnButtonClick = listener;
    }

    @Override
    public void showDialog() {
        // Checking isShowing first means repeated show calls, and likewise repeated dismiss calls,
        // do nothing.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public void dismissDialog() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        return mDialog.isShowing();
    }

    @Override
    public void setAnimation(int animationId) {
        mDialog.getWindow().setWindowAnimations(animationId);
    }

    @Override
    public void setWidth(int pixel) {
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The value is in pixels; setAttributes is what makes the window apply the changed
        // parameters.
        lp.width = pixel;
        window.setAttributes(lp);
    }

    @Override
    public void setHeight(int pixel) {
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = pixel;
        window.setAttributes(lp);
    }

    @Override
    public void setContentView(View view) {
        mDialog.setContentView(view);
    }

    @Override
    public void setContentView(int layoutResId) {
        mDialog.setContentView(layoutResId);
    }

    @Override
    public void setGravity(int gravity) {
        mDialog.getWindow().setGravity(gravity);
    }

    /**
     * 弹框按钮点击回调
     */
    public interface OnButtonClickChangeListener {
        void onClickCancel();

        void onClickSure();

        void onClickCopy();
    }
}
