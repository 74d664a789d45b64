package com.talreren.common.framework.im.listener;

import com.talreren.common.framework.im.entity.notification.IMNotificationEntity;

/**
 * 接收指令
 */
public interface OnReceiveNotificationListener{
    /**
     * 接受处理指令通知
     */
    void onReceiveNotification(IMNotificationEntity entity);
}
