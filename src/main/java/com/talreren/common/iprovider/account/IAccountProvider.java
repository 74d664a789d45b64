/*
 * ARouter provider contract for account state: login flag, user id, a black-box string, intercept
 * URLs, token and log-rate values, the stored location and logout from an Activity.
 */
package com.talreren.common.iprovider.account;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

public interface IAccountProvider extends IProvider {

    boolean isLogin();

    void addInterceptUrl(String url);

    long getUserId();

    String getBlackBox();

    /**
     * LocationClient calls this with latitude first, then longitude, after each successful fix.
     */
    void setLocation(double latitude, double longitude);

    void logout(Activity activity);

    List<String> getInterceptUrlList();

    int getLatestTokenExpiredDay();

    int getLogRate();
}
