/*
 * Plain data holder for one row of table SESSION_DBENTITY, read and written by SessionDBEntityDao
 * through the getters, setters and the eight-argument constructor. idDB is the row key and stays
 * null until the DAO's insert writes the new row id back; the other primitive fields map to NOT
 * NULL columns, while uid and content may be null.
 */
package com.talreren.common.db.bean.im;

/**
 * 功能：一对一聊天会话
 * One chat session of the login user with another user (uid), with the latest message summary.
 */
public class SessionDBEntity {

    /** 主键 */
    public Long idDB;
    /** 登录用户ID */
    public long loginUserId;
    /** 会话ID */
    public long sessionId;
    /** 对方UID */
    public Long uid;
    /** 最新消息SID */
    public long lastSid;
    /** 最新消息内容 */
    public String content;
    /** 最新消息时间戳 */
    public long timestamp;
    /** 未读数 */
    public int unreadCount;

    /**
     * Argument order matches the column order SessionDBEntityDao.readEntity reads from the cursor
     * (idDB, loginUserId, sessionId, uid, lastSid, content, timestamp, unreadCount), so reordering
     * here means reordering there.
     */
    public SessionDBEntity(Long idDB, long loginUserId, long sessionId, Long uid, long lastSid, String content,
                           long timestamp, int unreadCount) {
        this.idDB = idDB;
        this.loginUserId = loginUserId;
        this.sessionId = sessionId;
        this.uid = uid;
        this.lastSid = lastSid;
        this.content = content;
        this.timestamp = timestamp;
        this.unreadCount = unreadCount;
    }

    public SessionDBEntity() {
    }

    public Long getIdDB() {
        return this.idDB;
    }

    public void setIdDB(Long idDB) {
        this.idDB = idDB;
    }

    public long getLoginUserId() {
        return this.loginUserId;
    }

    public void setLoginUserId(long loginUserId) {
        this.loginUserId = loginUserId;
    }

    public long getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Boxed so a session without another user's id can be stored: the DAO binds nothing for null
     * and reads SQL NULL back as null.
     */
    public Long getUid() {
        return this.uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public long getLastSid() {
        return this.lastSid;
    }

    public void setLastSid(long lastSid) {
        this.lastSid = lastSid;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getUnreadCount() {
        return this.unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
