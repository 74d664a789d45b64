package com.talreren.common.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers of the message pages, in the device's time zone. Timestamps are milliseconds.
 * Formatting follows {@link com.talreren.base.util.DateUtils}.
 */
public class DateUtils {

    private DateUtils() {
    }

    /**
     * Formats {@code date} with a SimpleDateFormat pattern, e.g. "HH:mm:ss". Null gives "".
     */
    public static String format(Date date, String pattern) {
        return com.talreren.base.util.DateUtils.format(date, pattern);
    }

    /**
     * Time label of a chat message: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" earlier
     * this year and "yyyy-MM-dd HH:mm" before that.
     */
    public static String mailTimeFormat(long timestamp) {
        return com.talreren.base.util.DateUtils.mailTimeFormat(new Date(timestamp));
    }

    public static boolean isSameDay(long time1, long time2) {
        return com.talreren.base.util.DateUtils.isSameDay(time1, time2);
    }

    /**
     * Whether {@code timestamp} is on today's date.
     */
    public static boolean isToday(long timestamp) {
        return isSameDay(timestamp, System.currentTimeMillis());
    }

    /**
     * Whether {@code timestamp} is on yesterday's date.
     */
    public static boolean isYesterday(long timestamp) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return isSameDay(timestamp, yesterday.getTimeInMillis());
    }
}
