/*
 * Defines the listener that a model reports to, the model that accepts it, and the list view
 * contract with added animation, end-of-data, failure and error callbacks.
 */
package com.master.common.base.listview;

import com.master.common.base.BaseContract;
import com.master.common.https.entity.HttpResponse;

import java.util.ArrayList;

public interface BaseListViewContract {

    interface BaseListChangeListener<T> {

        /**
         * more is the server's paging flag. The presenter treats more <= 0 as the last page.
         */
        void onRefresh(ArrayList<T> list, int more);

        void onLoad(ArrayList<T> list );

        void onFailure();

        void onError(HttpResponse result);

        void onNoMoreData();

    }

    interface Model<T> extends BaseContract.BaseModel {

        void onRefresh(BaseListChangeListener<T> listener);

        void onLoad(BaseListChangeListener<T> listener);
    }

    interface View<T> extends BaseListContract.View<T> {

        void onStartAnim();

        void onStopAnim();

        void onNoMoreData();

        void onFailure();

        void onError(HttpResponse result);


    }
}
