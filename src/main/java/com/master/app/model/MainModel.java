/*
 * Refreshes the signed-in user's profile from the server and checks a stored config for a newer
 * app version. onUserRefresh copies each field of the response onto the current person's user,
 * saves it with Person.setCurUser and broadcasts action_update_person. onUpdate reads
 * config_content from AppManager storage and compares its version code with the installed one. It
 * stores the result as is_update and calls the listener only when an update is needed.
 */
package com.master.app.model;

import android.text.TextUtils;

import com.master.app.contract.MainContract;
import com.master.app.model.entity.Person;
import com.master.app.model.entity.UpdateEntity;
import com.master.app.model.entity.UserInfoBean;
import com.master.common.AppManager;
import com.master.common.https.RequestHandler;
import com.master.common.https.api.RequestApi;
import com.master.common.https.entity.HttpResponse;
import com.master.common.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MainModel implements MainContract.Model {

    private final String TAG = MainModel.class.getSimpleName();
    private static final String STR_UPDATE_TIME = "update_time";

    @Override
    public void onUserRefresh() {
        RequestApi.userRefresh(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse result) {
                if (!TextUtils.isEmpty(result.data)) {
                    try {
                        Person p = Person.getCurPerson();
                        JSONObject obj = new JSONObject(result.data);
                        UserInfoBean user = p.getUser();
                        // Each field is read with optString. A key missing from the response sets
                        // that field to an empty string rather than keeping its old value.
                        user.setAlipay(obj.optString("alipay"));
                        user.setTbusername(obj.optString("tbusername"));
                        user.setId(obj.optString("id"));
                        user.setName(obj.optString("name"));
                        user.setJfb_yijiesheng(obj.optString("jfb_yijiesheng"));
                        user.setRank_name(obj.optString("rank_name"));
                        user.setEmail(obj.optString("email"));
                        user.setJifenbao(obj.optString("jifenbao"));
                        user.setJifen(obj.optString("jifen"));
                        user.setLevel(obj.optString("level"));
                        user.setDhstate(obj.optString("dhstate"));
                        user.setTxstatus(obj.optString("txstatus"));
                        user.setTbtxstatus(obj.optString("tbtxstatus"));
                        user.setMobile(obj.optString("mobile"));
                        user.setIscheckin(obj.optString("ischeckin"));
                        user.setOrder_account_num(obj.optString("order_account_num"));
                        user.setOrder_no_account_num(obj.optString("order_no_account_num"));
                        user.is_set_password(obj.optString("is_set_password"));
                        user.setPattern_title_array(obj.optString("pattern_title_array"));
                        try {
                            // unchecked and unread fall back to 0 when missing or not an integer.
                            // optString returns "", and Integer.valueOf("") throws.
                            user.setUnchecked(Integer.valueOf(obj.optString("unchecked")));
                        } catch (Exception e) {
                            user.setUnchecked(0);
                        }
                        try {
                            user.setUnread(Integer.valueOf(obj.optString("unread")));
                        } catch (Exception e) {
                            user.setUnread(0);
                        }
                        // The person is saved before the broadcast goes out.
                        Person.setCurUser(p);
                        AppManager.sendBroadcast("action_update_person", null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Errors are ignored and the stored user stays as it was.
            @Override
            public void onError(HttpResponse result)
            {

            }

        },TAG);
    }

    @Override
    public void onUpdate(MainContract.OnUpdateChangeListener listener)
    {
        String config = AppManager.get("config_content", null);
        // With no stored config nothing happens, and is_update keeps its previous value.
        if(TextUtils.isEmpty(config)){

        }else {
            UpdateEntity entity = new UpdateEntity();
            try {
                entity.fromJson(config);
                // If version_code is not a number, the NumberFormatException is caught. As with a
                // JSON error, is_update is then not written and the listener is not called.
                // Example: installed 12 and config 13 give needUpdate true.
                int code_new = Integer.valueOf(entity.version_code);
                boolean needUpdate = DeviceUtils.getVersionCode() < code_new;
                AppManager.set("is_update",needUpdate);
                if(needUpdate){
                    listener.onUpdate(entity);
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }


    // Returns true on first call or when more than 12 hours have passed since the stored time, and stores the current time then.
    private boolean checkNeedUpdate() {
        boolean needUpdate = true;
        Long now = System.currentTimeMillis();
        long lasttime = AppManager.get(STR_UPDATE_TIME,0l);
        if (lasttime==0) {
            AppManager.set(STR_UPDATE_TIME,now);
        } else if (now - lasttime > 12 * 3600 * 1000) {
            AppManager.set(STR_UPDATE_TIME,now);
        } else {
            needUpdate = false;
        }
        return needUpdate;
    }

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
