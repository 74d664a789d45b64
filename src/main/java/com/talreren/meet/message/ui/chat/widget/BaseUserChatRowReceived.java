/*
 * Shared base for received rows in private chat; its updateContentView does nothing, so each
 * subclass draws its own content.
 */
package com.talreren.meet.message.ui.chat.widget;

import android.content.Context;

/**
 * @desc: 私聊接收内容布局
 */

public abstract class BaseUserChatRowReceived extends BaseUserChatRowView {
    public BaseUserChatRowReceived(Context context) {
        super(context);
    }

    @Override
    protected void updateContentView() {
    }
}
