/*
 * Share data contract: the model fetches share info for a product or for an order, each with a pf
 * argument and its own success/failure listener, and reports onShareSuccess with a String array
 * result through BaseContract.OnRequestChangeListener.
 */
package com.master.app.contract;

import com.master.app.model.entity.ShareEntity;
import com.master.common.base.BaseContract;

public interface ShareContract
{
    interface Model extends BaseContract.BaseModel
    {
        void onShareInfo(String productId, String pf, onGetShareInfoListener listener);

        void onOrderShareInfo(String orderSn, String pf, onGetOrderShareInfoListener listener);

        void onShareSuccess(String productId, BaseContract.OnRequestChangeListener<String[]> listener);
    }

    interface onGetShareInfoListener
    {
        void onGetSuccess(ShareEntity shareEntity);

        void onGetFailure();
    }

    interface onGetOrderShareInfoListener
    {
        void onInfoSuccess(ShareEntity shareEntity);

        void onInfoFailure();
    }
}
