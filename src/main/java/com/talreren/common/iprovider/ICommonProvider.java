/*
 * ARouter provider contract that bundles operations shared across modules: logout and IM release,
 * push handling, forwarding an IM message as an event, H5 route checks, payment result parsing and
 * a recommendation dialog. Callers get an implementation through ARouter, and no call order is
 * declared here.
 */
package com.talreren.common.iprovider;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.talreren.base.frame.view.IResultListenerView;
import com.talreren.common.web.h5.js_bridge.Callback;
import com.talreren.im.api.entity.ZAIMMessage;

import org.json.JSONObject;

public interface ICommonProvider extends IProvider {
    void logout();

    void imRelease();

    /**
     * 处理push消息
     */
    void handlePush(Context context, String content);

    /**
     * Overload of handlePush with an extra flag about handling while the app is in the foreground;
     * the two-argument form does not say what value it implies.
     */
    void handlePush(Context context, String content, boolean needHandleInForeground);

    void sendEventMessage(ZAIMMessage message);

    boolean isH5Router(int typeId);

    JSONObject parsePayResult(Bundle bundle);

    /**
     * 显示超级推荐弹窗
     *
     * @param canDismiss        逻辑正常结束是否可以pop对话框
     * @param pushId            推送id
     */
    void showSuperRecommendDialog(boolean canDismiss, int type, long pushId, IResultListenerView view, Callback callback);
}
