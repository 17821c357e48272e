/*
 * Checks a password entry: empty input shows the enter-password toast, input shorter than six
 * characters (for example "12345") shows the check-password toast, and both cases return false.
 */
package com.master.common.avalidations;

import android.text.TextUtils;

import com.master.app.R;
import com.master.common.notification.Notification;

public class PasswordValidation extends ValidationExecutor {
    @Override
    public boolean doValidate(String content) {
        if (TextUtils.isEmpty(content)) {
            Notification.showToastMsg(R.string.str_please_input_pwd);
            return false;
        } else if (content.length() < 6) {
            Notification.showToastMsg(R.string.str_please_check_pwd);
            return false;
        }
        return true;
    }
}
