/*
 * Serializable holder for a chat partner's profile, remaining time and relation.
 */
package com.talreren.meet.message.ui.chat.entity

import java.io.Serializable

/**
 * The numeric fields default to 0, but both avatars and the nickname have no default and must be
 * passed.
 */
class ChatInfoEntity(
    var objectId: Long? = 0,
    var memberAvatar: String?,
    var objectAvatar: String?,
    var objectNickname: String?,
    var remainTime: Long? = 0,
    var endTime: Long? = 0,
    var relationStatus: Int? = 0,
    var relationId: Long? = 0
) : Serializable {
    //    relation：聊天列表，对应关系2 匹配 3 非匹配
    val isRelation2: Boolean
        get() = relationStatus == 2

    /**
     * A null relationStatus makes both checks false.
     */
    val isRelation3: Boolean
        get() = relationStatus == 3
}
