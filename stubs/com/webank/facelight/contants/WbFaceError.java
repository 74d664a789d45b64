// Stand-in for com.webank.facelight.contants.WbFaceError (the face-verification SDK, not served by any registry).
package com.webank.facelight.contants;

import java.io.Serializable;

/** Why a face-verification run failed: where (domain), a code, a short text and the reason behind it. */
public class WbFaceError implements Serializable {
    /** The caller's parameters were rejected. */
    public static final String WBFaceErrorDomainParams = "WBFaceErrorDomainParams";
    /** The run on this device failed (here: no camera). */
    public static final String WBFaceErrorDomainNativeProcess = "WBFaceErrorDomainNativeProcess";

    private final String domain;
    private final String code;
    private final String desc;
    private final String reason;

    public WbFaceError(String domain, String code, String desc, String reason) {
        this.domain = domain;
        this.code = code;
        this.desc = desc;
        this.reason = reason;
    }

    public String getDomain() {
        return domain;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getReason() {
        return reason;
    }
}
