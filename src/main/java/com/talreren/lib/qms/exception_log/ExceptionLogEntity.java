/*
 * Captures a throwable's stack frames and message as two strings and renders them as JSON through
 * JsonUtils, with the stack trace stored under the key "st".
 */
package com.talreren.lib.qms.exception_log;

import com.google.gson.annotations.SerializedName;
import com.talreren.zaloggo.utils.JsonUtils;

import java.io.Serializable;
import java.util.Arrays;

public class ExceptionLogEntity implements Serializable {
    @SerializedName("st")
    public String stackTrace;
    public String msg;

    public ExceptionLogEntity(Throwable exception) {
        // Arrays.toString joins every frame into one bracketed, comma-separated string; a null
        // exception throws here, and a message-less throwable leaves msg null.
        stackTrace = Arrays.toString(exception.getStackTrace());
        msg = exception.getMessage();
    }

    public ExceptionLogEntity(String stackTrace, String msg) {
        this.msg = msg;
        this.stackTrace = stackTrace;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
