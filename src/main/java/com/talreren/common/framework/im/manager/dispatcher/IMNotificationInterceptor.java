/*
 * Decides whether a notification is consumed before any listener sees it. The log-upload code
 * passes its content to the log helper and returns true; a null entity or any other code returns
 * false, and the caller then delivers it.
 */
package com.talreren.common.framework.im.manager.dispatcher;

import com.talreren.common.framework.datasystem.loggo.ZALoggoHelper;
import com.talreren.common.framework.im.entity.notification.IMNotificationCode;
import com.talreren.common.framework.im.entity.notification.IMNotificationEntity;

/**
 * 消息通知拦截器
 */

public class IMNotificationInterceptor {
    /**
     * 是否拦截消息
     *
     * @return 拦截成功返回true，反之false
     */
    public static boolean isInterceptor(IMNotificationEntity notificationEntity) {
        if (notificationEntity == null) {
            return false;
        }
        switch (notificationEntity.code) {
            case IMNotificationCode.CODE_UPLOAD_LOG_FILE:
                // 上传日志
                ZALoggoHelper.handleUploadLogFileByIM(notificationEntity.content);
                return true;
            default:
                return false;
        }
    }
}
