/*
 * Callback reporting whether a chat message send succeeded, with its result.
 */
package com.talreren.common.framework.im.listener;

import com.talreren.im.api.entity.ZAIMResult;

public interface OnSendChatListener{

    /**
     * 发送结果回调
     */
    void onSendChat(boolean isSuccess, ZAIMResult zaimResult);
}
