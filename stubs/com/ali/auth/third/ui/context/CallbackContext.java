// Stand-in for the Taobao sign-in SDK (com.ali.auth.third), written for this project. Sign-in
// completes locally in AlibcLogin, so no sign-in screen result comes back here.
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
