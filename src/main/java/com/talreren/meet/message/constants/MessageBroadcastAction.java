package com.talreren.meet.message.constants;

/**
 * 消息模块内部广播常量
 *
 */
public interface MessageBroadcastAction {
    //刷新匹配时长
    String REFRESH_REMAIN_TIME = "refresh_remain_time";
    //匹配到期
    String MATCH_EXPIRY = "match_expiry";
    //聊天图片保存到相册成功
    String SAVE_CHAT_IMAGE_TO_ALBUM_SUCCESS = "save_chat_image_to_album_success";
    //接受到刷新时间状态接口，发送广播告诉见面邀请信件的界面更改
    String MAIL_TIME_CHANGE_EVENT = "mail_time_change_event";
}
