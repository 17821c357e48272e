/*
 * Contract for a screen that sends a verification request for a phone and invite value, with a
 * SyncEntity supplied through setSyncEntity.
 */
package com.master.app.contract;

import com.master.app.model.entity.SyncEntity;
import com.master.common.base.BaseContract;

public interface LoginThirdContract
{
    interface Presenter extends BaseContract.BasePresenter
    {
        void onSendVerify(String phone, String invite);

        void setSyncEntity(SyncEntity entity);
    }

    interface View extends BaseContract.BaseView
    {
    }
}
