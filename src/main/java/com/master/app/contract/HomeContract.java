/*
 * Describes the home screen's presenter, model and view around a list of CouponEntity items. The
 * model reports menu categories and slider data through two listener interfaces, each registered
 * with its own setter. The view's onSlider takes a URL string rather than the SliderEntity that
 * the model listener delivers, so whatever connects them must extract the string. The view also
 * takes paging, error, animation and no-more-data callbacks.
 */
package com.master.app.contract;

import android.content.Context;
import android.os.Bundle;

import com.master.app.model.entity.CouponEntity;
import com.master.app.model.entity.HomeCateEntity;
import com.master.app.model.entity.SliderEntity;
import com.master.common.base.listview.BaseListContract;
import com.master.common.https.entity.HttpResponse;

import java.util.List;

public interface HomeContract
{
    interface Presenter extends BaseListContract.Presenter
    {
        void setContext(Context context);

        void setEntity(CouponEntity entity);

        void onClick(int id);

        void onSearch(String key);

        void start();
    }

    interface Model extends BaseListContract.Model<CouponEntity>
    {
        void setOnMenuChangeListener(HomeContract.OnMenuChangeListener listener);

        void setOnSliderChangeListener(HomeContract.OnSliderChangeListener listener);
    }
    /**
     * Delivers the whole menu as one List in a single call rather than one item at a time.
     */
    interface OnMenuChangeListener
    {
        void onMenu(List<HomeCateEntity> menu);
    }

    interface OnSliderChangeListener
    {
        void onChange(SliderEntity entity);
    }

    interface View extends BaseListContract.View<CouponEntity>
    {
        void onSlider(String url);

        void onMenu(List<HomeCateEntity> list);

        void onComplete();

        void onFailure();

        void onLoading();

        void onError(HttpResponse response);

        void startActivity(Class<?> clazz, Bundle bundle);

        void onStartAnim();

        void onStopAnim();

        void onNoMoreData();
    }
}
