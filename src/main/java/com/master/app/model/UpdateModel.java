/*
 * Implements the settings screen's model, which checks for a newer app version and logs out. Each
 * action makes one RequestApi call whose handler maps every outcome to exactly one listener
 * callback. The version check compares the server's version_code with the installed one and stores
 * the comparison under "is_update" in AppManager. It shows a toast when no update exists or the
 * request errors. Both requests share one static tag, so cancelRequest cancels either.
 */
package com.master.app.model;

import android.text.TextUtils;

import com.master.app.R;
import com.master.app.contract.SettingContract;
import com.master.app.model.entity.UpdateEntity;
import com.master.common.AppManager;
import com.master.common.https.RequestHandler;
import com.master.common.https.api.RequestApi;
import com.master.common.https.entity.HttpResponse;
import com.master.common.notification.Notification;
import com.master.common.utils.DeviceUtils;

import org.json.JSONException;

public class UpdateModel implements SettingContract.Model{

    private static final String TAG = UpdateModel.class.getSimpleName();

    @Override
    public void onUpdate(final SettingContract.OnUpdateChangeListener listener) {
        RequestApi.updateVersion(new RequestHandler() {

            @Override
            public void onSucceed(HttpResponse result) {
                String config = result.data;
                // An empty payload is a failure, reported without a toast.
                if (TextUtils.isEmpty(config)) {
                    listener.onUpdateFailure();
                } else {
                    UpdateEntity entity = new UpdateEntity();
                    try {
                        entity.fromJson(config);
                        // Example: installed version 12 with server "13" gives isUpdate true,
                        // while "12" or "11" gives false. An empty or non-numeric version_code
                        // throws NumberFormatException, caught below.
                        int code_new = Integer.valueOf(entity.version_code);
                        boolean isUpdate = DeviceUtils.getVersionCode() < code_new;
                        // Stored before branching, so a false result is saved too.
                        AppManager.set("is_update",isUpdate);
                        if (!isUpdate) {
                            listener.onUpdateFailure();
                            Notification.showToastMsg(R.string.set_is_newest_version);
                        }else {
                            listener.onUpdateSuccess(entity);
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        listener.onUpdateFailure();
                    }
                }
            }

            @Override
            public void onError(HttpResponse result) {
                // A server error shows a network-error toast, while onFailure below reports
                // failure without one.
                listener.onUpdateFailure();
                Notification.showToastMsg(R.string.set_net_error_check_failed);
            }

            @Override
            public void onFailure() {
                listener.onUpdateFailure();
            }
        }, TAG);
    }

    @Override
    public void onLoginOut(final SettingContract.OnLoginOutChangeListenr listenr) {
        RequestApi.logout(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse result) {
                // Any successful response counts as logout success; the body is not inspected.
                listenr.onLoginOutSuccess();
            }

            @Override
            public void onError(HttpResponse result) {
                listenr.onLoginOutFailure();
            }

            @Override
            public void onFailure() {
                listenr.onLoginOutFailure();
            }
        }, TAG);
    }

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
