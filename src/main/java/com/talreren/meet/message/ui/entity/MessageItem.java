/*
 * Row data for the message list: one conversation or relation per item, with timing fields,
 * counters and status codes. uniqueKey returns objectId alone, so two items with the same objectId
 * produce the same key.
 */
package com.talreren.meet.message.ui.entity;

import com.talreren.network.entity.BaseEntity;

public class MessageItem extends BaseEntity {
    public long objectId;
    public String accountType;//会员类型，0:普通会员, 1:VIP会员, 2:钻石会员
    public String avatar;
    public long endTime;//计时的结束点，为当前时间戳+剩余时间，单位秒
    public String nickname;
    public long remainTime;
    public String sendTime;
    public int extend;//是否延长过，0或者1
    public int relationId;
    public long totalTime;
    public int status; // 状态 1：进行中2：已结束
    public String relationContent;

    public int unreadCount;

    //最后一次发送消息的状态，1:未发送 2:已发送
    public static int LAST_SEND_USER_STATUS_1 = 1;
    public static int LAST_SEND_USER_STATUS_2 = 2;
    public int lastSendUser;

    public int sid; //消息id，-1为没有申请会话


    //申请状态 1:未申请 2:审核中 3:审核失败
    public static int RELATION_STATUS_1 = 1;
    public static int RELATION_STATUS_2 = 2;
    public static int RELATION_STATUS_3 = 3;

    public int restart;

    /**
     * 消息内容
     */
    public String content;

    public static final int TYPE_MESSAGE_DEFAULT = -3;
    public static final int TYPE_MESSAGE_TITLE = -2;
    public static final int TYPE_MESSAGE_MATCH = -1;
    public static final int TYPE_MESSAGE_NORMAL = 0;
    /**
     * The negative TYPE_MESSAGE values mark special rows (default, title, match); 0 marks a normal
     * message row and is the starting value.
     */
    public int itemType = TYPE_MESSAGE_NORMAL;

    @Override
    public String[] uniqueKey() {
        return new String[]{String.valueOf(objectId)};
    }
}
