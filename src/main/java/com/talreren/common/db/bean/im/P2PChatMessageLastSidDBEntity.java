/*
 * Holds one row pairing a logged-in user and a session with the last sid stored for it; the
 * getters and setters only read and write the public fields.
 */
package com.talreren.common.db.bean.im;

public class P2PChatMessageLastSidDBEntity {
    /**
     * Boxed, so it stays null when the three-argument or empty constructor is used and no setter
     * is called.
     */
    public Long idDB;//id

    public long loginUserId;
    public long sessionId;
    public long lastSid;

    public P2PChatMessageLastSidDBEntity(long loginUserId, long sessionId, long lastSid) {
        this.loginUserId = loginUserId;
        this.sessionId = sessionId;
        this.lastSid = lastSid;
    }

    public P2PChatMessageLastSidDBEntity(Long idDB, long loginUserId, long sessionId, long lastSid) {
        this.idDB = idDB;
        this.loginUserId = loginUserId;
        this.sessionId = sessionId;
        this.lastSid = lastSid;
    }
    /**
     * The no-argument form leaves every field at its default: idDB null and the three longs 0.
     */
    public P2PChatMessageLastSidDBEntity(){}

    public Long getIdDB() {
        return idDB;
    }

    public void setIdDB(Long idDB) {
        this.idDB = idDB;
    }

    public long getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(long loginUserId) {
        this.loginUserId = loginUserId;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public long getLastSid() {
        return lastSid;
    }

    public void setLastSid(long lastSid) {
        this.lastSid = lastSid;
    }
}
