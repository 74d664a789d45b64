/*
 * Row that records, for one login user and one session, the sid of the last message marked read.
 * It holds plain fields only, with no relation to other entities and no DAO access of its own.
 */
package com.talreren.common.db.bean.im;

/**
 * 功能：一对一聊天消息-最后已读消息
 */
public class P2PChatMessageLastReadSidDBEntity {

    /** 主键 */
    public Long idDB;
    /** 登录用户ID */
    public long loginUserId;
    /** 会话ID */
    public long sessionId;
    /** 最后已读sid */
    public long lastReadSid;

    /**
     * Leaves idDB null, so the row has no primary key until one is assigned. Use this constructor
     * for a new record.
     */
    public P2PChatMessageLastReadSidDBEntity(long loginUserId, long sessionId, long lastReadSid) {
        this.loginUserId = loginUserId;
        this.sessionId = sessionId;
        this.lastReadSid = lastReadSid;
    }

    /**
     * Takes an existing key, so it describes a row that already has an identity.
     */
    public P2PChatMessageLastReadSidDBEntity(Long idDB, long loginUserId, long sessionId, long lastReadSid) {
        this.idDB = idDB;
        this.loginUserId = loginUserId;
        this.sessionId = sessionId;
        this.lastReadSid = lastReadSid;
    }

    /**
     * All fields start at defaults: idDB is null and the ids and sid are zero.
     */
    public P2PChatMessageLastReadSidDBEntity() {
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

    public long getLastReadSid() {
        return this.lastReadSid;
    }

    public void setLastReadSid(long lastReadSid) {
        this.lastReadSid = lastReadSid;
    }

}
