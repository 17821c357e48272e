// Stand-in for the Umeng Push SDK (com.umeng.message), written for this project: the answer to
// PushAgent.enable/disable.
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String s, String s1);
}
