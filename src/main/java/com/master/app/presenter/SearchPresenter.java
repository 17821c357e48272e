/*
 * Drives the search screen: on create it asks the model for suggested words and fills either the
 * history area or the rebate course panel from the stored history. A search, typed or taken from
 * the clipboard on resume, is trimmed, added to history, shown in the history list and passed to
 * SortAct with its keywords in a Bundle. Word results reach the view only through the shared
 * listener at the end of the class.
 */
package com.master.app.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.master.app.R;
import com.master.app.contract.SearchContract;
import com.master.app.model.SearchHistoryModel;
import com.master.app.model.SearchModel;
import com.master.app.ui.SortAct;
import com.master.common.AppManager;
import com.master.common.notification.Notification;
import com.master.common.utils.ClipboardUtils;
import com.master.common.utils.TaoKeyUtils;

import java.util.ArrayList;

/**
 * 搜索的Presenter层，实现{@link SearchContract.Presenter}接口
 */
public class SearchPresenter implements SearchContract.Presenter {

    private SearchContract.View mView;
    private SearchContract.Model mModel;
    /**
     * History store; addSearchHistory returns the updated list, which goes straight to the view.
     */
    private SearchHistoryModel mModel_history;


    public SearchPresenter(SearchContract.View view) {
        this.mView = view;
        this.mModel = new SearchModel();
        this.mModel_history = new SearchHistoryModel();
    }

    @Override
    public void onCreate(Context context) {
        onSearchWords();
        onSearchHistory();
    }

    /**
     * 显示搜索历史
     */
    private void onSearchHistory() {
        ArrayList<String> arrayList = mModel_history.getSearchHistory();
        int size = arrayList.size();
        // With history present the course panel always gives way to it; with none, the panel shows
        // unless isBaobaozhe() holds.
        if (size > 0) {
            mView.hideRebateCourse();
            mView.showSearchHistory(arrayList);
        } else {
            if (AppManager.isBaobaozhe()) {
                mView.hideRebateCourse();
            } else {
                mView.showRebateCourse();
            }
        }
    }

    @Override
    public void onResume() {
        String copy_url = ClipboardUtils.getClipboardContent();
        if (TaoKeyUtils.isShowSearchDialog(copy_url)) {
            // The clipboard is cleared before searching so the same text does not start another
            // search on the next resume.
            ClipboardUtils.clearClipboardContent();
            onSearch(copy_url);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestory() {
        mModel.cancelRequest();
    }


    @Override
    public void onSearch(String... str) {
        // str[0] is the keyword and must not be empty; a non-empty str[1] marks the search as
        // automatic.
        if (TextUtils.isEmpty(str[0])) {
            Notification.showToastMsg(R.string.search_keyword_not_null);
        } else {
            if (str[0].length() > 255) {
                // Keywords are cut to their first 255 characters, so a 300-character paste keeps
                // only 255, and that cut text is what goes into history and the Bundle.
                str[0] = str[0].substring(0, 255);
            }

            String s = TaoKeyUtils.matchTitleRegular(str[0]);
            if (!TextUtils.isEmpty(s)) {
                mView.showSearchText(s);// 替换文本
            }
            ArrayList<String> arrayList = mModel_history.addSearchHistory(str[0]);
            mView.hideRebateCourse();
            mView.showSearchHistory(arrayList);
            Bundle bundle = new Bundle();
            if (str.length >= 2 && !TextUtils.isEmpty(str[1])) {
                bundle.putString("auto", "auto");
            }
            bundle.putString("keywords", str[0]);
            mView.startIntent(SortAct.class, bundle);
        }
    }

    @Override
    public void onSearchWords() {
        // Both calls share one listener, so the view may get words twice, cached ones and then
        // fresh ones.
        mModel.onCacheSearchWords(mListener_words);
        mModel.onSearchWords(mListener_words);
    }


    @Override
    public void onClearHistory() {
        mModel_history.clearSearchHistory();
        mView.hideSearchHistory();
        // Same rule as an empty history: the course panel comes back unless isBaobaozhe() holds.
        if (!AppManager.isBaobaozhe()) {
            mView.showRebateCourse();
        }
    }

    /**
     * 回调接口
     */
    private SearchContract.OnWordsChangeListener mListener_words = new SearchContract.OnWordsChangeListener() {

        @Override
        public void onWordsSuccess(ArrayList<String> arrayList) {
            mView.showSearchWords(arrayList);
        }

        @Override
        public void onWordsFailure() {
            mView.showNoSearchWords();
        }
    };
}
