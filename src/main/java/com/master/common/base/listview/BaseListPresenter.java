/*
 * Connects a BaseListModel to the list view. start, onRefresh and onLoad forward to the model and
 * pass this presenter as the listener. The model's callbacks are turned into view calls, including
 * stopping the loading animation.
 */
package com.master.common.base.listview;

import android.content.Context;

import com.master.common.https.entity.HttpResponse;

import java.util.ArrayList;

public abstract class BaseListPresenter<T> implements BaseListViewContract.BaseListChangeListener<T> {

    private BaseListModel<T> mModel;

    protected BaseListViewContract.View<T> mView;

    protected Context mContext;

    /**
     * getModel runs from the constructor, before subclass field initializers run and before mView
     * is set, so it must not depend on either.
     */
    public BaseListPresenter( BaseListViewContract.View<T> view ) {
        mModel = getModel();
        mView = view;
    }

    public abstract BaseListModel<T> getModel();

    public void setContext( Context context ) {
        mContext = context;
    }


    /**
     * 开始
     */
    public void start() {
        // The subclass hook runs first, then the animation starts, and then a refresh from page 1
        // begins.
        onstartBefore();
        mView.onStartAnim();
        mModel.onRefresh(this);
    }

    /**
     * 开始前
     */
    protected void onstartBefore() {

    }

    /**
     * 刷新
     */
    public void onRefresh() {
        mModel.onRefresh(this);
    }

    /**
     * 加载
     */

    public void onLoad() {
        mModel.onLoad(this);
    }


    @Override
    public void onRefresh(ArrayList<T> list, int more) {

        mView.onStopAnim();

        int len = list.size();

        // The list is replaced first, so an empty first page also clears old rows. It then shows
        // the no-data state; a non-empty one with more <= 0 has loading more turned off.
        mView.onRefreshList(list);
        if ( len == 0 ) {
            mView.onNoData();
        } else if ( more <= 0 ) {
            mView.onNoLoad();
        }
    }

    @Override
    public void onLoad(ArrayList<T> list) {
        // Appending a page does not stop the animation. Only refresh, failure and error do.
        mView.onLoadList(list);
    }

    @Override
    public void onFailure() {
        mView.onStopAnim();
        mView.onFailure();
    }

    @Override
    public void onError(HttpResponse result) {
        // An error reaches the view before the animation stops. A failure stops the animation
        // first.
        mView.onError(result);
        mView.onStopAnim();
    }

    @Override
    public void onNoMoreData() {
        mView.onNoMoreData();
    }
}
