// Stand-in for the Umeng share SDK's WeChat callback screen (com.umeng.weixin.callback), written
// for this project. Sign-in and share complete locally in UMShareAPI and ShareAction, so no
// WeChat answer arrives here: the screen hands the intent it was started with to UMShareAPI and
// closes.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.UMShareAPI;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMShareAPI.get(this).onActivityResult(0, RESULT_OK, getIntent());
        finish();
    }
}
