package com.talreren.meet.message.constants;

/**
 * 通知子类型
 */
public interface NotificationSubType {
    /**
     * 刷新视频见面状态
     */
    int TYPE_REFRESH_VIDEO_STATUS = 3;

}
