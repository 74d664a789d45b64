/*
 * Router-registered common provider for the app module. Its push methods hand data to the
 * ZAPushHandler singleton, isH5Router delegates to RouterFilter, and parsePayResult returns null.
 * The remaining hooks have empty bodies.
 */
package com.talreren.meet.framework.provider;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talreren.base.frame.view.IResultListenerView;
import com.talreren.business.push.PushDataEntity;
import com.talreren.common.framework.router.RouterFilter;
import com.talreren.common.iprovider.ICommonProvider;
import com.talreren.common.web.h5.js_bridge.Callback;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.log.LogUtils;
import com.talreren.meet.framework.push.ZAPushHandler;

import org.json.JSONObject;

/**
 * 通用provider
 *
 */
@Route(path = "/app/provider/CommonProvider")
public class AppCommonProvider implements ICommonProvider {
    private static final String TAG = AppCommonProvider.class.getSimpleName();

    @Override
    public void init(Context context) {

    }

    @Override
    public void logout() {

    }

    @Override
    public void imRelease() {

    }

    @Override
    public void sendEventMessage(ZAIMMessage msg){

    }

    /**
     * Returns null for every bundle, so callers get no pay result from this provider.
     */
    @Override
    public JSONObject parsePayResult(Bundle bundle) {
        return null;
    }

    @Override
    public boolean isH5Router(int type) {
        return RouterFilter.isH5Router(type);
    }

    /**
     * The payload is parsed inside the handler, and isInitApp is passed through as its
     * sendBroadcast flag.
     */
    @Override
    public void handlePush(Context context, String data, boolean isInitApp) {
        ZAPushHandler.getInstance().handlePush(context, data, isInitApp);
    }

    @Override
    public void handlePush(Context context, String data) {
        // The payload is parsed here so that an unreadable one returns before the handler is
        // reached. Otherwise the handler broadcasts and shows the notification, and the raw
        // payload is logged afterwards.
        PushDataEntity pushDataEntity = PushDataEntity.getDataEntity(data);
        if (pushDataEntity == null) {
            return;
        }
        ZAPushHandler.getInstance().handlePush(context, data, pushDataEntity);
        LogUtils.i(TAG, "push data: " + data);
    }

    @Override
    public void showSuperRecommendDialog(boolean isShowRuleDialog, int tabCategory,
                                         long tabPos, IResultListenerView listener, Callback callback) {
    }

    private DialogInterface mSuperRecommendDialog;

}
