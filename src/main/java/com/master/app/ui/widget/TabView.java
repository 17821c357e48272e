/*
 * Inflates one tab item: a text label with a drawable icon drawn above it at half the drawable's
 * intrinsic size, plus a second text view returned by getPoint so callers can change it.
 */
package com.master.app.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.master.app.R;

/**
 * 设置选项卡条目
 *
 */
public class TabView {

    private final TextView mtv_point;
    private final View mView;
    private int mImage_height;

    public TabView(Context context, int id, String text) {
        mView = View.inflate(context, R.layout.view_tabs, null);
        mtv_point = (TextView) mView.findViewById(R.id.tv_tab_point);
        TextView tv = (TextView) mView.findViewById(R.id.tv_tab_text);
        tv.setText(text);
        Drawable drawable = ContextCompat.getDrawable(context, id);
        int image_width;
        // The field is still 0 in the constructor, so this branch always runs. A 96 by 64 drawable
        // gets bounds of 48 by 32, and the cast drops any fraction.
        if (mImage_height == 0) {
            mImage_height = (int) (drawable.getMinimumHeight() * 0.5);
            image_width = (int) (drawable.getMinimumWidth() * 0.5);
        } else {
            image_width = mImage_height * drawable.getMinimumWidth() / drawable.getMinimumHeight();
        }
        drawable.setBounds(0, 0, image_width, mImage_height);//数字与宽高的比为图片的宽高比值
        // setCompoundDrawables uses the bounds set above, unlike the variant that applies
        // intrinsic bounds, so the icon is drawn at the halved size.
        tv.setCompoundDrawables(null, drawable, null, null);
    }

    public View getView() {
        return mView;
    }

    public TextView getPoint() {
        return mtv_point;
    }

}
