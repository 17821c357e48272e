/*
 * Sends the SMS verification request and fetches new image codes through RequestApi, turning each
 * server reply into listener callbacks. A send the server rejects falls into one of three cases:
 * an image code is needed, an encoded retry is needed, or a plain error is shown as a toast. In
 * the first two cases the returned token is written back into the caller's VerifyEntity, so the
 * same entity carries it into the next send. Every request uses the class-name tag, which
 * cancelRequest uses to drop whatever is still in flight.
 */
package com.master.app.model;

import android.text.TextUtils;

import com.master.app.R;
import com.master.app.contract.VerifyContract;
import com.master.app.model.entity.VerifyEntity;
import com.master.common.https.RequestHandler;
import com.master.common.https.api.RequestApi;
import com.master.common.https.entity.HttpResponse;
import com.master.common.https.entity.Status;
import com.master.common.notification.Notification;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信验证码与图形验证码
 */
public class VerifyModel implements VerifyContract.Model {

    private static final String TAG = VerifyModel.class.getSimpleName();

    @Override
    public void onSendVerify(final VerifyEntity entity, final VerifyContract.OnVerifyChangeListener listener) {
        RequestApi.sendPhoneVerfy(entity, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse result) {
                // The voice-dialog flag is true only when is_show_voice is exactly the string "1";
                // any other value, including null, gives false. The listener hears about the flag
                // before it hears about success.
                listener.showVoiceDialog("1".equals(result.status.is_show_voice));
                listener.onVerifySuccess();
            }

            @Override
            public void onError(HttpResponse result) {
                Status status = result.status;
                // The image case is checked first, so a reply that carries both an image and a
                // token takes the image path and never reaches onEncode.
                if (!TextUtils.isEmpty(status.img)) {
                    // 需要图形验证码：token 跟随图片
                    entity.token = status.verify_token;
                    listener.showImageDialog(status.img);
                } else if (!TextUtils.isEmpty(status.verify_token)) {
                    // 需要加密：presenter 用 token 和服务器时间算出 verify 后重发
                    entity.token = status.verify_token;
                    listener.onEncode(status.verify_token, result.server_time);
                } else {
                    Notification.showToastMsg(status.errorDesc);
                    listener.onVerifyFailure();
                }
            }

            @Override
            public void onFailure() {
                listener.onVerifyFailure();
                Notification.showToastMsg(R.string.toast_network_request_error);
            }
        }, TAG);
    }

    @Override
    public void onRefreshImage(final VerifyContract.OnImageCodeChangeListener listener) {
        RequestApi.refreshImage(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse result) {
                try {
                    JSONObject object = new JSONObject(result.data);
                    VerifyEntity entity = new VerifyEntity();
                    entity.image = object.optString("img");
                    entity.token = object.optString("verify_token");
                    // A reply with no img field gives an empty string from optString, so it counts
                    // as a failure even though the request itself succeeded; the token read
                    // alongside it is then dropped with the entity.
                    if (TextUtils.isEmpty(entity.image)) {
                        listener.onImageFailure();
                    } else {
                        listener.onImageSuccess(entity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onImageFailure();
                }
            }

            @Override
            public void onError(HttpResponse result) {
                listener.onImageFailure();
                Notification.showToastMsg(result.status.errorDesc);
            }

            @Override
            public void onFailure() {
                listener.onImageFailure();
                Notification.showToastMsg(R.string.toast_network_request_error);
            }
        }, TAG);
    }

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
