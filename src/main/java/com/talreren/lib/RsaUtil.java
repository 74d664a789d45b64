/*
 * Encrypts bytes with an RSA public key and decrypts them with a private key, both given as Base64
 * text read through the inherited decode. Inputs longer than one RSA block are cut into chunks,
 * each run through its own PKCS#1 v1.5 doFinal call, and the outputs are joined in order. decrypt
 * wraps decryptWithKey for strings, assuming 256-byte blocks.
 */
package com.talreren.lib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtil extends ByteDecoder {

    /**
     * 根据算法返回分段解密的块长度（字节）
     *
     * @param algorithm 加密算法
     * @return 块长度，
     * 1. 128   : RSA1024
     * 2. 256   : RSA2048
     * 3. 其他返回 128
     */
    private static int getKeyLength(EncryptionAlgorithm algorithm) {
        if (algorithm == EncryptionAlgorithm.RSA1024) {
            // Shifting right by 3 divides the bit count by 8.
            return 1024 >> 3;
        }
        if (algorithm == EncryptionAlgorithm.RSA2048) {
            return 2048 >> 3;
        }
        return 1024 >> 3;
    }

    /**
     * Converts the modulus bit length to bytes, e.g. a 2048-bit modulus gives 256; if the spec
     * can't be extracted it yields 128.
     */
    private static int getKeySize(KeyFactory keyFactory, Key privateKey) {
        try {
            RSAPrivateKeySpec privateKeySpec = keyFactory.getKeySpec(privateKey, RSAPrivateKeySpec.class);
            BigInteger modulus = privateKeySpec.getModulus();
            return modulus.bitLength() / 8;
        } catch (Exception e) {
        }
        return 1024 >> 3;
    }

    /**
     * On any exception returns the Base64 input itself rather than null; decrypted bytes become a
     * String in the platform default charset.
     */
    public static String decrypt(String data, String d) {
        try {
            byte[] encoded = decode(data);
            encoded = decryptWithKey(encoded, d, EncryptionAlgorithm.RSA2048);
            return new String(encoded);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static byte[] cloneBytes(byte[] src) {
        if (src == null) {
            return null;
        }
        return src.clone();
    }

    /**
     * count acts as an exclusive end index clamped to src.length, not a length: on a 200-byte
     * array, subBytes(src, 117, 234) returns the 83 bytes from 117 to 199, and an empty or
     * inverted range gives an empty array.
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        if (src == null) {
            return null;
        }
        if (begin < 0) {
            begin = 0;
        }
        if (count > src.length) {
            count = src.length;
        }
        int len = count - begin;
        if (len <= 0) {
            return new byte[0];
        }
        byte[] buf = new byte[len];
        System.arraycopy(src, begin, buf, 0, len);
        return buf;
    }

    public static byte[] encrypt(byte[] data, String publicKey) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] buffer = decode(publicKey);
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(buffer);
        KeyFactory fac = KeyFactory.getInstance("RSA");
        PublicKey pubKey = fac.generatePublic(x509EncodedKeySpec);

        // 117 is the largest plaintext per block that PKCS#1 v1.5 padding allows for a 1024-bit
        // key, 128 bytes minus 11.
        final int length = 117;

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);

        // Stays null for empty data, since the loop body never runs.
        byte[] out = null;
        int len = data.length;
        int i = 0;
        for (i = 0; i < len; i += length) {
            // E.g. 300 bytes are split into chunks of 117, 117 and 66, each producing one full
            // cipher block.
            byte[] tmp = subBytes(data, i, i + length);
            try {
                out = RsaUtil.concat(out, cipher.doFinal(tmp));
            } catch (IllegalBlockSizeException e) {
                throw e;
            } catch (BadPaddingException e) {
                throw e;
            }
        }
        return out;
    }

    /**
     * 使用私钥分段解密
     *
     * @param encoded   要解密的数据：数据原文会被分段加密！
     * @param d         Base64 编码的 RSA 私钥
     * @param algorithm 决定分段长度的算法；为 null 时按私钥模长计算
     */
    public static byte[] decryptWithKey(byte[] encoded, String d, EncryptionAlgorithm algorithm) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] buffer = decode(d);
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(buffer);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        Key privateKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);

        // 分段长度：按指定算法，否则按私钥模长
        final int decodeLen;
        if (algorithm != null) {
            decodeLen = getKeyLength(algorithm);
        } else {
            decodeLen = getKeySize(keyFactory, privateKey);
        }

        int inputLen = encoded.length;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        try {
            int i = 0;
            // 对数据分段解密
            while (inputLen - offSet > 0) {
                // Every chunk is exactly decodeLen bytes except a shorter tail; e.g. 512 bytes
                // with decodeLen 256 are decrypted in two calls of 256.
                if (inputLen - offSet > decodeLen) {
                    cache = cipher.doFinal(encoded, offSet, decodeLen);
                } else {
                    cache = cipher.doFinal(encoded, offSet, inputLen - offSet);
                }
                out.write(cache);
                i++;
                // The offset is recomputed from the chunk count instead of incremented, so it
                // always lands on a multiple of decodeLen.
                offSet = i * decodeLen;
            }
            return out.toByteArray();
        } catch (BadPaddingException e) {
            throw e;
        } catch (IllegalBlockSizeException e) {
            throw e;
        } finally {
            out.close();
        }
    }

    /**
     * If either side is null the result is a clone of the other, so two nulls give null; otherwise
     * a new array holds data1 then data2.
     */
    public static byte[] concat(byte[] data1, byte[] data2) {
        if (data1 == null) {
            return cloneBytes(data2);
        }
        if (data2 == null) {
            return cloneBytes(data1);
        }
        byte[] buf = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, buf, 0, data1.length);
        System.arraycopy(data2, 0, buf, data1.length, data2.length);
        return buf;
    }
}
