/*
 * A class holding public nested interfaces: the presenter handles clicks, sends a phone
 * verification and does third-party login, while the view starts activities for results, closes
 * itself or opens a web page.
 */
package com.master.app.contract;

import android.content.Intent;

import com.master.common.base.BaseContract;

public class LoginVerifyContract
{
    public interface Presenter extends BaseContract.BasePresenter
    {


        void onClick(int id);

        void onSendVerify(String phone);

        void onThirdLogin(String openId, String name, String iconurl );
    }

    public interface View extends BaseContract.BaseView
    {
        void startActForResult(Intent intent, int requestcode);

        void closeSelf();

        void startWebAct(String url);
    }
}
