/*
 * Supplies the push library's configuration callbacks. Logging follows the app's debug flag.
 * Messages are accepted only when the given package name matches this app's own. Each received
 * JSON payload is logged and then handed to a common provider looked up through ARouter.
 */
package com.talreren.common.framework.push;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talreren.common.application.BaseApplication;
import com.talreren.common.framework.device.DeviceInfoManager;
import com.talreren.common.iprovider.ICommonProvider;
import com.talreren.log.LogUtils;
import com.talreren.push.config.IConfig;

/**
 * 推送配置
 */
public class ZAPushConfig implements IConfig {
    private static final String TAG = ZAPushConfig.class.getSimpleName();

    @Override
    public boolean isShowLog() {
        return BaseApplication.getInstance().isDebug();
    }

    @Override
    public boolean checkPackageName(Context context, String currentPackageName) {
        // A null package name is rejected before the comparison, so equals is never called on
        // null.
        return currentPackageName != null
                && currentPackageName.equals(DeviceInfoManager.getInstance().getPackageName());
    }

    @Override
    public void onReceive(Context context, String messageJsonStr) {
        LogUtils.i(TAG, "push data: " + messageJsonStr);
        ICommonProvider commonProvider = (ICommonProvider) ARouter.getInstance().build("/app/provider/CommonProvider").navigation();
        // If the lookup yields null, the message is only logged and goes no further.
        if (commonProvider != null) {
            commonProvider.handlePush(context, messageJsonStr);
        }
    }
}
