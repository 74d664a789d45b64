package com.talreren.lib;

import android.util.Base64;

/**
 * Plain Base64 (RFC 4648 alphabet, with padding). Encoding gives a single line; decoding accepts
 * line breaks and whitespace, as in PEM key text.
 */
public class Base64Codec {

    private Base64Codec() {
    }

    /**
     * Null input gives null.
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Null input gives null; text that is not Base64 throws IllegalArgumentException.
     */
    public static byte[] decode(String data) {
        if (data == null) {
            return null;
        }
        return Base64.decode(data, Base64.DEFAULT);
    }
}
