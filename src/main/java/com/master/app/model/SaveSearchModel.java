/*
 * Posts a search keyword to the server and reports only whether saving worked, through the nested
 * OnSaveChangeListener. A null listener is allowed and simply receives nothing.
 */
package com.master.app.model;

import com.master.common.base.BaseContract;
import com.master.common.https.RequestHandler;
import com.master.common.https.api.RequestApi;
import com.master.common.https.entity.HttpResponse;

public class SaveSearchModel implements BaseContract.BaseModel {

    private static final String TAG = SaveSearchModel.class.getSimpleName();

    /**
     * Server errors and network failures both map to onSaveFailure. The network branch first runs
     * RequestHandler's own onFailure.
     */
    public void saveSearch(String key, final OnSaveChangeListener listener) {
        RequestApi.saveSearchKey(key, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse result) {
                if (listener != null) {
                    listener.onSaveSuccess();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                if (listener != null) {
                    listener.onSaveFailure();
                }
            }

            @Override
            public void onError(HttpResponse result) {
                if (listener != null) {
                    listener.onSaveFailure();
                }
            }
        }, TAG);
    }


    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }

    /**
     * Callback pair for saveSearch; neither method receives the response.
     */
    public interface OnSaveChangeListener {

        void onSaveSuccess();

        void onSaveFailure();
    }
}
