/*
 * Defines how a coupon list presenter and its view talk. The presenter takes a selected entity, a
 * type, a category id, search text and click ids. The view gets the shared list callbacks from
 * BaseListContract.View plus hooks for failure, completion, loading more, errors, opening
 * activities and a loading animation. Unlike the Goods and Home contracts, this Presenter does not
 * extend BaseListContract.Presenter.
 */
package com.master.app.contract;

import android.os.Bundle;

import com.master.app.model.entity.CouponEntity;
import com.master.common.base.listview.BaseListContract;
import com.master.common.https.entity.HttpResponse;

public interface CouponContract
{

    interface Presenter
    {
        void setEntity(CouponEntity entity);

        void setType(int type);

        void setCid(String cid);

        void onSearch(String key);

        void onClick(int id);
    }

    /**
     * The view is generic in its item type, so one interface can serve lists of any element.
     */
    interface View<T> extends BaseListContract.View<T>
    {
        /***
         * 加载失败
         */
        void onFailure();

        /***
         * 加载完毕 停止刷新
         */
        void onComplete();

        /***
         * 加载更多
         */
        void onLoading();

        /***
         * 获取失败返回信息
         * @param response
         */
        void onError(HttpResponse response);

        /***
         * 打开activity
         * @param clazz
         * @param bundle
         */
        void startActivity(Class<?> clazz, Bundle bundle);

        /***
         * 开启菊花动画
         */
        void onStartAnim();

        /***
         * 停止菊花动画
         */
        void onStopAnim();
    }


}
