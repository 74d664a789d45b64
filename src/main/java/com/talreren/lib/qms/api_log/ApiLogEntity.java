/*
 * Serializable record of one API call result that renders its public fields as JSON through
 * JsonUtils; type takes the values listed in ApiLogType, and fields are stored as given with no
 * checks.
 */
package com.talreren.lib.qms.api_log;

import com.talreren.zaloggo.utils.JsonUtils;

import java.io.Serializable;

public class ApiLogEntity implements Serializable{
    public int type; //接口是否成功：1：成功，2：失败，3：逻辑失败
    public String url;
    public long delay; //延迟时间
    public String code; //失败错误码
    public String msg; //错误msg
    public String platform;

    public ApiLogEntity(int type, String url, long delay, String code, String msg, String platform) {
        this.type = type;
        this.url = url;
        this.delay = delay;
        this.code = code;
        this.msg = msg;
        this.platform = platform;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
