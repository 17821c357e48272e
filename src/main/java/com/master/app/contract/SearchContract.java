/*
 * Connects a search screen to its data. The model supplies recommended words, either cached or
 * fetched, through OnWordsChangeListener. It also turns a text and type into a TaoKeyEntity
 * through onSearchTaoKeyListener. The view shows or hides search history, recommended words and a
 * tutorial section, shows a title text, and has showNoSearchWords for when the word lookup fails.
 */
package com.master.app.contract;

import com.master.app.model.entity.TaoKeyEntity;
import com.master.common.base.BaseContract;
import com.master.common.https.entity.HttpResponse;

import java.util.ArrayList;

public interface SearchContract
{
    interface Presenter extends BaseContract.BasePresenter
    {
        /**
         * Variable arguments, so one call can pass one term or several; calling it with none
         * passes an empty array, not null.
         */
        void onSearch(String... words);

        void onClearHistory();

        void onSearchWords();
    }

    interface Model extends BaseContract.BaseModel
    {
        /**
         * Cached and fresh word lookups share one listener type, so a receiver cannot tell from
         * the callback which source answered.
         */
        void onCacheSearchWords(OnWordsChangeListener listener);

        void onSearchTaoKey(String text, String type, onSearchTaoKeyListener listener);

        /***
         * 获取搜索词
         * @param listener
         */
        void onSearchWords(OnWordsChangeListener listener);

    }

    interface View extends BaseContract.BaseView
    {
        /***
         * 显示右上角搜索词
         * @param  title
         */
        void showSearchText(String title);

        /***
         * 隐藏返佣教程
         */
        void hideRebateCourse();

        /***
         * 显示返佣教程
         */
        void showRebateCourse();

        /***
         * 搜索词变化
         */
        void showSearchWords(ArrayList<String> words);

        /***
         * 显示搜索历史
         */
        void showSearchHistory(ArrayList<String> words);

        /***
         * 隐藏搜索历史
         */
        void hideSearchHistory();
        /**
         * 获取推荐搜索词失败
         */
        void showNoSearchWords();

    }

    interface OnWordsChangeListener
    {
        /***
         * 获得数据
         *
         * @param datas
         */
        void onWordsSuccess(ArrayList<String> datas);

        void onWordsFailure();
    }

    /**
     * 监听获取搜索淘客词
     */
    public interface onSearchTaoKeyListener
    {

        void onTaoKeySuccess(TaoKeyEntity entity);

        /**
         * The failure path hands back the whole HttpResponse, unlike
         * OnWordsChangeListener.onWordsFailure, which carries nothing.
         */
        void onTaoKeyFailure(HttpResponse httpResponse);
    }
}
