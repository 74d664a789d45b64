/*
 * Relative endpoint paths for the message list, match relations and extension, chat setup, emoji
 * list, and video meeting invite, reply, join and lookup.
 */
package com.talreren.meet.message.constants;

public interface MessageUrl {

    String QUERY_MESSAGE_LIST   = "message/queryMessageList";//获取消息列表
    String GET_PAGE_INFO        = "message/getPageInfo";//获取消息列表信息
    String GET_RELATION_LIST    = "relation/list";//获取关系列表
    String GET_EXTEND_INFO      = "relation/getExtendInfo";//获取延长匹配信息
    String EXTEND_TIME          = "relation/extendTime";//延长匹配
    /**
     * 获取初始化聊天信息
     */
    String GET_CHAT_INFO        = "message/getChatInfo";

    /**
     * Paths from here on begin with a slash, while the six above do not.
     */
    String GET_EXPRESSION_LIST  = "/message/emojiList";//表情列表接口
    String VIDEO_MEETING_INVITE  = "/videoDating/invite";//见面邀请接口
    String VIDEO_MEETING_RESPOND  = "/videoDating/respond";//见面邀请回复接口
    String VIDEO_JOIN  = "/videoDating/join";//进入视频
    String GET_VIDEO_MEETING_INFO  = "/videoDating/getInfo";//查询信件视频见面信息
}
