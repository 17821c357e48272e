/*
 * Splits login into three parts: a model that runs account, third-party and sync login and reports
 * through listener interfaces; a presenter fed by the screen; and a view that can start an
 * activity for a result and set its own result. OnLoginChangeListener distinguishes success,
 * failure and an error carrying an int code. OnSyncLoginChangeListener adds a register branch that
 * hands back a SyncEntity.
 */
package com.master.app.contract;

import android.content.Context;
import android.content.Intent;

import com.master.app.model.entity.SyncEntity;
import com.master.common.base.BaseContract;

public interface LoginContract
{
    interface Model extends BaseContract.BaseModel
    {
        void onThirdLogin(String name, String uid, String iconurl, OnLoginChangeListener listener);

        void onLogin(String name, String password, OnLoginChangeListener listener);

        void onLoginNew(String name, String password, OnLoginChangeListener listener);

        /**
         * onSlogin takes no listener, so its outcome cannot come back through any interface in
         * this contract.
         */
        void onSlogin();

        void onSyncLogin(SyncEntity entity, OnSyncLoginChangeListener listener);

        void onSyncBind(SyncEntity entity, BaseContract.OnRequestChangeListener<String> listener);
    }

    interface Presenter
    {
        void setContext(Context context);

        void onThirdLogin(String name, String uid, String iconurl);

        void onLogin(String name, String password);

        void onClick(int position);
    }

    interface View extends BaseContract.BaseView
    {
        void startActForResult(Intent intent, int requestcode);

        void setResult();
    }

    interface OnLoginChangeListener
    {
        void onSuccess();

        void onFailure();

        void onError(int code);
    }

    interface OnSyncLoginChangeListener
    {
        void onSyncSuccess();

        void onSyncFailure();

        void onSyncRegister(SyncEntity syncEntity);

        void onSyncError();
    }
}
