/*
 * Runs the registration screen with an SMS code send, third-party login through UMShareAPI for QQ,
 * SINA and WEIXIN, and TaoGoodsAct opened directly for a result. A send may detour through a
 * captcha dialog or an encode step before onVerifySuccess opens VerifyAct. The phone and invite
 * code come through setters, and the VerifyEntity comes from the caller in sendVerify; callbacks
 * read all three later. So setPhone, setInvite and setContext must come before sendVerify and
 * onclick, and sendVerify must come before any captcha or encode callback.
 */
package com.master.app.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.master.app.R;
import com.master.app.contract.LoginContract;
import com.master.app.contract.RegisterContract;
import com.master.app.contract.VerifyContract;
import com.master.app.model.LoginModel;
import com.master.app.model.VerifyModel;
import com.master.app.model.entity.SyncEntity;
import com.master.app.model.entity.VerifyEntity;
import com.master.app.ui.LoginThirdAct;
import com.master.app.ui.TaoGoodsAct;
import com.master.app.ui.VerifyAct;
import com.master.app.ui.dialog.VerifyCodeDialog;
import com.master.common.AppManager;
import com.master.common.notification.Notification;
import com.master.common.utils.CommonUtils;
import com.master.common.utils.EncodeUtils;
import com.master.common.utils.NetworkUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class RegisterPresenter implements RegisterContract.Presenter
{
    // MVP
    private RegisterContract.View mView;
    private LoginContract.Model mModel_user;
    private VerifyModel mModel_verify;
    // 工具
    private String mPhone;  // 手机号
    private String mInvite; // 邀请码
    private Context mContext;
    private VerifyCodeDialog mDialog_verify_code;
    private UMShareAPI mShareAPI;
    /**
     * Null until sendVerify. onEncode, onSure and onImageSuccess write to it, so they depend on a
     * prior send.
     */
    private VerifyEntity verifyEntity;

    /**
     * No VerifyEntity is created here; the caller supplies one through sendVerify.
     */
    public RegisterPresenter(RegisterContract.View view) {
        mView = view;
        mModel_user = new LoginModel();
        mModel_verify = new VerifyModel();
    }

    @Override public void setPhone(String phone) {
        mPhone = phone;
    }

    @Override public void setInvite(String invite) {
        mInvite = invite;
    }

    /**
     * Each call builds a new SyncEntity and keeps it in mEntity for mListener_login.onError. No
     * progress dialog is opened here, but the listener still closes one.
     */
    @Override public void onThirdLogin(String openid, String openname, String opentype) {
        mEntity = new SyncEntity();
        mEntity.openid = openid;
        mEntity.nickname = openname;
        mEntity.type = opentype;
        mEntity.access_token = "taobao";
        mModel_user.onThirdLogin(openid, openname, opentype, mListener_login);
    }

    /**
     * UMShareAPI is obtained from this context, which getThirdInfo later casts to Activity, so
     * this must come before onclick types 1 to 3.
     */
    @Override public void setContext(Context context) {
        mContext = context;
        mShareAPI = UMShareAPI.get(mContext);
    }

    @Override public void sendVerify(VerifyEntity verify) {
        mView.createDlg();
        // The caller's object is kept by reference, so the encoded value, typed code and token set
        // later change that same object.
        this.verifyEntity = verify;
        mModel_verify.onSendVerify(verify, mOnVerifyChangeListener);
    }

    /**
     * 0 opens the agreement page, 1 to 3 start platform authorisation, 4 opens TaoGoodsAct for a
     * result with request code 200 and no progress dialog; any other value does nothing.
     */
    @Override public void onclick(int type) {
        switch (type) {
            case 0:
                mView.startWebAct(AppManager.getString(R.string.url_user_agreement));
                break;
            case 1:
                getThirdInfo(SHARE_MEDIA.QQ);
                break;
            case 2:
                getThirdInfo(SHARE_MEDIA.SINA);
                break;
            case 3:
                getThirdInfo(SHARE_MEDIA.WEIXIN);
                break;
            case 4:
                Intent intent = new Intent(mContext, TaoGoodsAct.class);
                Bundle bundle = new Bundle();
                bundle.putString("tao_name", "淘宝登录");
                bundle.putString("tao_url", AppManager.getString(R.string.url_taobao_login));
                bundle.putString("tao_type", "type_login");
                intent.putExtras(bundle);
                mView.startActForResult(intent, 200);
                break;
        }
    }

    // 验证码监听
    private VerifyContract.OnVerifyChangeListener mOnVerifyChangeListener =
            new VerifyContract.OnVerifyChangeListener() {
        // 是否显示语音验证码
        @Override public void showVoiceDialog(boolean is_show) {
        }

        // 是否显示图形验证码
        @Override public void showImageDialog(String img) {
            // The request is waiting for the user, so progress closes before the captcha dialog
            // opens; the dialog is created and wired up once.
            mView.closeDlg();
            if (mDialog_verify_code == null) {
                mDialog_verify_code = new VerifyCodeDialog(mContext);
                mDialog_verify_code.setClickListener(mOnCodeClickListener);
            }
            mDialog_verify_code.showDialog();
            mDialog_verify_code.setCodeImage(img);
        }

        // 加密
        @Override public void onEncode(String key, String server_time) {
            mView.createDlg();
            // The encoded key and server time replace verify, and the request is sent again with
            // this listener, so the result returns here.
            verifyEntity.verify = EncodeUtils.encode(key, server_time);
            mModel_verify.onSendVerify(verifyEntity, this);
        }

        // 成功
        @Override public void onVerifySuccess() {
            mView.closeDlg();
            Notification.showToastMsg(R.string.login_code_send_success);
            Bundle bundle = new Bundle();
            // VerifyAct gets the phone and invite code as set; either is null if its setter never
            // ran, and no type extra is sent.
            bundle.putString("phone", mPhone);
            bundle.putString("invite", mInvite);
            mView.startIntent(VerifyAct.class, bundle);
        }

        // 失败
        @Override public void onVerifyFailure() {
            mView.closeDlg();
        }
    };

    // 图形验证码
    private VerifyCodeDialog.OnCodeClickListener mOnCodeClickListener = new VerifyCodeDialog.OnCodeClickListener() {
        @Override public void onRefreshImage() {
            // The result arrives at mOnImageCodeChangeListener, which updates the image and token.
            mModel_verify.onRefreshImage(mOnImageCodeChangeListener);
        }

        @Override public void onSure(String code_image) {
            // The typed code overwrites verify and the same entity is sent again. The dialog
            // closes at once, with no progress shown.
            verifyEntity.verify = code_image;
            mModel_verify.onSendVerify(verifyEntity, mOnVerifyChangeListener);
            mDialog_verify_code.dismissDialog();
        }
    };

    // 图形验证码监听
    private VerifyContract.OnImageCodeChangeListener mOnImageCodeChangeListener =
            new VerifyContract.OnImageCodeChangeListener() {
        @Override public void onImageSuccess(VerifyEntity entity) {
            if (mDialog_verify_code != null) {
                // The token is stored only while the dialog exists, so the next confirm sends it.
                mDialog_verify_code.setCodeImage(entity.image);
                verifyEntity.token = entity.token;
            }
        }

        @Override public void onImageFailure() {
            if (mDialog_verify_code != null) {
                // On failure the dialog gets a null image and the previous token stays.
                mDialog_verify_code.setCodeImage(null);
            }
        }
    };

    // 授权登录
    private void getThirdInfo(SHARE_MEDIA type) {
        // Offline, only a toast appears. Online, progress stays open until an mUmAuthListener
        // callback closes it.
        if (NetworkUtils.isNetworkConnected()) {
            mView.createDlg();
            mShareAPI.getPlatformInfo((Activity) mContext, type, mUmAuthListener);
        } else {
            Notification.showToastMsg(R.string.str_no_network);
        }
    }

    // 授权回调
    private UMAuthListener mUmAuthListener = new UMAuthListener() {
        @Override public void onStart(SHARE_MEDIA share_media) {

        }

        @Override public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
            mView.createDlg();
            // The platform's result map becomes a SyncEntity through CommonUtils, and the outcome
            // goes to mOnSyncLoginChangeListener.
            SyncEntity entity = CommonUtils.getSyncEntity(share_media, map);
            mModel_user.onSyncLogin(entity, mOnSyncLoginChangeListener);
        }

        @Override public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            mView.closeDlg();
            // A message containing "2008" gets the app-not-installed toast; anything else gets the
            // generic authorisation-failure toast.
            String error_m = throwable.getMessage();
            // 2008: 未安装对应客户端
            if (error_m.contains("2008")) {
                Notification.showToastMsg(R.string.app_uninstalled);
            } else {
                Notification.showToastMsg(R.string.login_auth_failure);
            }
        }

        @Override public void onCancel(SHARE_MEDIA share_media, int action) {
            mView.closeDlg();
        }
    };

    /**
     * Set only by onThirdLogin; the authorisation path passes its own entity instead.
     */
    private SyncEntity mEntity;
    // 第三方登录监听
    private LoginContract.OnSyncLoginChangeListener mOnSyncLoginChangeListener =
            new LoginContract.OnSyncLoginChangeListener() {
        // 登录成功
        @Override public void onSyncSuccess() {
            mView.closeDlg();
            mView.closeSelf();
        }

        // 登录失败
        @Override public void onSyncError() {
            mView.closeDlg();
        }

        // 服务器放回值异常
        @Override public void onSyncFailure() {
            mView.closeDlg();
        }

        // 需要注册
        @Override public void onSyncRegister(SyncEntity entity) {
            // The server's entity is passed to LoginThirdAct under "entity", and this screen stays
            // open.
            mView.closeDlg();
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", entity);
            mView.startIntent(LoginThirdAct.class, bundle);
        }
    };

    // 登录监听
    private final LoginContract.OnLoginChangeListener mListener_login =
            new LoginContract.OnLoginChangeListener() {
        @Override public void onSuccess() {
            mView.closeDlg();
            mView.closeSelf();
        }

        @Override public void onError(int code) {
            mView.closeDlg();
            // Only code 13, with an identity stored by onThirdLogin, opens LoginThirdAct and
            // closes this screen; other codes just close the progress dialog.
            if (code == 13 && mEntity != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", mEntity);
                mView.startIntent(LoginThirdAct.class, bundle);
                mView.closeSelf();
            }
        }

        @Override public void onFailure() {
            mView.closeDlg();
        }
    };
}
