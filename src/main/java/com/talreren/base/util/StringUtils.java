package com.talreren.base.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * String helpers.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null or a zero-length sequence (same rule as TextUtils.isEmpty).
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * UTF-8 bytes of str as Base64 without line breaks. Null stays null.
     */
    public static String base64Encode(String str) {
        if (str == null) {
            return null;
        }
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Reverse of {@link #base64Encode(String)}. Returns null for null or malformed input.
     */
    public static String base64Decode(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            return new String(Base64.decode(base64, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
