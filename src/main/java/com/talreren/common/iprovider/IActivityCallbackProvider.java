/*
 * ARouter provider contract that receives an Activity when it is created and when it is destroyed.
 */
package com.talreren.common.iprovider;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Desc : app生命周期回调
 */
public interface IActivityCallbackProvider extends IProvider {
    void onActivityCreate(Activity activity);
    void onActivityDestroyed(Activity activity);
}
