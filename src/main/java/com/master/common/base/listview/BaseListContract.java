/*
 * Declares the three roles of a paged list screen. The view receives a replaced or appended list
 * and the empty or end states. The presenter is told to refresh, load more or cancel. The model
 * delivers results through a BaseListViewContract listener.
 */
package com.master.common.base.listview;

import com.master.common.base.BaseContract;

import java.util.ArrayList;

public interface BaseListContract {

    /**
     * The fragment implementation clears and replaces its rows in onRefreshList, and appends them
     * in onLoadList.
     */
    interface View<T> extends BaseContract.BaseView {

        /**
         * 刷新数据
         *
         * @param list
         */

        void onRefreshList( ArrayList<T> list );


        /**
         * 加载数据
         *
         * @param list
         */
        void onLoadList(ArrayList<T> list );

        /**
         * 无更多
         */

        void onNoLoad();


        /**
         * 无数据
         */
        void onNoData();

    }

    interface Presenter {

        /**
         * 刷新
         */
        void onRefresh();

        /**
         * 加载
         */
        void onLoad();

        /**
         * 结束
         */
        void onCancel();

    }

    /**
     * Results come back through the listener, not as return values.
     */
    interface Model<T> extends BaseContract.BaseModel {

        /**
         * 刷新
         *
         * @param listener
         */
        void onRefresh( BaseListViewContract.BaseListChangeListener<T> listener );

        /**
         * 加载
         * @param listener
         */
        void onLoad( BaseListViewContract.BaseListChangeListener<T> listener );

    }

}
