/*
 * Rejects an empty image-code entry by showing the enter-code toast and returning false; any
 * non-empty text passes.
 */
package com.master.common.avalidations;

import android.text.TextUtils;

import com.master.app.R;
import com.master.common.notification.Notification;

public class ImageCodeValidation extends ValidationExecutor {
    @Override
    public boolean doValidate(String content) {
        if (TextUtils.isEmpty(content)) {
            Notification.showToastMsg(R.string.login_enter_code);
            return false;
        }
        return true;
    }
}
