/*
 * Settings contract: the presenter takes clicks and activity results, the model logs out and
 * checks for updates through two listener interfaces, and the view shows cache size, version and
 * update state and toggles the login button.
 */
package com.master.app.contract;

import android.content.Intent;

import com.master.app.model.entity.UpdateEntity;
import com.master.common.base.BaseContract;

public interface SettingContract
{
    interface Presenter extends BaseContract.BasePresenter
    {
        void onClick(int ids);
        /**
         * Has the same parameters as Android's Activity.onActivityResult, so a screen can pass its
         * results straight through.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface Model extends BaseContract.BaseModel
    {
        void onLoginOut(SettingContract.OnLoginOutChangeListenr listener);
        void onUpdate(OnUpdateChangeListener listener);
    }

    interface OnUpdateChangeListener
    {
        void onUpdateSuccess(UpdateEntity entity);
        void onUpdateFailure();
    }


    interface View extends BaseContract.BaseView
    {
        /**
         * 显示缓存大小
         */
        void onShowCache(String size);

        void onHideLoginButton();
        void onShowLoginButton();
        void onShowVersion();
        void onShowUpdate();
    }

    interface OnLoginOutChangeListenr
    {
        void onLoginOutSuccess();

        void onLoginOutFailure();
    }
}
