/*
 * Hashing helpers: getMD5 returns the MD5 digest of a string as text in a chosen radix,
 * zero-padded to 32 characters for hex, and getHmacMD5 computes a keyed MAC over raw bytes.
 * Failures are printed and yield null instead of throwing.
 */
package com.talreren.base.encrypt;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MD5Util {

    public static String getMD5(String message) {
        return getMD5(message, 16);
    }

    /**
     * 获取MD5值
     *
     * @param message 需要加密的原字符串
     * @param radix   输出的进制，小于等于0时按16进制
     */
    public static String getMD5(String message, int radix) {
        if (message == null) {
            return null;
        }
        String md5Str = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte b[] = md.digest();

            int i;

            // Signum 1 reads the 16 digest bytes as unsigned; a radix outside 2 to 36 makes
            // BigInteger fall back to base 10.
            md5Str = new BigInteger(1, b).toString(radix <= 0 ? 16 : radix);

            // 16进制时补足32位
            int len32 = md5Str.length();
            // BigInteger drops leading zeros, so a digest whose first byte is 0x0a gives 31 hex
            // digits and one "0" is prepended; other radixes stay unpadded.
            if ((radix <= 0 || radix == 16) && len32 < 32) {
                int count32 = 32 - len32;
                for (i = 0; i < count32; i++) {
                    md5Str = "0" + md5Str;
                }
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5Str;
    }

    public static byte[] getHmacMD5(byte[] key, byte[] msg, String method) {
        byte[] bytes = null;
        // The algorithm comes from method rather than being fixed to MD5, and null is returned if
        // it is unknown or the key is rejected.
        SecretKeySpec secretKey = new SecretKeySpec(key, method);
        try {
            Mac mac = Mac.getInstance(secretKey.getAlgorithm());
            mac.init(secretKey);
            bytes = mac.doFinal(msg);
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            noSuchAlgorithmException.printStackTrace();
        } catch (InvalidKeyException invalidKeyException) {
            invalidKeyException.printStackTrace();
        }
        return bytes;
    }


    public static void main(String[] args) {

        System.out.println(MD5Util.getMD5("1541211977dg3d#%7fsz"));
        System.out.println(MD5Util.getMD5("1541211977dg3d#%7fsz", 32));
    }


}
