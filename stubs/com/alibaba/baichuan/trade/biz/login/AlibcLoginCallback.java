// Stand-in for the Alibaba Baichuan Taobao sign-in (com.alibaba.baichuan), written for this
// project: the answer to AlibcLogin.showLogin and logout.
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {
    void onSuccess(int code);

    void onFailure(int code, String msg);
}
