/*
 * Holds one log record with short field names (d, dt, ct, s, r) and renders it as JSON through
 * JsonUtils when toString is called.
 */
package com.talreren.zaloggo.api;

import com.talreren.zaloggo.utils.JsonUtils;

import java.io.Serializable;

public class LogJson implements Serializable {
    public String d;
    public String dt;
    public long ct;
    public String s;
    /**
     * A boxed Integer, so the four-argument constructor leaves it null.
     */
    public Integer r;

    public LogJson(String detail, String dataType, long ct, String source) {
        this.d = detail;
        this.dt = dataType;
        this.ct = ct;
        this.s = source;
    }

    /**
     * Note the argument order here: r comes before s, unlike the other constructor.
     */
    public LogJson(String d, String dt, long ct, Integer r, String s) {
        this(d, dt, ct, s);
        this.r = r;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

}
