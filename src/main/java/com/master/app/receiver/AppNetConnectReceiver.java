/*
 * Reacts to each broadcast it receives by storing the current network state in the shared
 * Person.isConnect flag. When NetworkUtils reports a connection and both a uid and a sid are saved
 * in the "Users" preferences, it also calls LoginModel.onSlogin.
 */
package com.master.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.master.app.model.LoginModel;
import com.master.app.model.entity.Person;
import com.master.common.utils.NetworkUtils;

/**
 * 网络变化监听
 */
public class AppNetConnectReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isNetworkConnected()) {
            Person.isConnect = true;
            SharedPreferences prefs = context.getSharedPreferences("Users", Context.MODE_PRIVATE);
            String mUid = prefs.getString("uid", null);
            String mSid = prefs.getString("sid", null);
            // Both values must be non-null and non-empty, so a user who never saved either skips
            // the login call.
            if (!TextUtils.isEmpty(mUid) && !TextUtils.isEmpty(mSid)) {
                LoginModel loginModel = new LoginModel();
                loginModel.onSlogin();
            }
        } else {
            Person.isConnect = false;
        }
    }
}
