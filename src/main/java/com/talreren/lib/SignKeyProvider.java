package com.talreren.lib;

/**
 * Supplies the HMAC settings used by HmacSigner: the algorithm name and the key used when the
 * caller has no per-request key (rand). The real key is deployment data and is not kept in source.
 */
class SignKeyProvider {

    /**
     * HMAC-MD5: a 128-bit digest, i.e. the 32 hex characters HmacSigner pads to.
     */
    private static final String ALGORITHM = "HmacMD5";

    private static final String DEFAULT_KEY = "YOUR_SIGN_DEFAULT_KEY";

    private static final SignKeyProvider INSTANCE = new SignKeyProvider();

    private SignKeyProvider() {
    }

    static SignKeyProvider getInstance() {
        return INSTANCE;
    }

    String getAlgorithm() {
        return ALGORITHM;
    }

    String getDefaultKey() {
        return DEFAULT_KEY;
    }
}
