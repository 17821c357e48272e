/*
 * Declares the two sides of a page-hosting screen: the presenter takes a context, a destroy signal
 * and a dial request, while the view closes itself, reloads or refreshes the page, runs scripts,
 * shows loading state, reports dialing and storage permissions and opens trade-related pages.
 */
package com.master.app.contract;

import android.content.Context;

import com.master.common.base.BaseContract;

/**
 * 网页与 JS 接口 "app"（WebViewPresenter）之间的约定，WebAct 与 WebDialog 都是它的 View。
 */
public interface WebViewContract {

    interface Presenter {

        void setContext(Context context);

        void onDestroy();

        /**
         * 拨打 openPhone 传来的号码
         */
        void call();
    }

    interface View extends BaseContract.BaseView {

        void closeActivity();

        void closeDialog();

        void closeSelf();

        /**
         * 打开新的网页
         */
        void onReload(String url);

        void onRefresh();

        void loadJs(String js);

        void executeJs(String js);

        void onLoading();

        void onComplete();

        /**
         * 拨号权限，已有时返回 true
         */
        boolean requestPermission();

        /**
         * 存储权限，已有时返回 true
         */
        boolean requestReadSdKaPermission();

        void onOrderTracking(String trade_url);

        void onTradeAppeal(String trade_url);

        void openTaoBaoNative(String data, String adzoneId, String taokeAppkey, String pid);
    }
}
