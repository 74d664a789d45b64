/*
 * Small IM helpers: a text with the milliseconds elapsed since a timestamp, and an in-place
 * ascending sort of messages by sid.
 */
package com.talreren.meet.message.im.utils;

import com.talreren.common.framework.im.entity.chat.IChatMessageEntity;

import java.util.Collections;
import java.util.List;

/**
 * IM业务工具
 */
public class IMBusinessUtils {

    /**
     * 耗时描述，例如 "耗时:120ms"
     */
    public static String getTimeConsume(long startTimestamp) {
        return "耗时:" + (System.currentTimeMillis() - startTimestamp) + "ms";
    }

    /**
     * 按sid升序排列消息
     */
    public static <T extends IChatMessageEntity> void sort(List<T> messages) {
        if (messages == null || messages.size() < 2) {
            return;
        }
        Collections.sort(messages, (a, b) -> {
            if (a == null || b == null) {
                // Null entries sort before any message: (null, x) gives -1, (x, null) gives 1, and
                // two nulls compare equal.
                return a == null ? (b == null ? 0 : -1) : 1;
            }
            return Long.compare(a.getSid(), b.getSid());
        });
    }
}
