/*
 * Returns the relative paths of the three LoginService endpoints that complete a login: SMS-code
 * login, one-key login and renew login. init does nothing.
 */
package com.talreren.login.provider;

import android.content.Context;

import com.talreren.common.iprovider.ILoginProvider;

import java.util.ArrayList;
import java.util.List;

public class LoginProvider implements ILoginProvider {
    @Override
    public void init(Context context) {
    }

    @Override
    public List<String> getInterceptUrls() {
        // A new list is built on each call, so a caller can change it without affecting later
        // calls.
        List<String> urlList = new ArrayList<>();
        urlList.add("account/messageLogin.do");       // 验证码登录
        urlList.add("account/oneclickFlashLogin.do"); // 一键登录
        urlList.add("account/renewLogin.do");         // 过期自动登录
        return urlList;
    }
}
