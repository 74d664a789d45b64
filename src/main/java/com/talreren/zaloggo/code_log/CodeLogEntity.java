package com.talreren.zaloggo.code_log;

import com.talreren.zaloggo.utils.JsonUtils;

import java.io.Serializable;

/**
 * One code log line: message, level, tag and the thread and process it was written from.
 * Written as JSON.
 */
public class CodeLogEntity implements Serializable {
    public String msg;
    public String level;
    public String tag;
    public long threadId;
    public String threadName;
    public boolean isMainThread;
    public int processId;

    public CodeLogEntity(String msg, String level, String tag, long threadId, String threadName,
                         boolean isMainThread, int processId) {
        this.msg = msg;
        this.level = level;
        this.tag = tag;
        this.threadId = threadId;
        this.threadName = threadName;
        this.isMainThread = isMainThread;
        this.processId = processId;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
