/*
 * Main screen contract: presenter and model both expose onUserRefresh, the model also reports
 * update data through OnUpdateChangeListener, and View declares no methods.
 */
package com.master.app.contract;

import com.master.app.model.entity.UpdateEntity;
import com.master.common.base.BaseContract;

public interface MainContract
{
    interface Presenter extends BaseContract.BasePresenter
    {
        void onUserRefresh();
    }

    interface Model extends BaseContract.BaseModel
    {
        void onUserRefresh();
        void onUpdate(MainContract.OnUpdateChangeListener listener);
    }

    interface View
    {

    }

    interface OnUpdateChangeListener
    {
        void onUpdate(UpdateEntity entity);
    }

}
