// Stand-in for the Umeng Push SDK (com.umeng.message), written for this project: the answer to
// PushAgent.register.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
