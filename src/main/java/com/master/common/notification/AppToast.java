/*
 * Shows short messages in one shared toast built from R.layout.view_toast. The toast and its text
 * view are created on the first call and reused afterwards, so later calls only replace the text.
 * A new show() is issued at most once every 800 ms; calls in between still change the text of the
 * toast already on screen. Notification reaches this class by posting to the main looper.
 */
package com.master.common.notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.master.app.R;
import com.master.common.BaseApplication;

public class AppToast {

    @SuppressLint("StaticFieldLeak")
    private static Toast mToast;
    @SuppressLint("StaticFieldLeak")
    private static TextView mText;
    /**
     * Time in milliseconds of the last show(); 0 lets the first call through.
     */
    private static long showTime = 0;


    public static void showText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            if (mToast == null) {
                LayoutInflater inflate = (LayoutInflater) BaseApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A throwaway parent so that inflate can resolve the layout params of the toast
                // root; attachToRoot is false, so the view is not added to it.
                FrameLayout r = new FrameLayout(BaseApplication.getInstance());
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                r.setLayoutParams(flp);
                View v = inflate.inflate(R.layout.view_toast, r, false);
                mText = (TextView) v.findViewById(R.id.tv_my_toast);
                mToast = new Toast(BaseApplication.getInstance());
                mToast.setView(v);
                mToast.setDuration(Toast.LENGTH_SHORT);
            }
            mText.setText(text);
            long curTime = System.currentTimeMillis();
            if (showTime + 800 <= curTime) {
                showTime = curTime;
                mToast.show();
            }
        }
    }
}
