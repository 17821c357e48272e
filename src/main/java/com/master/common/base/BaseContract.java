/*
 * Groups the MVP contracts shared by the base screens: a presenter follows its host's lifecycle
 * from onCreate to onDestory, a model can cancel pending requests, and a view, implemented by
 * BaseActivity and BaseFragment, navigates and toggles the loading dialog. OnRequestChangeListener
 * reports each request as success with a value, failure, or a data error.
 */
package com.master.common.base;

import android.content.Context;
import android.os.Bundle;

public interface BaseContract {

    /**
     * 基于mvp框架基类
     */
    interface BasePresenter {

        /**
         * 绑定开始
         */
        void onCreate(Context context);

        /**
         * 销毁
         */
        void onDestory();

        /**
         * 用于相关请求的暂停
         */
        void onPause();

        /**
         * 用于相关请求的重新开始
         */
        void onResume();

    }

    /**
     * 基于mvp框架基类
     */
    interface BaseModel {

        /**
         * 取消请求
         */
        void cancelRequest();
    }

    /**
     * 基于mvp框架基类
     */
    interface BaseView {

        /**
         * 页面跳转，不携带数据
         */
        void startIntent(Class<?> cla);

        /**
         * 页面跳转，携带bundle数据
         */
        void startIntent(Class<?> cla, Bundle bundle);

        /**
         * 显示加载框
         */
        void createDlg();

        /**
         * 关闭加载框
         */
        void closeDlg();


    }

    /**
     * 基于Model操作对象监听器
     *
     * @param <T> 获取的对象的类型
     */
    interface OnRequestChangeListener<T> {

        /**
         * 请求成功
         */
        void onSuccess(T o);

        /**
         * 请求失败
         */
        void onFailure();

        /**
         * 数据错误
         */
        void onError();

    }
}
