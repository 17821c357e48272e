/*
 * Contract for sorted or searched results. The presenter refreshes and pages by sort and keyword.
 * The model reports through OnListResponseChangeListener and also looks up rebate money or a
 * rebate entity by order id. The view shows the first page with onShowData and appends later pages
 * with onLoadData, with separate no-data, no-rebate, error and animation callbacks.
 */
package com.master.app.contract;

import android.content.Context;
import android.os.Bundle;

import com.master.app.model.entity.SortEntity;
import com.master.common.base.BaseContract;
import com.master.common.https.entity.HttpResponse;
import com.master.common.https.entity.Status;

import java.util.ArrayList;

public interface SortContract
{
    interface Presenter extends BaseContract.BasePresenter
    {
        void setContext(Context context);

        void onRefresh(String sort, String keyword);

        void onLoadMore(String sort, String keyword);

        void onSearchTao(String orderId, SortEntity productId);

        void onSearch(String m, String sort);
    }

    interface Model extends BaseContract.BaseModel
    {
        void onRefresh(String sort, String keyword, OnListResponseChangeListener<SortEntity> listener);

        void onLoad(String sort, String keyword, OnListResponseChangeListener<SortEntity> listener);
        void onGetRebateMoney(String orderId, BaseContract.OnRequestChangeListener<String> listener);
        void onGetRebate(String orderId, BaseContract.OnRequestChangeListener<SortEntity> listener);

    }

    interface View extends BaseContract.BaseView
    {
        void onStartAnim();

        void onStopAnim();

        void onShowData(ArrayList<SortEntity> datas);

        void onLoadData(ArrayList<SortEntity> datas);

        void onError();

        void startAct(Class<?> clazz, Bundle bundle);

        void onComplete();

        void onNoData();

        /**
         * Unlike onNoData, this passes a Status and a list, so the view gets both the result and
         * the no-rebate state.
         */
        void onNoRebate(Status status, ArrayList<SortEntity> datas);

        void onLoading();
    }

    /**
     * One listener serves both refresh and load: first-page results come through onResponseSuccess
     * and later pages through onLoadMore. Errors split into onResponseError, which carries the
     * HttpResponse, and onResponseFailure, which carries nothing.
     */
    interface OnListResponseChangeListener<T>
    {
        void onResponseSuccess(ArrayList<T> datas);

        void onResponseError(HttpResponse response);

        void onResponseFailure();

        void onLoadMore(ArrayList<T> datas);
    }
}
