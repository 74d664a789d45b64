/*
 * Serializable crash record holding the message, full stack text and thread and system details,
 * rendered as JSON through JsonUtils by toString and filled by ZAQMSFormat.getCrashLog.
 */
package com.talreren.lib.qms.crash_log;

import com.google.gson.annotations.SerializedName;
import com.talreren.zaloggo.utils.JsonUtils;

import java.io.Serializable;

public class CrashLogEntity implements Serializable{
    /**
     * Gson writes this field under the key "t" instead of "type".
     */
    @SerializedName("t")
    public String type; //异常信息 e.getMessage()
    public String detail; // 详细的异常堆栈 SystemUtils.getThrowableInfo(e)
    public String systemInfo; // t+threadInfo:异常发生时刻线程和系统信息

    public CrashLogEntity(String type, String detail, String systemInfo) {
        this.type = type;
        this.detail = detail;
        this.systemInfo = systemInfo;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
