/*
 * Converts epoch milliseconds to calendar days with one shared yyyy-MM-dd formatter in the default
 * time zone. Formatting a time and parsing it back drops the time of day, which leaves that day's
 * local midnight.
 */
package com.talreren.zaloggo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具
 */

public class TimeUtils {
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    // SimpleDateFormat is not thread-safe and logs are written from several threads, so its users are synchronized.
    private static SimpleDateFormat sDateFormat = new SimpleDateFormat(DATE_FORMAT);

    private TimeUtils(){
    }

    /**
     * 获取指定时间当天零点的毫秒数
     */
    public static synchronized long getDateTime(long millisecond) {
        // For example, a time at 15:30 formats to its day string, which parses back to 00:00 of
        // the same day. A parse failure returns 0.
        try {
            String date = sDateFormat.format(new Date(millisecond));
            return (sDateFormat.parse(date)).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * 获取当天零点的毫秒数
     */
    public static synchronized long getCurrentTime() {
        // Same round trip as getDateTime, applied to the current clock; any exception returns 0.
        long currentTimeMillis = System.currentTimeMillis();
        try {
            String date = sDateFormat.format(new Date(currentTimeMillis));
            return (sDateFormat.parse(date)).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 根据毫秒获取日期字符串
     */
    public static synchronized String getDateStr(long millisecond){
        return sDateFormat.format(new Date(millisecond));
    }

}
