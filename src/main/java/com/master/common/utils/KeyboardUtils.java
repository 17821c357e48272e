/*
 * Hides the soft keyboard for one activity's window, or toggles it through the InputMethodManager
 * of the application context.
 */
package com.master.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.master.common.AppManager;

/**
 * 软键盘
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /**
     * 隐藏该界面的软键盘
     */
    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still supplies the window token that
            // hideSoftInputFromWindow needs.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 软键盘显示/隐藏切换
     */
    public static void toggleSoftInput() {
        InputMethodManager imm = (InputMethodManager) AppManager.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The toggle shows the keyboard with SHOW_FORCED when it is hidden and hides it when
            // it is shown; no view or window token is involved.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }
}
