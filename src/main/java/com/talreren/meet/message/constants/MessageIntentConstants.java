/*
 * Chat intent extra keys added on top of every key inherited from BusinessIntentConstants.
 */
package com.talreren.meet.message.constants;

import com.talreren.business.constants.BusinessIntentConstants;

public interface MessageIntentConstants extends BusinessIntentConstants {

    String CHAT_ENTITY     = "chat_entity";     //聊天对象
    String EXPRESSION      = "expression";      //表情对象
    String TIME_STAMP      = "time_stamp";      //消息发送时间
}
