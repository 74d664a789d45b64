/*
 * Gives subclasses a static Base64 decode that delegates to Base64Codec.
 */
package com.talreren.lib;

public class ByteDecoder {
    public static byte[] decode(String dataString) {
        return Base64Codec.decode(dataString);
    }
}
