/*
 * A confirmation dialog that shows a title extracted from a key string, with confirm and cancel
 * buttons; tapping outside also closes it. setText stores the full string and displays only what
 * TaoKeyUtils.matchTitleRegular returns. Confirm hands the stored full string to the listener,
 * then dismisses; cancel only dismisses.
 */
package com.master.app.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.master.app.R;
import com.master.common.dialog.BaseDialog;
import com.master.common.utils.ScreenUtils;
import com.master.common.utils.TaoKeyUtils;

/**
 * @ClassName: SearchTipsDialog
 */

public class SearchTipsDialog extends BaseDialog implements View.OnClickListener {
    private TextView mtv_search_content;
    private Button mbt_confirm;
    private Button mbt_cancel;

    private String mTaoKey;
    private SearchTipsDialog.OnSearchDialogListenter mOnSearchListener;

    public SearchTipsDialog(Context context) {
        super(context);
    }

    @Override
    protected void initDialog() {
        // 90% of the screen width, truncated to whole pixels.
        int width = (int) (ScreenUtils.getScreenWidth() * 0.9);
        setWidth(width);
        setContentView(R.layout.view_dialog_search_tips);
        setGravity(Gravity.CENTER);
        mDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView() {
        TextView mtv_title = (TextView) mDialog.findViewById(R.id.tv_dialog_search_title);
        mtv_search_content = (TextView) mDialog.findViewById(R.id.tv_search_tips_content);
        mbt_confirm = (Button) mDialog.findViewById(R.id.btn_search_tips_confirm);
        mbt_cancel = (Button) mDialog.findViewById(R.id.btn_search_tips_cancel);

        Drawable drawable1 = ContextCompat.getDrawable(mContext, R.drawable.ic_search3);
        int w = ScreenUtils.dip2px(20);
        // A 20 dp square; the bounds must be set for setCompoundDrawables to draw it.
        drawable1.setBounds(0, 0, w, w);
        mtv_title.setCompoundDrawables(drawable1, null, null, null);
    }

    @Override
    public void setListener() {
        mbt_confirm.setOnClickListener(this);
        mbt_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.rensafen.wozheka.R.id.btn_search_tips_cancel:
                dismissDialog();
                break;
            case com.rensafen.wozheka.R.id.btn_search_tips_confirm:
                // The listener receives the raw stored string, not the displayed title; it is null
                // if setText never accepted any text.
                if (mOnSearchListener != null) {
                    mOnSearchListener.onView(mTaoKey);
                }
                dismissDialog();
                break;
        }
    }

    @Override
    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * The call is ignored until initView has found the content view, and also when the text is
     * null or empty, so an earlier key stays in place.
     */
    public void setText(String text) {
        // text 根据口令检索宝贝，保存时进行匹配分割处理
        if (mtv_search_content != null && !TextUtils.isEmpty(text)) {
            mTaoKey = text;
            mtv_search_content.setText(TaoKeyUtils.matchTitleRegular(text));
        }
    }

    public void setOnSearchListener(SearchTipsDialog.OnSearchDialogListenter l) {
        mOnSearchListener = l;
    }

    public interface OnSearchDialogListenter {
        void onView(String key);
    }

}
