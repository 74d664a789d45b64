// Stand-in for com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener (carrier one-key sign-in SDK, not served by any registry).
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
