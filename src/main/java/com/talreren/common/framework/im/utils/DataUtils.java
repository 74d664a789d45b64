/*
 * Joins long IDs into one comma-separated string.
 */
package com.talreren.common.framework.im.utils;

public class DataUtils {
    public static final String COMMA = ",";

    private DataUtils() {
    }

    /**
     * Returns null, not an empty string, for a null or empty array; otherwise commas go only
     * between values, so (7, 8, 9) gives "7,8,9" and a single 7 gives "7".
     */
    public static String getStringByLongIds(long... memberIds) {
        if (memberIds == null || memberIds.length == 0) {
            return null;
        } else {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < memberIds.length; i++) {
                builder.append(memberIds[i]);
                if (i != memberIds.length - 1) {
                    builder.append(COMMA);
                }
            }
            return builder.toString();
        }
    }
}
