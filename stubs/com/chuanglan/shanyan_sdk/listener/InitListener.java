// Stand-in for com.chuanglan.shanyan_sdk.listener.InitListener (carrier one-key sign-in SDK, not served by any registry).
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
