/*
 * Runs a phone verification screen: it sends SMS codes, falls back to an image captcha or an
 * encoded code when the server asks for one, and then finishes as a synced-account register, a
 * code login or a new register, chosen by mType. Verify requests go through VerifyModel with this
 * class as listener; every reply closes the loading dialog, and a successful send restarts the
 * 60-second resend timer. The entity from the first onSendverify is kept and changed by the
 * captcha and encode flows, so it must be sent once before onEncode, onSure or onImageSuccess run.
 * setType and setSyncEntity are expected before onRegister, and type 1 reads mEntity.
 */
package com.master.app.presenter;

import android.content.Context;
import android.os.CountDownTimer;

import com.master.app.R;
import com.master.app.contract.LoginContract;
import com.master.app.contract.RegisterContract;
import com.master.app.contract.VerifyContract;
import com.master.app.model.LoginModel;
import com.master.app.model.RegisterModel;
import com.master.app.model.VerifyModel;
import com.master.app.model.entity.SyncEntity;
import com.master.app.model.entity.VerifyEntity;
import com.master.app.ui.dialog.VerifyCodeDialog;
import com.master.common.AppManager;
import com.master.common.base.BaseContract;
import com.master.common.utils.EncodeUtils;

public class VerifyPresenter implements VerifyContract.Presenter,VerifyContract.OnVerifyChangeListener,
        VerifyCodeDialog.OnCodeClickListener,VerifyContract.OnImageCodeChangeListener,
        BaseContract.OnRequestChangeListener< String > {
    private final VerifyModel mModel_verify;
    private VerifyContract.View mView;
    private Context mContext;
    private RegisterContract.Model mModel_register;
    private VerifyCodeDialog mDialog_verify_code;
    /**
     * Null until onSendverify; the captcha token and code are later written into this same object
     * and sent again.
     */
    private VerifyEntity verifyEntity;
    private LoginModel mModel_login;
    private SyncEntity mEntity;
    /**
     * Left at 0, onRegister does a new register.
     */
    private int mType;
    /**
     * Counts 60 seconds in 1-second ticks; the label uses integer seconds, so 59400 ms left shows
     * as "(59s)".
     */
    private final CountDownTimer mTimer = new CountDownTimer(60000L, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String msg = AppManager.getString(R.string.login_retrieve_verify_code) +
                    "(" + String.valueOf(millisUntilFinished / 1000) + "s)";
            mView.onTimer(msg);
        }

        @Override
        public void onFinish() {
            mView.onTimerCancel();
        }
    };
    /**
     * A successful login closes both the dialog and the screen; errors and failures only close the
     * dialog.
     */
    private LoginContract.OnLoginChangeListener mOnLoginChangeListener = new LoginContract.OnLoginChangeListener() {
        @Override
        public void onSuccess() {
            mView.closeDlg();
            mView.closeSelf();
        }

        @Override
        public void onError(int what) {
            mView.closeDlg();
        }

        @Override
        public void onFailure() {
            mView.closeDlg();
        }
    };

    /**
     * The view must also be a Context, because the cast throws otherwise.
     */
    public VerifyPresenter(VerifyContract.View mView) {
        this.mView = mView;
        mModel_verify = new VerifyModel();
        mContext = (Context) mView;
        mModel_register = new RegisterModel();
        mModel_login = new LoginModel();
    }

    @Override
    public void start() {
        mTimer.start();
    }

    @Override
    public void onSendverify(VerifyEntity entity) {
        mView.createDlg();
        verifyEntity = entity;
        mModel_verify.onSendVerify(entity,this);
    }

    @Override
    public void onRegister(String phone,String verify,String invite) {
        mView.createDlg();
        // 1: register with a synced account, 2: log in with the code, otherwise: new register
        if (mType == 1){
            // Copies the third-party account fields from mEntity and adds the phone, code and
            // invite entered by the user.
            SyncEntity entity = new SyncEntity();
            entity.verify = verify;
            entity.phone = phone;
            entity.access_token = mEntity.access_token;
            entity.avatar = mEntity.avatar;
            entity.nickname = mEntity.nickname;
            entity.openid = mEntity.openid;
            entity.type = mEntity.type;
            entity.unionid = mEntity.unionid;
            entity.invite = invite;
            mModel_register.onSyncRegister(entity,this);
        }else if (mType == 2)
            mModel_login.onLoginNew(phone,verify,mOnLoginChangeListener);
        else
            mModel_register.onNewRegister(phone,verify,invite,this);
    }

    @Override
    public void setType(int type) {
        mType = type;
    }

    @Override
    public void setSyncEntity(SyncEntity entity) {
        mEntity = entity;
    }

    @Override
    public void showVoiceDialog(boolean isShow) {

    }

    /**
     * Closes the loading dialog before the captcha dialog opens; the dialog is created once, with
     * this class handling its submit and refresh clicks.
     */
    @Override
    public void showImageDialog(String image) {
        mView.closeDlg();
        if (mDialog_verify_code == null){
            mDialog_verify_code = new VerifyCodeDialog(mContext);
            mDialog_verify_code.setClickListener(this);
        }
        mDialog_verify_code.showDialog();
        mDialog_verify_code.setCodeImage(image);
    }

    /**
     * Puts the encoded key and server time into the verify field and sends the same request again.
     */
    @Override
    public void onEncode(String key, String server_time) {
        mView.createDlg();
        verifyEntity.verify = EncodeUtils.encode(key,server_time);
        mModel_verify.onSendVerify(verifyEntity,this);
    }

    @Override
    public void onVerifySuccess() {
        mView.closeDlg();
        mTimer.start();
    }

    @Override
    public void onVerifyFailure() {
        mView.closeDlg();
    }

    @Override
    public void onRefreshImage() {
        mModel_verify.onRefreshImage(this);
    }

    /**
     * Unlike onEncode, no loading dialog is opened here; the captcha dialog is dismissed right
     * after the resend starts.
     */
    @Override
    public void onSure(String code) {
        verifyEntity.verify = code;
        mModel_verify.onSendVerify(verifyEntity,this);
        mDialog_verify_code.dismissDialog();
    }

    /**
     * The token is kept only while the captcha dialog exists, so the next onSure sends the token
     * that matches the image shown.
     */
    @Override
    public void onImageSuccess(VerifyEntity entity) {
        if (mDialog_verify_code != null){
            mDialog_verify_code.setCodeImage(entity.image);
            verifyEntity.token = entity.token;
        }
    }

    @Override
    public void onImageFailure() {
        if (mDialog_verify_code != null)
            mDialog_verify_code.setCodeImage(null);
    }

    /**
     * Register success ignores the returned string and closes the screen.
     */
    @Override
    public void onSuccess(String data) {
        mView.closeDlg();
        mView.closeSelf();
    }

    @Override
    public void onFailure() {
        mView.closeDlg();
    }

    @Override
    public void onError() {
        mView.closeDlg();
    }
}
