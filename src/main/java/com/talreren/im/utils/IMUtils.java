/*
 * Generates message IDs from random UUIDs with the dashes removed, giving 32 hex characters.
 */
package com.talreren.im.utils;

import java.util.UUID;

/**
 * IM 工具类
 */
public class IMUtils {

    private IMUtils() {
    }

    /**
     * 生成全局唯一的消息ID：32位小写十六进制字符串
     */
    public static String createId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
