/*
 * isNumber accepts only non-empty strings made entirely of ASCII digits, so -1 and 1.5 fail.
 * extractNumber removes every non-digit, turning a1-2b3 into 123, and returns null or empty input
 * unchanged.
 */
package com.talreren.common.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 正则表达式工具类
 */
public class RegexUtil {
    public static boolean isNumber(CharSequence str) {
        return str != null && str.length() > 0 && Pattern.matches("^[0-9]*$", str);
    }

    public static String extractNumber(final String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        // 去掉所有非数字的字符
        return Pattern.compile("[^0-9]").matcher(str).replaceAll("").trim();
    }
}
