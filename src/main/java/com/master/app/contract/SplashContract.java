/*
 * Splash screen contract whose model is generic in its config result: onConfig reports a T or a
 * failure through OnResponseChangeListener, isInstalled answers directly, and presenter and view
 * add no methods.
 */
package com.master.app.contract;

import com.master.common.base.BaseContract;

public interface SplashContract
{
    interface Presenter extends BaseContract.BasePresenter
    {

    }

    interface Model<T> extends BaseContract.BaseModel
    {
        void onConfig(SplashContract.OnResponseChangeListener<T> listener);
        boolean isInstalled();
    }

    interface View extends BaseContract.BaseView
    {

    }

    interface OnResponseChangeListener<T>
    {
        void onResponseSuccess(T nerverEntity);
        void onResponseFailure();
    }
}
