package com.talreren.common.db.bean;

/**
 * One received push, stored in table PUSH_RECORD_DB_BEAN to drop duplicates. time holds the
 * content used as the duplicate key, createdAt the receive time in milliseconds.
 */
public class PushRecordDbBean {

    /** 主键 */
    public Long id;
    /** 推送内容 */
    public String content;
    /** 接收时间（毫秒） */
    public long createdAt;
    /** 去重标识 */
    public String time;

    public PushRecordDbBean(Long id, String content, long createdAt, String time) {
        this.id = id;
        this.content = content;
        this.createdAt = createdAt;
        this.time = time;
    }

    public PushRecordDbBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
