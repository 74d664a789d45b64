package com.talreren.common.framework.im.entity.chat;

/**
 * A chat message as the session caches and sync helpers handle it: ids, send state and sync flags.
 */
public interface IChatMessageEntity {

    String getId();
    void setId(String id);
    long getTimestamp();
    long getSid();
    void setTimestamp(long timestamp);
    void setSid(long sid);
    boolean isSidAck();
    void setSidAck(boolean sidAck);
    int getSendState();
    void setSendState(int sendState);
    int getStatus();
    void setError(String error);
    String getError();
    boolean isNeedSyncFromServer();
}
