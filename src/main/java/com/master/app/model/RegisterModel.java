/*
 * Sends two kinds of registration request and, on success, turns the returned JSON into the
 * current Person. One is a sync registration built from a SyncEntity; the other uses a phone,
 * verification code and invitation code. Both success handlers share one sequence: parse the data
 * into a Person and bring it online, notify the listener, then copy the user's is_set_password
 * flag from the raw JSON onto Person.getCurPerson(). Server errors notify the listener and toast
 * the server's description, while network failures only notify the listener.
 */
package com.master.app.model;

import android.text.TextUtils;

import com.master.app.contract.RegisterContract;
import com.master.app.model.entity.Person;
import com.master.app.model.entity.SyncEntity;
import com.master.common.base.BaseContract;
import com.master.common.https.RequestHandler;
import com.master.common.https.api.RequestApi;
import com.master.common.https.entity.HttpResponse;
import com.master.common.notification.Notification;
import com.master.common.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterModel implements RegisterContract.Model {

    /**
     * Attached to both requests so cancelRequest can cancel them together.
     */
    private static final String TAG = RegisterModel.class.getSimpleName();

    @Override
    public void onSyncRegister(SyncEntity entity, final BaseContract.OnRequestChangeListener<String> l) {
        RequestApi.syncRegister(entity, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse result) {
                // An empty data field is reported as onError, like a server error but without a
                // toast.
                if (!TextUtils.isEmpty(result.data)) {
                    // If JSONUtil cannot build a Person, the listener gets onError, yet the
                    // is_set_password step below still runs against whatever Person is current.
                    Person p = JSONUtil.json2Object(result.data, Person.class);
                    if (p != null) {
                        p.doOnline();
                        l.onSuccess( null);
                    } else {
                        l.onError();
                    }
                    // The flag comes from the nested "user" object of the same response. A parse
                    // failure here is only printed, because the listener has already been notified
                    // by this point.
                    try {
                        Person p2 = Person.getCurPerson();
                        JSONObject m = new JSONObject(result.data);
                        if (p2 != null) {
                            JSONObject user = new JSONObject(m.optString("user"));
                            p2.getUser().is_set_password(user.optString("is_set_password"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    l.onError();
                }
            }

            @Override
            public void onError(HttpResponse result) {
                l.onError();
                Notification.showToastMsg(result.status.errorDesc);
            }

            @Override
            public void onFailure() {
                l.onFailure();
            }
        }, TAG);
    }

    @Override
    public void onNewRegister(String phone, String verify, String invitation_code, final BaseContract.OnRequestChangeListener<String> listener) {
        RequestApi.newRegister(phone, verify, invitation_code, new RequestHandler() {

            @Override
            public void onSucceed(HttpResponse result) {
                // Same sequence as onSyncRegister: build the Person, bring it online, notify, then
                // copy is_set_password from the nested user object.
                if (!TextUtils.isEmpty(result.data)) {
                    Person p = JSONUtil.json2Object(result.data, Person.class);
                    if (p != null) {
                        p.doOnline();
                        listener.onSuccess(null);
                    } else {
                        listener.onError();
                    }
                    try {
                        Person p2 = Person.getCurPerson();
                        JSONObject m = new JSONObject(result.data);
                        if (p2 != null) {
                            JSONObject user = new JSONObject(m.optString("user"));
                            p2.getUser().is_set_password(user.optString("is_set_password"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    listener.onError();
                }
            }

            @Override
            public void onError(HttpResponse result) {
                listener.onError();
                Notification.showToastMsg(result.status.errorDesc);
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }
        }, TAG);
    }

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
