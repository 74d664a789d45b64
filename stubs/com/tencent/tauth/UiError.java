// Stand-in for com.tencent.tauth.UiError (QQ open SDK: sharing through the QQ app; not served by any registry).
package com.tencent.tauth;

/** Why a QQ share or request failed. */
public class UiError {
    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
