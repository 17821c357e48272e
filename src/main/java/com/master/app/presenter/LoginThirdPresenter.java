/*
 * Binds a phone number to a third-party account by requesting an SMS code, then hands off to
 * VerifyAct. setSyncEntity must run before onSendVerify, which reads the sync type. onCreate
 * supplies the context for the code dialog. Sends go through VerifyModel into mListener. The model
 * may ask for an image code, shown in VerifyCodeDialog, or a token to encode; both lead to another
 * send. Success opens VerifyAct with the phone, invite and third-party entity.
 */
package com.master.app.presenter;

import android.content.Context;
import android.os.Bundle;

import com.master.app.R;
import com.master.app.contract.LoginThirdContract;
import com.master.app.contract.VerifyContract;
import com.master.app.model.VerifyModel;
import com.master.app.model.entity.SyncEntity;
import com.master.app.model.entity.VerifyEntity;
import com.master.app.ui.VerifyAct;
import com.master.app.ui.dialog.VerifyCodeDialog;
import com.master.common.AppManager;
import com.master.common.notification.Notification;
import com.master.common.utils.EncodeUtils;

public class LoginThirdPresenter implements LoginThirdContract.Presenter {

    private LoginThirdContract.View mView;

    private Context mContext;

    private VerifyCodeDialog mDialog_verify;

    /**
     * Taken from onSendVerify and forwarded unchanged to VerifyAct.
     */
    private String mInvite = null;
    /**
     * One entity is reused for every send, so the token and verify fields from earlier rounds stay
     * on it.
     */
    private VerifyEntity mEntity = null;
    private SyncEntity mEntity_third = null;

    private VerifyContract.Model mModel;

    public LoginThirdPresenter(LoginThirdContract.View mView) {
        this.mView = mView;
        this.mModel = new VerifyModel();
    }

    @Override
    public void onCreate(Context context) {
        this.mContext = context;
    }

    /**
     * The lifecycle hooks hold no state and do nothing.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestory() {

    }

    @Override
    public void setSyncEntity(SyncEntity entity) {
        this.mEntity_third = entity;
    }

    @Override
    public void onSendVerify(String num, String code) {
        mInvite = code;
        if (mEntity == null) {
            mEntity = new VerifyEntity();
        }
        mEntity.phone = num;
        // mEntity_third must already be set, or this throws.
        mEntity.sysnType = mEntity_third.type;
        mView.createDlg();
        mModel.onSendVerify(mEntity, mListener);
    }

    private VerifyContract.OnVerifyChangeListener mListener = new VerifyContract.OnVerifyChangeListener() {

        @Override
        public void showVoiceDialog(boolean isvoice) {

        }

        @Override
        public void showImageDialog(String url) {
            // The loading dialog closes before the image-code dialog opens. That dialog is built
            // once, with mListener_code.
            mView.closeDlg();
            if (mDialog_verify == null) {
                mDialog_verify = new VerifyCodeDialog(mContext);
                mDialog_verify.setClickListener(mListener_code);
            }
            mDialog_verify.showDialog();
            mDialog_verify.setCodeImage(url);
        }

        @Override
        public void onEncode(String token, String code) {
            mView.createDlg();
            if (mEntity == null) {
                mEntity = new VerifyEntity();
            }
            // The verify field is replaced by the encoding of token and code and sent again. With
            // this as listener, another image request or success comes back here.
            mEntity.verify = EncodeUtils.encode(token, code);
            mModel.onSendVerify(mEntity, this);
        }

        @Override
        public void onVerifySuccess() {
            mView.closeDlg();
            Notification.showToastMsg(R.string.login_code_send_success);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            // The phone is the one from the latest onSendVerify.
            bundle.putString("phone", mEntity.phone);
            bundle.putString("invite", mInvite);
            bundle.putString("text", AppManager.getString(R.string.login_bind));
            bundle.putSerializable("entity", mEntity_third);
            mView.startIntent(VerifyAct.class, bundle);
        }

        @Override
        public void onVerifyFailure() {
            mView.closeDlg();
        }
    };

    private VerifyCodeDialog.OnCodeClickListener mListener_code = new VerifyCodeDialog.OnCodeClickListener() {

        @Override
        public void onRefreshImage() {
            mModel.onRefreshImage(mListener_image);
        }

        @Override
        public void onSure(String code) {
            // The typed code is sent as verify, reusing the stored token, and the dialog closes
            // after the send starts.
            mEntity.verify = code;
            mModel.onSendVerify(mEntity, mListener);
            mDialog_verify.dismissDialog();
        }
    };

    private VerifyContract.OnImageCodeChangeListener mListener_image = new VerifyContract.OnImageCodeChangeListener() {

        @Override
        public void onImageSuccess(VerifyEntity entity) {
            // The image and token update only while the dialog exists; otherwise the refreshed
            // image is dropped.
            if (mDialog_verify != null) {
                mDialog_verify.setCodeImage(entity.image);
                mEntity.token = entity.token;
            }
        }

        @Override
        public void onImageFailure() {
            if (mDialog_verify != null) {
                // On failure the dialog receives a null image.
                mDialog_verify.setCodeImage(null);
            }
        }
    };
}
