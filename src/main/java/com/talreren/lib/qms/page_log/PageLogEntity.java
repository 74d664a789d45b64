/*
 * Holds one page-log record, made of a type, an action text and an optional time, and renders it
 * as JSON through JsonUtils, with type under the key "t".
 */
package com.talreren.lib.qms.page_log;

import com.google.gson.annotations.SerializedName;
import com.talreren.zaloggo.utils.JsonUtils;

import java.io.Serializable;

/**
 * Description : 页面日志
 */
public class PageLogEntity implements Serializable {

    @SerializedName("t")
    public String type;
    public String action;
    /**
     * Boxed so that the two-argument constructor leaves it null, while the three-argument
     * constructor stores its duration here.
     */
    public Long time;

    public PageLogEntity(String type, String action) {
        this.type = type;
        this.action = action;
    }

    public PageLogEntity(String type, String action, long duration) {
        this.type = type;
        this.action = action;
        this.time = duration;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
