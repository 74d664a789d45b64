/*
 * Holds the @-mention data of a message and checks whether a given user is among the mentioned
 * ids.
 */
package com.talreren.common.framework.im.entity.chat;

import java.util.List;

/**
 *
 * 文件说明: 普通消息和提醒@的额外参数
 */
public class ChatExtraEntity {

    /**
     * 是@全部人
     */
    public static final int TYPE_AT_ALL = 1;
    /**
     * @的是部分人
     */
    public static final int TYPE_AT_PART = 2;

    /**
     * 1:表示@所有人
     * ；2：表示@部分人
     */
    public int type;
    public List<Long> atIds;

    public boolean contains(long uid) {
        if (atIds == null) {
            return false;
        }
        for (Long uid1 : atIds) {
            // uid1 is unboxed here, so ids compare by value rather than by Long identity; a null
            // list has already returned false above.
            if (uid1 == uid) {
                return true;
            }
        }
        return false;
    }
}
