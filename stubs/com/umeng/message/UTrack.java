// Stand-in for the Umeng Push SDK (com.umeng.message), written for this project: holds the alias
// callback type that PushAgent answers through.
package com.umeng.message;

public class UTrack {

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
