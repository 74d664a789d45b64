/*
 * Hands out one lazily created instance that builds signed request codes through HmacSigner and
 * RSA-wraps ids or unwraps photo tokens through RsaUtil, with key material taken from private
 * getters.
 */
package com.talreren.lib;

import android.content.Context;

import java.util.UUID;

public class ZACodeManager {
    private String id;
    private long time;
    private Callback callback;

    private ZACodeManager() {
    }

    /**
     * The nested holder class is initialised on first access, so the instance is created lazily
     * and only once.
     */
    public static ZACodeManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * rand is the HMAC key and ",k2ey" its suffix; the result is the hex signature plus ",2", or
     * "null,2" if signing returned null.
     */
    public synchronized String getCode(Context context, String token, String userId,String rand) {
        String key=rand;
        String source = "P=" + getPlatform() + "&U=" + userId+ "&v=" + token;
        return HmacSigner.sign(source, key,",k2ey")+","+2;
    }

    public synchronized String getCode1(Context context, String token, String userId,String rand) {
        String key=rand;
        // The random UUID makes each result differ even for identical arguments.
        String source  ="u=" + UUID.randomUUID().toString() + "&p=" + getPlatform();
        return HmacSigner.sign(source, key,".k2ey")+","+2;
    }

    private String getPlatform() {
        return "17";
    }

    public String getPhotoToken(String photo) {
        return RsaUtil.decrypt(photo, getD());
    }

    /**
     * Returns an empty string for a null id but null when encryption throws; otherwise the Base64
     * of the RSA ciphertext of the UTF-8 id under getC's public key.
     */
    public String getR(Context context, String id) {
        if (id == null) {
            return "";
        }
        String c = getC();
        String r = null;
        try {
            r =Base64Codec.encode(RsaUtil.encrypt(id.getBytes("utf-8"),c));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    public String getSensetimeKey(Context context) {
        return getA_k();
    }


    public String getSensetimeSe(Context context) {
        return getA_s();
    }

    private String getA_k() {
        return "YOUR_SENSETIME_API_KEY";
    }

    private String getA_s() {
        return "YOUR_SENSETIME_API_SECRET";
    }

    private String getC() {
        return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCTKubc+jcZo5wICRjJkhU/ub1HtszNAEUZsMVV34o0NtEvH/vHNozWM3cxfjxYTSWx6n0oW3KhXEUXtuuKCsUjl5KBUL6/m8GCq4EfyHoWErGgYq6gTZ1sRXDUKdF8BH+ZF9Btx+RvIjwAmMqVRMVoqDKXfPN89wJvBZuin1G1GQIDAQAB";
    }

    private String getD() {
        return "YOUR_RSA_PRIVATE_KEY";
    }

    public void setListener(Callback callback){
        this.callback = callback;
    }
    private static class InstanceHolder {
        private static final ZACodeManager instance = new ZACodeManager();
    }
}
