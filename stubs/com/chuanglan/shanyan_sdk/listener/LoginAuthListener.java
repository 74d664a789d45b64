// Stand-in for com.chuanglan.shanyan_sdk.listener.LoginAuthListener (carrier one-key sign-in SDK, not served by any registry).
package com.chuanglan.shanyan_sdk.listener;

public interface LoginAuthListener {
    void getLoginTokenStatus(int code, String result);
}
