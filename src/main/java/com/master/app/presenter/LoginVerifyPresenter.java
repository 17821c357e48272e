/*
 * Runs the phone login screen through three routes: an SMS code request, third-party login through
 * UMShareAPI for QQ, SINA and WEIXIN, and the AlibcLogin flow that then opens TaoGoodsAct for a
 * result. One VerifyEntity is created with is_login = 1 and reused for every send. The phone, the
 * encoded verify value and the captcha token are written onto that same object by different
 * callbacks. A send may come back through showImageDialog, which opens a captcha dialog whose
 * confirm sends again, or through onEncode, which fills verify and sends again; onVerifySuccess
 * opens VerifyAct. onCreate must run before onClick or any captcha dialog, because it stores the
 * Context and UMShareAPI they use.
 */
package com.master.app.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.master.app.R;
import com.master.app.contract.LoginContract;
import com.master.app.contract.LoginVerifyContract;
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

public class LoginVerifyPresenter implements LoginVerifyContract.Presenter
{
    // MVP
    private LoginVerifyContract.View mView;
    /**
     * Sends SMS code requests and fetches new captcha images; its results arrive at the listener
     * fields declared lower in the class.
     */
    private VerifyModel mModel_verify;
    private LoginContract.Model mModel_user;
    // 工具
    private Context mContext;
    private UMShareAPI mShareAPI;
    /**
     * Shared request object for all send attempts, so a resend keeps the phone and token already
     * stored on it.
     */
    private VerifyEntity mVerifyEntity;
    /**
     * Created on the first showImageDialog and reused after that; null until then, which the image
     * listener checks.
     */
    private VerifyCodeDialog mDialog_verify_code;
    /**
     * Kept apart from the request so onVerifySuccess can pass it to VerifyAct.
     */
    private String mPhone;  // 手机号

    public LoginVerifyPresenter(LoginVerifyContract.View view) {
        mView = view;

        mModel_verify = new VerifyModel();
        mVerifyEntity = new VerifyEntity();
        mModel_user = new LoginModel();

        // Set only once, but because the entity is reused, every send from this presenter carries
        // is_login = 1.
        mVerifyEntity.is_login = 1;
    }

    /**
     * The progress dialog opened here is closed by the listener in showImageDialog,
     * onVerifySuccess or onVerifyFailure; showVoiceDialog leaves it open.
     */
    @Override public void onSendVerify(String phone) {
        mView.createDlg();
        mPhone = phone;
        mVerifyEntity.phone = phone;
        mModel_verify.onSendVerify(mVerifyEntity, mOnVerifyChangeListener);
    }

    /**
     * 0 opens the agreement page, 1 to 3 start platform authorisation, 4 starts AlibcLogin; any
     * other value does nothing.
     */
    @Override public void onClick(int type) {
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
                // Progress is shown before AlibcLogin; onFailure closes it, and onSuccess does
                // not, so it stays up while TaoGoodsAct opens.
                mView.createDlg();
                AlibcLogin mAlibcLogin = AlibcLogin.getInstance();
                mAlibcLogin.showLogin(new AlibcLoginCallback() {
                    @Override public void onSuccess(int loginResult) {
                        mView.createDlg();
                        Intent intent = new Intent(mContext, TaoGoodsAct.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("tao_name", "淘宝登录");
                        bundle.putString("tao_url", AppManager.getString(R.string.url_taobao_login));
                        bundle.putString("tao_type", "type_login");
                        intent.putExtras(bundle);
                        // TaoGoodsAct is opened for a result with request code 200, carrying the
                        // page title, login URL and type "type_login".
                        mView.startActForResult(intent, 200);
                    }

                    @Override public void onFailure(int code, String msg) {
                        mView.closeDlg();
                    }
                });
                break;
        }
    }

    /**
     * The identity is also kept in mEntity so that mListener_login.onError can pass it to
     * LoginThirdAct; the model call itself gets the raw strings.
     */
    @Override public void onThirdLogin(String openid, String openname, String opentype) {
        mView.createDlg();
        // The entity is created once and its fields are overwritten on later calls.
        if (mEntity == null) mEntity = new SyncEntity();
        mEntity.openid = openid;
        mEntity.nickname = openname;
        mEntity.type = opentype;
        mEntity.access_token = "taobao";
        mModel_user.onThirdLogin(openid, openname, opentype, mListener_login);
    }

    /**
     * The context is cast to Activity in getThirdInfo, so it must be an Activity.
     */
    @Override public void onCreate(Context context) {
        mContext = context;
        mShareAPI = UMShareAPI.get(mContext);
    }

    @Override public void onResume() {

    }

    @Override public void onPause() {

    }

    @Override public void onDestory() {

    }

    // 短信验证码监听
    private VerifyContract.OnVerifyChangeListener mOnVerifyChangeListener =
            new VerifyContract.OnVerifyChangeListener() {
        // 是否显示语音验证码
        @Override public void showVoiceDialog(boolean is_show) {
        }

        // 是否显示图形验证码
        @Override public void showImageDialog(String img) {
            // The pending request now waits for user input, so progress is closed before the
            // captcha dialog opens.
            mView.closeDlg();
            // The click listener is attached only when the dialog is first created.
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
            // The model supplies the key and server time. The encoded value replaces verify, and
            // the request is sent again with this same listener, so its result comes back here.
            mVerifyEntity.verify = EncodeUtils.encode(key, server_time);
            mModel_verify.onSendVerify(mVerifyEntity, this);
        }

        // 成功
        @Override public void onVerifySuccess() {
            mView.closeDlg();
            // After a successful send, VerifyAct is opened with the stored phone and type 2.
            Notification.showToastMsg(R.string.login_code_send_success);
            Bundle bundle = new Bundle();
            bundle.putString("phone", mPhone);
            bundle.putInt("type", 2);
            mView.startIntent(VerifyAct.class, bundle);
        }

        // 失败
        @Override public void onVerifyFailure() {
            mView.closeDlg();
        }
    };

    // 图形验证码
    private VerifyCodeDialog.OnCodeClickListener mOnCodeClickListener = new VerifyCodeDialog.OnCodeClickListener() {
        // The new image and token come back through mOnImageCodeChangeListener.
        @Override public void onRefreshImage() {
            mModel_verify.onRefreshImage(mOnImageCodeChangeListener);
        }

        // The typed code overwrites verify, replacing any encoded value. The request is sent again
        // through the shared listener, and the dialog is dismissed at once, with no progress
        // shown.
        @Override public void onSure(String code_image) {
            mVerifyEntity.verify = code_image;
            mModel_verify.onSendVerify(mVerifyEntity, mOnVerifyChangeListener);
            mDialog_verify_code.dismissDialog();
        }
    };

    // 图形验证码监听
    private VerifyContract.OnImageCodeChangeListener mOnImageCodeChangeListener =
            new VerifyContract.OnImageCodeChangeListener() {
        @Override public void onImageSuccess(VerifyEntity entity) {
            // The token is stored only while the dialog exists; the next onSure then sends it with
            // the typed code.
            if (mDialog_verify_code != null) {
                mDialog_verify_code.setCodeImage(entity.image);
                mVerifyEntity.token = entity.token;
            }
        }

        @Override public void onImageFailure() {
            if (mDialog_verify_code != null) {
                // On failure the dialog gets a null image and the old token stays in the request.
                mDialog_verify_code.setCodeImage(null);
            }
        }
    };

    // 授权登录
    private void getThirdInfo(SHARE_MEDIA type) {
        // Without a network, only a toast is shown. Otherwise progress stays up until one of the
        // mUMAuthListener callbacks closes it.
        if (NetworkUtils.isNetworkConnected()) {
            mView.createDlg();
            mShareAPI.getPlatformInfo((Activity) mContext, type, mUMAuthListener);
        } else {
            Notification.showToastMsg(R.string.str_no_network);
        }
    }

    // 授权回调
    private UMAuthListener mUMAuthListener = new UMAuthListener() {
        @Override public void onStart(SHARE_MEDIA share_media) {

        }

        // CommonUtils.getSyncEntity turns the platform's result map into a SyncEntity. The sync
        // result goes to mOnSyncLoginChangeListener, not mListener_login.
        @Override public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
            mView.createDlg();
            SyncEntity entity = CommonUtils.getSyncEntity(share_media, map);
            mModel_user.onSyncLogin(entity, mOnSyncLoginChangeListener);
        }

        @Override public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            mView.closeDlg();
            // Messages containing "2008" get the app-not-installed toast; any other error gets the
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
     * Written only by onThirdLogin. The authorisation path never sets it, because it passes its
     * own entity to onSyncLogin.
     */
    private SyncEntity mEntity;
    // 第三方登录监听
    private LoginContract.OnSyncLoginChangeListener mOnSyncLoginChangeListener =
            new LoginContract.OnSyncLoginChangeListener() {
        // 登录成功
        @Override public void onSyncSuccess() {
            // A successful sync closes the whole login screen.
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
            // The server's entity, not mEntity, goes to LoginThirdAct under "entity", and this
            // screen stays open.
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

        // Every error code is handled the same way. Once onThirdLogin has stored an identity, it
        // goes to LoginThirdAct, and this screen stays open.
        @Override public void onError(int code) {
            mView.closeDlg();
            if (mEntity != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", mEntity);
                mView.startIntent(LoginThirdAct.class, bundle);
            }
        }

        @Override public void onFailure() {
            mView.closeDlg();
        }
    };
}
