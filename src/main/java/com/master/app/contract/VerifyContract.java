/*
 * Verification code contract. The model refreshes an image code and sends a VerifyEntity,
 * reporting through OnImageCodeChangeListener and OnVerifyChangeListener. The presenter can also
 * register and takes a type and a SyncEntity. The view receives timer text through onTimer, stops
 * it with onTimerCancel and can close itself.
 */
package com.master.app.contract;

import com.master.app.model.entity.SyncEntity;
import com.master.app.model.entity.VerifyEntity;
import com.master.common.base.BaseContract;

public interface VerifyContract
{
    interface Presenter
    {
        void onRegister(String phone, String password, String invite);

        void start();

        void onSendverify(VerifyEntity verifyEntity);

        void setType(int type);

        void setSyncEntity(SyncEntity entity);
    }

    interface Model extends BaseContract.BaseModel
    {
        void onRefreshImage(OnImageCodeChangeListener listener);

        void onSendVerify(VerifyEntity entity, OnVerifyChangeListener listener);
    }

    interface View extends BaseContract.BaseView
    {
        void onTimer(String cancel);

        void onTimerCancel();

        void closeSelf();
    }

    interface OnImageCodeChangeListener
    {
        void onImageSuccess(VerifyEntity verifyEntity);

        void onImageFailure();
    }

    /**
     * Besides success and failure, this callback can ask for an image-code dialog with a URL or a
     * voice dialog, and passes typed messages through onEncode.
     */
    interface OnVerifyChangeListener
    {
        void onVerifySuccess();

        void onVerifyFailure();

        void onEncode(String type, String message);

        void showImageDialog(String url);

        void showVoiceDialog(boolean needShow);
    }
}
