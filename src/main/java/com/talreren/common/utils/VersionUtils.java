/*
 * Compares dot-separated numeric version strings to decide whether current is the same as or newer
 * than target.
 */
package com.talreren.common.utils;

public class VersionUtils {
    /**
     * 判断是否是新版本的
     *
     * @param current 当前版本(参数为空时,返回false)
     * @param target  待比较的版本，该参数一般为会涉及升级的版本号
     * @return 判断是否是相同版本或者是最新版本, true 是, false 否(在上述参数中存在空的情况下参数对应的是 current 参数)
     */
    public static boolean isCurrentHighOrSameVersion(String current, String target) {
        // A null current gives false and a null target gives true. Otherwise numeric parts are
        // compared left to right until one differs, so 1.10 against 1.9 is true because 10 > 9.
        if (current == null) {
            return false;
        }
        if (target == null) {
            return true;
        }

        //相等版本
        if (current.equals(target)) {
            return true;
        }

        try {
            String[] currentSplit = current.split("\\.");
            String[] targetSplit = target.split("\\.");

            //循环次数:字符串数组长度小的
            int loopSize = currentSplit.length > targetSplit.length ? targetSplit.length : currentSplit.length;
            for (int i = 0; i < loopSize; i++) {
                final int currentValue = Integer.valueOf(currentSplit[i]);
                final int targetValue = Integer.valueOf(targetSplit[i]);

                if (currentValue != targetValue) {   //版本号大小不同，直接返回
                    return currentValue > targetValue;
                }
            }

            // When all shared parts are equal, the longer version counts as newer: 1.2.1 against
            // 1.2 is true, but 1.2 against 1.2.0 is false.
            return currentSplit.length > targetSplit.length;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when a part is not an integer, as in 1.a; such a parse failure returns
        // true.
        return true;
    }
}
