/*
 * Narrows the shared list contract to ShopEntity items: Model and View fix the item type, the
 * Presenter adds a Context setter and keyword search, and the View adds completion, failure,
 * loading and activity-start callbacks.
 */
package com.master.app.contract;

import android.content.Context;
import android.os.Bundle;

import com.master.app.model.entity.ShopEntity;
import com.master.common.base.listview.BaseListContract;

public interface GoodsContract
{
    interface Presenter extends BaseListContract.Presenter
    {
        void setContext(Context context);

        void onSearch(String keywords);
    }

    interface Model extends BaseListContract.Model<ShopEntity>
    {

    }


    interface View extends BaseListContract.View<ShopEntity>
    {
        void onComplete();

        void onFailure();

        void onLoading();

        void startAct(Class<?> clazz, Bundle bundle);
    }
}
