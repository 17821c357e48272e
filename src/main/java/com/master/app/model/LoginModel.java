/*
 * Sends the account requests: userSlogin, third-party login, phone-and-code login (loginNew),
 * phone-and-password login (userLogin), sync login and sync binding. Each outcome goes to a
 * listener, with toasts shown for errors. A successful login response is parsed into a Person and
 * doOnline is called on it. The is_set_password value from the response's user object is then
 * copied onto the user of Person.getCurPerson(). The handlers differ in whether the listener hears
 * of success before or after that copy, and in how a missing current person is treated. Every
 * request carries TAG, so cancelRequest stops any of them still pending.
 */
package com.master.app.model;

import android.text.TextUtils;

import com.master.app.R;
import com.master.app.contract.LoginContract;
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

public class LoginModel implements LoginContract.Model {

    private final String TAG = LoginModel.class.getSimpleName();
    @Override
    public void onSlogin()
    {
        // There is no listener here. A non-empty response brings the person online and updates
        // is_set_password silently. The only feedback is a toast on error, and onFailure is not
        // overridden.
        RequestApi.userSlogin(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse result)
            {
                if (!TextUtils.isEmpty(result.data)) {
                    Person p = JSONUtil.json2Object(result.data, Person.class);
                    if (p != null) {
                        p.doOnline();
                    }
                    try {
                        // The current person is read only after doOnline has run on the parsed
                        // Person.
                        Person curPerson = Person.getCurPerson();
                        JSONObject obj = new JSONObject(result.data);
                        if (curPerson != null)
                        {
                            // optString returns "" when there is no user object, and new
                            // JSONObject("") throws. Such a response skips the copy and ends in
                            // the catch block.
                            JSONObject obj2 = new JSONObject(obj.optString("user"));
                            curPerson.getUser().is_set_password(obj2.optString("is_set_password"));
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(HttpResponse result) {
                Notification.showToastMsg(result.status.errorDesc);
            }
        }, TAG);
    }

    @Override
    public void onSyncLogin(final SyncEntity entity, final LoginContract.OnSyncLoginChangeListener listener) {
        // Pending requests under TAG are cancelled before the new sync login is sent.
        cancelRequest();
        RequestApi.syncLogin(entity, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse result) {
                if (TextUtils.isEmpty(result.data)) {
                    listener.onSyncFailure();
                } else {
                    Person p = JSONUtil.json2Object(result.data, Person.class);
                    if (p != null) {
                        p.doOnline();
                    }
                    try {
                        Person curPerson = Person.getCurPerson();
                        JSONObject obj = new JSONObject(result.data);
                        // With no current person this reports onSyncFailure and returns before
                        // onSyncSuccess. A JSON error, by contrast, still reaches
                        // onSyncSuccess.
                        if (curPerson == null) {
                            listener.onSyncFailure();
                            return;
                        }
                        JSONObject obj2 = new JSONObject(obj.optString("user"));
                        curPerson.getUser().is_set_password(obj2.optString("is_set_password"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onSyncSuccess();
                }
            }

            @Override
            public void onError(HttpResponse result) {
                // Error code 5100 passes the same SyncEntity to onSyncRegister, and every other
                // code calls onSyncError. The error description is shown as a toast in both cases.
                if (result.status.errorCode == 5100) {
                    listener.onSyncRegister(entity);
                } else {
                    listener.onSyncError();
                }
                Notification.showToastMsg(result.status.errorDesc);
            }

            @Override
            public void onFailure() {
                listener.onSyncFailure();
                Notification.showToastMsg(R.string.toast_network_request_error);
            }
        }, TAG);
    }

    @Override
    public void onThirdLogin(String openid, String openname, String opentype, final LoginContract.OnLoginChangeListener listener)
    {
         RequestApi.userThirdLogin(openid, openname, opentype, new RequestHandler()
         {
             @Override
             public void onSucceed(HttpResponse result)
             {

                 // An empty data string counts as failure, with no toast.
                 if (TextUtils.isEmpty(result.data))
                 {
                     listener.onFailure();
                 } else
                 {
                     Person p = JSONUtil.json2Object(result.data, Person.class);
                     if (p != null)
                     {
                         p.doOnline();
                     }
                     try
                     {
                         Person curPerson = Person.getCurPerson();
                         JSONObject obj = new JSONObject(result.data);
                         // With no current person this reports onFailure and returns before
                         // onSuccess. A JSON error still reaches onSuccess.
                         if (curPerson ==null)
                         {
                             listener.onFailure();
                             return;
                         }
                         JSONObject obj2 = new JSONObject(obj.optString("user"));
                         curPerson.getUser().is_set_password(obj2.optString("is_set_password"));
                     } catch (JSONException e)
                     {
                         e.printStackTrace();
                     }
                     listener.onSuccess();
                 }
             }

             @Override
             public void onError(HttpResponse result)
             {
                 // Code 13 goes to listener.onError without a toast. Any other code shows its
                 // description as a toast and calls onFailure.
                 if( 13 == result.status.errorCode){
                     listener.onError(result.status.errorCode);
                 }else {
                     Notification.showToastMsg(result.status.errorDesc);
                     listener.onFailure();
                 }

             }

             @Override
             public void onFailure()
             {
                 // RequestHandler's own failure handling runs first, then the listener is told.
                 super.onFailure();
                 listener.onFailure();
             }
         },TAG);
    }

    @Override
    public void onLoginNew(String phone, String code, final LoginContract.OnLoginChangeListener listener)
    {
        RequestApi.loginNew(phone, code, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse result) {
                if (TextUtils.isEmpty(result.data)) {
                    listener.onFailure();
                } else {

                    Person p = JSONUtil.json2Object(result.data, Person.class);
                    // onSuccess fires only when the data parses into a Person. It fires before
                    // is_set_password is copied to the current user, and if parsing yields null
                    // the listener gets onFailure.
                    if (p != null) {
                        p.doOnline();
                        listener.onSuccess();
                    } else {
                        listener.onFailure();
                    }
                    try {
                        Person curPerson = Person.getCurPerson();
                        JSONObject obj = new JSONObject(result.data);
                        if (curPerson != null)
                        {
                            JSONObject obj2 = new JSONObject(obj.optString("user"));
                            curPerson.getUser().is_set_password(obj2.optString("is_set_password"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(HttpResponse result) {
                Notification.showToastMsg(result.status.errorDesc);
                listener.onError(result.status.errorCode);
            }

            @Override
            public void onFailure() {
                listener.onFailure();
                Notification.showToastMsg(R.string.toast_network_request_error);
            }
        }, TAG);
    }


    @Override
    public void onSyncBind(SyncEntity entity, final BaseContract.OnRequestChangeListener<String> listener) {
        // The sync bind is not preceded by cancelRequest, unlike onSyncLogin and onLogin.
        RequestApi.syncBind(entity, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse result) {
                // The raw data string goes to onSuccess before any parsing. The toast that follows
                // shows the response's successDesc. Any exception while reading it is caught, so
                // it can only skip the toast and never undo the success call.
                listener.onSuccess(result.data);
                try {
                    String msg = result.data;
                    JSONObject object = new JSONObject(msg);
                    Notification.showToastMsg(object.optString("successDesc"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpResponse result) {
                // onError here takes no argument, so the error code is not passed on; the
                // description only reaches the user as a toast.
                listener.onError();
                Notification.showToastMsg(result.status.errorDesc);
            }

            @Override
            public void onFailure() {
                listener.onFailure();
                Notification.showToastMsg(R.string.toast_network_request_error);
            }
        }, TAG);
    }

    @Override
    public void onLogin(String phone, String password, final LoginContract.OnLoginChangeListener listener) {
        // Pending requests under TAG are cancelled first. onSlogin, onThirdLogin, onLoginNew and
        // onSyncBind do not do this.
        cancelRequest();
        RequestApi.userLogin(phone, password, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse result) {
                if (TextUtils.isEmpty(result.data)) {
                    listener.onFailure();
                } else {

                    Person p = JSONUtil.json2Object(result.data, Person.class);
                    if (p != null) {
                        p.doOnline();
                        // As in onLoginNew, the listener hears onSuccess or onFailure before
                        // is_set_password is copied. The copy still runs after onFailure whenever
                        // a current person exists.
                        listener.onSuccess();
                    } else {
                        listener.onFailure();
                    }
                    try {
                        Person curPerson = Person.getCurPerson();
                        JSONObject obj = new JSONObject(result.data);
                        if (curPerson != null)
                        {
                            JSONObject obj2 = new JSONObject(obj.optString("user"));
                            curPerson.getUser().is_set_password(obj2.optString("is_set_password"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(HttpResponse result) {
                Notification.showToastMsg(result.status.errorDesc);
                // The toast is shown first, then the numeric error code is handed to the listener.
                listener.onError(result.status.errorCode);
            }

            @Override
            public void onFailure() {
                listener.onFailure();
                Notification.showToastMsg(R.string.toast_network_request_error);
            }
        }, TAG);
    }

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
