/*
 * Defines the order list screen. The presenter drives refresh, paging, sort, search, deletion and
 * sharing. The model fetches pages and saves order-related records. The view receives page data,
 * two empty states, animation calls and share or delete results. Refresh results carry a total
 * page count and a Header through onDataChangeListener, while load-more results carry only the
 * list, so the page count comes from the refresh.
 */
package com.master.app.contract;

import android.content.Context;
import android.os.Bundle;

import com.master.app.model.entity.OrderEntity;
import com.master.app.model.entity.ShareEntity;
import com.master.common.base.BaseContract;
import com.master.common.https.entity.Header;

import java.util.ArrayList;
import java.util.List;

public interface OrderContract
{
    interface Presenter extends BaseContract.BasePresenter
    {
        void onRefresh();

        void onLoad();

        void setSort(String sort);

        void setContext(Context context);

        void onSearch(String order);

        /**
         * The list position travels with the delete request so that it can be handed back to the
         * view's onDeleteOrderSuccess(int).
         */
        void onDeleteItem(String orderType, String ordertId, final int position);

        /**
         * 获取分享信息
         * @param orderType
         * @param orderSn
         */
        void onGetOrderShareInfo(String orderType, String orderSn);


        void onGetShareInfo(String position, String productId);

        void onShare(String orderId, ShareEntity shareEntity);
    }

    interface Model extends BaseContract.BaseModel
    {
        void onRefresh(String order, onDataChangeListener<OrderEntity> listener);

        void onLoad(String order, onDataChangeListener<OrderEntity> listener);

        void onDelete(String accessToken, String itemID, BaseContract.OnRequestChangeListener listener);

        void onSaveTradeAppealInfo(String orderSn, OnRequestChangeListener<String> listener);

        void onSaveOrderTrackingInfo(String orderSn, OnRequestChangeListener<String> listener);

        void onSaveOrderInfo(List list, BaseContract.OnRequestChangeListener<String> listener);

    }

    interface View extends BaseContract.BaseView
    {
        void onRefreshData(ArrayList<OrderEntity> entity, Header header);

        void onLoadData(ArrayList<OrderEntity> entity);

        void onLoadFailure();

        void onLoading();

        /**
         * The two empty states differ in their arguments: only the logged-in case receives a
         * Header.
         */
        void onNoDataLogin(Header header);

        void onNoDataNoLogin();

        void onComplete();

        void onStartAnim();

        void onStopAnim();

        void startAct(Class<?> clazz, Bundle bundle);

        void onDeleteOrderSuccess(int position);

        /**
         * The only view method that returns a value (a boolean); every other view method in this
         * contract returns void.
         */
        boolean requestReadPermission();

        void onNoMoreData();

        void onShareSuccessRefreshListView(String position, String status);
    }

    interface onDataChangeListener<T>
    {
        /**
         * totalPage and the Header arrive only with the first page; later pages come through
         * onLoad with the list alone.
         */
        void onRefresh(ArrayList<T> datas, int totalPage, Header headerMap);

        void onLoad(ArrayList<T> datas);

        void onFailure();
    }

    /**
     * Order-specific request callback with three outcomes, where onError carries a message string.
     */
    interface OnRequestChangeListener<T>
    {
        void onSuccess(T data);

        void onFailure();

        void onError(String msg);
    }


}
