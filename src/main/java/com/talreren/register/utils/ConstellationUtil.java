package com.talreren.register.utils;

/**
 * Western zodiac sign of a birthday.
 */
public class ConstellationUtil {

    /**
     * Signs in calendar order, starting with the one that begins in January (Aquarius).
     */
    private static final String[] CONSTELLATIONS = {
            "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"
    };

    /**
     * Day of month on which the sign of each month (index = month - 1) starts; earlier days
     * belong to the previous sign.
     */
    private static final int[] START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    private static final int[] DAYS_IN_MONTH = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    private ConstellationUtil() {
    }

    /**
     * The sign of {@code month} (1-12) / {@code day} (1-31), e.g. 3/21 gives "白羊座"; "" while the
     * date is incomplete or invalid.
     */
    public static String date2Constellation(int month, int day) {
        if (month < 1 || month > 12 || day < 1 || day > DAYS_IN_MONTH[month - 1]) {
            return "";
        }
        // Before the start day it is still the sign that began in the previous month.
        int index = day < START_DAYS[month - 1] ? month - 2 : month - 1;
        // early January is still December's Capricorn
        return CONSTELLATIONS[(index + 12) % 12];
    }
}
