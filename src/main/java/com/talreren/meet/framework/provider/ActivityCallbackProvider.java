/*
 * Implements the activity callback provider with empty init, create and destroy hooks, so calls
 * into it have no effect.
 */
package com.talreren.meet.framework.provider;

import android.app.Activity;
import android.content.Context;

import com.talreren.common.iprovider.IActivityCallbackProvider;

/**
 * activity回调处理
 *
 */
public class ActivityCallbackProvider implements IActivityCallbackProvider {
    @Override
    public void init(Context context) {

    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
