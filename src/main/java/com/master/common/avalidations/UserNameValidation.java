/*
 * Rejects an empty account name by showing the enter-account toast and returning false; any
 * non-empty string passes, even one of spaces only.
 */
package com.master.common.avalidations;

import android.text.TextUtils;

import com.master.app.R;
import com.master.common.notification.Notification;

public class UserNameValidation extends ValidationExecutor {
    @Override
    public boolean doValidate(String content) {
        if (TextUtils.isEmpty(content)) {
            Notification.showToastMsg(R.string.str_please_input_account);
            return false;
        }
        return true;
    }
}
