/*
 * Requests the device OAID from MdidSdkHelper and forwards it to an AppIdsUpdater. getDeviceIds
 * starts the SDK with this object as its listener. The SDK then calls OnSupport, which passes the
 * OAID on only when support is reported and a supplier is present.
 */
package com.talreren.common.framework.device;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.talreren.log.LogUtils;

public class MiitHelper implements IIdentifierListener {
    private AppIdsUpdater _listener;

    public interface AppIdsUpdater {
        void onOAIdAvalid(String ids);
    }

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    /**
     * The SDK's return code is only logged, and exceptions are caught and logged, so an SDK
     * failure reaches the caller only as a listener call that never comes.
     */
    public void getDeviceIds(Context cxt) {
        int ret = 0;
        try {
            ret = callFromReflect(cxt);
            LogUtils.d(getClass().getSimpleName(), "返回值为: " + ret);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("oaid getDeviceIds", e.getMessage());
        }
    }

    private int callFromReflect(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        if (_supplier == null || !isSupport) {
            return;
        }
        String oaid = _supplier.getOAID();
        if (_listener != null) {
            _listener.onOAIdAvalid(oaid);
        }
    }
}
