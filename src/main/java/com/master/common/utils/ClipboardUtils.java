/*
 * Wraps the text-based android.content.ClipboardManager for reading, writing and clearing plain
 * text, always through the application context, and can turn off the selection menu of an
 * EditText. Each call fetches the clipboard service again and does nothing when it is null.
 * isClipboardEmpty builds on getClipboardContent, so it shares that method's trimming.
 */
package com.master.common.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.master.common.BaseApplication;

/**
 * 剪贴板辅助类
 */

public final class ClipboardUtils {

    private ClipboardUtils() {
    }

    /**
     * 设置粘贴板内容
     */
    public static void setClipboardContent(String content) {
        ClipboardManager cmb = (ClipboardManager) BaseApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            // Null or empty content is ignored, so the current clip stays; use
            // clearClipboardContent to empty it.
            if (!TextUtils.isEmpty(content)) {
                cmb.setText(content);
            }
        }
    }

    /**
     * 获取粘贴板内容
     */
    public static String getClipboardContent() {
        String content = null;
        ClipboardManager cmb = (ClipboardManager) BaseApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            if (cmb.getText() != null) {
                // Trimmed, so a clip of only spaces comes back as "" and isClipboardEmpty reports
                // true; null is returned when there is no clip or no service.
                content = cmb.getText().toString().trim();
            }
        }
        return content;
    }

    /**
     * 清空粘贴板内容
     */
    public static void clearClipboardContent() {
        ClipboardManager cmb = (ClipboardManager) BaseApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            // Clears by writing an empty string.
            cmb.setText("");
        }
    }

    /**
     * 剪贴板是否为空
     */
    public static boolean isClipboardEmpty() {
        String content = getClipboardContent();
        return TextUtils.isEmpty(content);
    }


    /**
     * 禁止粘贴
     */
    public static void setDisablePaste(EditText editText) {
        // Replaces any existing IME options with this flag, which stops the input method from
        // opening its full-screen extract editor.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText.setCustomSelectionActionModeCallback(new android.view.ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false cancels the action mode, so the selection toolbar with its Paste
                // item is never shown.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
    }


}
