/*
 * Drives the login screen: password login, third-party login through UMShareAPI followed by a sync
 * login, Alibc login, and the agreement and password web pages. Password and third-party logins
 * share mListener_login. Its onError sends the user to LoginThirdAct only when onThirdLogin has
 * created mEntity. Platform logins go through mUmAuthListener and then mOnSyncLoginListener, which
 * either finishes or opens LoginThirdAct to register. setContext must run before any platform
 * login, because it creates mShareAPI.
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
import com.master.app.model.LoginModel;
import com.master.app.model.entity.SyncEntity;
import com.master.app.ui.LoginThirdAct;
import com.master.app.ui.TaoGoodsAct;
import com.master.app.ui.WebAct;
import com.master.common.AppManager;
import com.master.common.notification.Notification;
import com.master.common.utils.CommonUtils;
import com.master.common.utils.NetworkUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginPresenter implements LoginContract.Presenter {

    private final LoginContract.Model mModel_user;
    private final LoginContract.View mView;

    private Context mContext;
    /**
     * Created only by onThirdLogin and kept afterwards. Its presence decides whether a login error
     * redirects to LoginThirdAct, including for later password-login errors.
     */
    private SyncEntity mEntity;
    /**
     * Null until setContext runs; getThirdInfo calls it directly.
     */
    private UMShareAPI mShareAPI;

    public LoginPresenter(LoginContract.View view) {
        mView = view;
        mModel_user = new LoginModel();
    }

    @Override
    public void setContext(Context context) {
        this.mContext = context;
        mShareAPI = UMShareAPI.get(mContext);
    }

    @Override
    public void onThirdLogin(String user, String psd, String type) {
        mView.createDlg();
        if (mEntity == null) {
            mEntity = new SyncEntity();
        }
        mEntity.openid = user;
        // The psd argument is stored as the nickname, and access_token is always the literal
        // "taobao".
        mEntity.nickname = psd;
        mEntity.type = type;
        mEntity.access_token = "taobao";
        mModel_user.onThirdLogin(user, psd, type, mListener_login);
    }

    @Override
    public void onLogin(String user, String psd) {
        mView.createDlg();
        // The user name is saved under "login_user" before the request, whatever the outcome.
        AppManager.set("login_user", user);
        mModel_user.onLogin(user, psd, mListener_login);
    }

    @Override
    public void onClick(int id) {
        // Ids 0 to 2 pick the platform, 3 opens the agreement, 4 the Alibc login and 5 password
        // recovery. Other ids do nothing.
        switch (id) {
            case 0:
                getThirdInfo(SHARE_MEDIA.QQ);
                break;
            case 1:
                getThirdInfo(SHARE_MEDIA.SINA);
                break;
            case 2:
                getThirdInfo(SHARE_MEDIA.WEIXIN);
                break;
            case 3:
                Bundle bundle = new Bundle();
                bundle.putString("url", AppManager.getString(R.string.url_user_agreement));
                mView.startIntent(WebAct.class, bundle);
                break;
            case 4:
                mView.createDlg();
                AlibcLogin alibcLogin = AlibcLogin.getInstance();
                alibcLogin.showLogin(new AlibcLoginCallback() {
                    @Override
                    public void onSuccess(int i) {
                        // On success the loading dialog is requested again. TaoGoodsAct opens with
                        // request code 200, so its outcome comes back as an activity result.
                        mView.createDlg();
                        Intent intent = new Intent(mContext, TaoGoodsAct.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("tao_name", "淘宝登录");
                        bundle.putString("tao_url", AppManager.getString(R.string.url_taobao_login));
                        bundle.putString("tao_type", "type_login");
                        intent.putExtras(bundle);
                        mView.startActForResult(intent, 200);
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        mView.closeDlg();
                    }
                });
                break;
            case 5:
                Bundle mBundle = new Bundle();
                mBundle.putString("url", AppManager.getString(R.string.url_find_password));
                mView.startIntent(WebAct.class, mBundle);
                break;
        }
    }

    private void getThirdInfo(SHARE_MEDIA type) {
        if (NetworkUtils.isNetworkConnected()) {
            mView.createDlg();
            // mContext is cast to Activity here, so it must be one.
            mShareAPI.getPlatformInfo((Activity) mContext, type, mUmAuthListener);
        } else
            Notification.showToastMsg(R.string.str_no_network);
    }

    private final LoginContract.OnLoginChangeListener mListener_login = new LoginContract.OnLoginChangeListener() {

        @Override
        public void onSuccess() {
            mView.closeDlg();
            mView.setResult();
        }

        @Override
        public void onError(int errorCode) {
            mView.closeDlg();
            // Without mEntity, the error only closes the dialog. With it, the pending third-party
            // data goes to LoginThirdAct and a result is set.
            if (mEntity != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", mEntity);
                mView.startIntent(LoginThirdAct.class, bundle);
                mView.setResult();
            }
        }

        @Override
        public void onFailure() {
            mView.closeDlg();
        }
    };

    private UMAuthListener mUmAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // The auth dialog is closed and a new one opened around the sync request. The platform
            // map becomes a SyncEntity through CommonUtils.getSyncEntity.
            mView.closeDlg();
            SyncEntity entity = CommonUtils.getSyncEntity(share_media, map);
            mView.createDlg();
            mModel_user.onSyncLogin(entity, mOnSyncLoginListener);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            mView.closeDlg();
            // A message containing "2008" shows the app-not-installed toast; any other message
            // shows the auth-failure toast.
            if (throwable.getMessage().contains("2008"))
                Notification.showToastMsg(R.string.app_uninstalled);
            else
                Notification.showToastMsg(R.string.login_auth_failure);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            mView.closeDlg();
        }
    };

    private LoginContract.OnSyncLoginChangeListener mOnSyncLoginListener = new LoginContract.OnSyncLoginChangeListener() {

        @Override
        public void onSyncSuccess() {
            mView.closeDlg();
            mView.setResult();
        }

        @Override
        public void onSyncError() {
            mView.closeDlg();
        }

        @Override
        public void onSyncFailure() {
            mView.closeDlg();
        }

        // An account needing registration opens LoginThirdAct with the entity and its type as
        // "sync_type". Unlike onSyncSuccess, no result is set.
        @Override
        public void onSyncRegister(SyncEntity entity) {
            mView.closeDlg();
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", entity);
            bundle.putString("sync_type", entity.type);
            mView.startIntent(LoginThirdAct.class, bundle);
        }
    };
}
