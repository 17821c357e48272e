/*
 * Marks a message as read and sends a new message through RequestApi. The two calls are
 * independent and share only the request tag. readMessage copies the server's unread count onto
 * the current person and broadcasts action_update_person. sendMessage reports to an optional
 * listener and shows a toast on failure.
 */
package com.master.app.model;

import com.master.app.R;
import com.master.app.model.entity.Person;
import com.master.app.ui.MailDetailsAct;
import com.master.common.AppManager;
import com.master.common.base.BaseContract;
import com.master.common.https.RequestHandler;
import com.master.common.https.api.RequestApi;
import com.master.common.https.entity.HttpResponse;
import com.master.common.notification.Notification;
import com.master.common.utils.JSONUtil;

import java.util.Map;

public class MailModel implements BaseContract.BaseModel{

    /**
     * The tag is MailDetailsAct's simple name, so cancelRequest cancels any request sent under
     * that name.
     */
    private static final String TAG = MailDetailsAct.class.getSimpleName();
    private static final String KEY_MAIL_READ = "unread";

    public interface OnMailChangeListener {
        public void onMailSuccess();

        public void onMailFaiule();
    }
    public void readMessage(String id) {
        RequestApi.userMsgRead(id, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse result) {
                Map<String, Object> map = JSONUtil.json2Map(result.data);
                if (map != null) {

                    // A missing unread key counts as "0". Otherwise the value's toString() text is
                    // parsed with Integer.valueOf.
                    String num = map.get(KEY_MAIL_READ) == null ? "0" : map.get(KEY_MAIL_READ).toString();
                    Person p = Person.getCurPerson();
                    p.getUser().setUnread(Integer.valueOf(num));
                    // The updated person is saved before the broadcast is sent.
                    Person.setCurUser(p);
                    AppManager.sendBroadcast("action_update_person", null);
                }
            }

            @Override
            public void onError(HttpResponse result) {

            }
        }, TAG);
    }

    public void sendMessage(String content,final OnMailChangeListener listener) {
        RequestApi.userMsgSend(content, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse result) {
                // listener may be null. Both failure paths still show a toast: the server's error
                // text for onError, and the no-network string for onFailure.
                if (listener != null) {
                    listener.onMailSuccess();
                }
            }

            @Override
            public void onError(HttpResponse result) {
                if (listener != null) {
                    listener.onMailFaiule();
                }
                Notification.showToastMsg(result.status.errorDesc);
            }

            @Override
            public void onFailure() {
                if (listener != null) {
                    listener.onMailFaiule();
                }
                Notification.showToastMsg(R.string.str_no_network);
            }
        }, TAG);
    }

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
