package com.master.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.master.app.R;

/**
 * 粘贴弹窗
 */
public class PastePopupWindow extends PopupWindow {
    /**
     * Builds a small popup whose only wired element is an image that passes its clicks to the
     * caller's listener.
     */
    public PastePopupWindow(Context context, View.OnClickListener clickListener) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_dialog_paste, null);
        ImageView iv_paste_src = (ImageView) contentView.findViewById(R.id.iv_paste_src);
        iv_paste_src.setOnClickListener(clickListener);
        setContentView(contentView);
        // The 200 by 200 size is in raw pixels, not density-independent units, so the popup looks
        // smaller on denser screens.
        setHeight(200);
        setWidth(200);
        setOutsideTouchable(true);
        // A non-null background together with outside touchability lets a touch outside the popup
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
