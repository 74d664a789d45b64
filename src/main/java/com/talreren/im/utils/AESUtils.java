package com.talreren.im.utils;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) for IM chat frames (type 5). The key is the secretKey the server hands
 * out with the connect info; IMCoreProcessor sets SECRET_KEY on every successful connect.
 * <p>
 * Without a key the content travels as plain UTF-8 bytes in both directions.
 */
public class AESUtils {

    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * 当前连接的密钥
     */
    public static volatile String SECRET_KEY;

    /**
     * 发送的聊天消息是否加密
     */
    public static volatile boolean encrypt = true;

    /**
     * 收到的聊天消息是否解密
     */
    public static volatile boolean decrypt = true;

    private AESUtils() {
    }

    /**
     * @return the cipher text, the plain bytes when no key is set, or null on failure or null
     * content
     */
    public static byte[] encrypt(String content, String key) {
        if (content == null) {
            return null;
        }
        byte[] plain = content.getBytes(UTF_8);
        if (TextUtils.isEmpty(key)) {
            return plain;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, buildKey(key));
            return cipher.doFinal(plain);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return the plain bytes, the input unchanged when no key is set, or null on failure
     */
    public static byte[] decrypt(byte[] content, String key) {
        if (content == null || content.length == 0) {
            return content;
        }
        if (TextUtils.isEmpty(key)) {
            return content;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, buildKey(key));
            return cipher.doFinal(content);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The UTF-8 key bytes are used as they are when they are 16, 24 or 32 bytes long; otherwise
     * they are zero-padded (or cut) to the next valid AES key size, at most 32 bytes.
     */
    private static SecretKeySpec buildKey(String key) {
        byte[] keyBytes = key.getBytes(UTF_8);
        int length = keyBytes.length;
        int size;
        if (length <= 16) {
            size = 16;
        } else if (length <= 24) {
            size = 24;
        } else {
            size = 32;
        }
        if (length != size) {
            keyBytes = Arrays.copyOf(keyBytes, size);
        }
        return new SecretKeySpec(keyBytes, ALGORITHM);
    }
}
