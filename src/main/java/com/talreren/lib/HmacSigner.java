/*
 * Computes an HMAC of a UTF-8 message and returns it as lowercase hex; the MAC algorithm name and
 * the default key come from the SignKeyProvider singleton.
 */
package com.talreren.lib;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class HmacSigner {
    public static String sign(String message, String key,String rand) {
        // The rand suffix is always appended, after a null or empty key is replaced by the
        // provider's default key.
        key = TextUtils.isEmpty(key) ? SignKeyProvider.getInstance().getDefaultKey() + rand : key + rand;
        String algo = SignKeyProvider.getInstance().getAlgorithm();
        try {
            byte[] data = hmacBytes(key.getBytes("UTF-8"), message.getBytes("UTF-8"), algo);
            // toString(16) drops leading zero digits, hence the padding below; e.g. a 30-digit
            // result gets two zeros prepended, while results of 32 or more digits pass through
            // unchanged.
            String code = new BigInteger(1, data).toString(16);
            int nsize = code.length();
            if (nsize < 32) {
                String addZero = "";
                for (int i = 0; i < 32 - nsize; i++) {
                    addZero += "0";
                }
                return addZero + code;
            } else {
                return code;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Prints the stack trace and returns null when the algorithm is unknown or the key is
     * rejected.
     */
    private static byte[] hmacBytes(byte[] key, byte[] data, String algorithm) {
        SecretKeySpec signKey = new SecretKeySpec(key, algorithm);

        Mac mac;
        try {
            mac = Mac.getInstance(signKey.getAlgorithm());
            mac.init(signKey);
            return mac.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }
}
