package com.talreren.business.utils;

/**
 * Shortens texts and counts for display.
 */
public class StringFormatUtils {

    /**
     * The first maxLength characters followed by "..." when the text is longer; null gives "".
     */
    public static String getMaxString(String text, int maxLength) {
        if (text == null) {
            return "";
        }
        return text.length() > maxLength ? text.substring(0, maxLength) + "..." : text;
    }

    /**
     * A message count for a badge: counts above 99 show as "99+".
     */
    public static String numberMessageCount2FormatStr(int count) {
        return count > 99 ? "99+" : String.valueOf(count);
    }
}
