/*
 * Registration contract. The presenter collects phone and invite values, handles clicks and
 * third-party login, and sends a VerifyEntity. The view starts activities for results, closes
 * itself or opens a web page. The model performs plain or sync registration and reports a String
 * result through BaseContract.OnRequestChangeListener.
 */
package com.master.app.contract;

import android.content.Context;
import android.content.Intent;

import com.master.app.model.entity.SyncEntity;
import com.master.app.model.entity.VerifyEntity;
import com.master.common.base.BaseContract;

public interface RegisterContract
{
    interface Presenter
    {
        void setContext(Context context);

        void setPhone(String phone);

        void setInvite(String invite);

        void onclick(int id);

        void onThirdLogin(String openId, String name, String iconurl);

        void sendVerify(VerifyEntity entity);
    }

    interface View extends BaseContract.BaseView
    {
        void startActForResult(Intent intent, int requestcode);

        void closeSelf();

        void startWebAct(String url);
    }

    interface Model extends BaseContract.BaseModel
    {
        void onNewRegister(String phone,String password, String invite, BaseContract.OnRequestChangeListener<String> listener);

        void onSyncRegister(SyncEntity entity, BaseContract.OnRequestChangeListener<String> listener);
    }
}
