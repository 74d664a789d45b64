/*
 * Database row for a one-to-one chat message, with conversion to and from ChatMessageEntity and
 * Parcelable support. The sender is a to-one relation keyed by uid. setSenderInfo caches the
 * object and records uid as the resolved key. getSenderInfo returns that cache while uid still
 * equals the key, and otherwise loads the sender through the DaoSession attached by
 * __setDaoSession. Without a session, that reload and delete, refresh and update all throw
 * DaoException.
 */
package com.talreren.common.db.bean.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.talreren.common.db.gen.DaoSession;
import com.talreren.common.db.gen.P2PChatMessageDBEntityDao;
import com.talreren.common.db.gen.UserInfoDBEntityDao;
import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;

import org.greenrobot.greendao.DaoException;

/**
 * 功能：一对一聊天消息
 */
public class P2PChatMessageDBEntity implements Parcelable {

    /** 主键 */
    public Long idDB;
    /** 登录用户ID */
    public long loginUserId;
    /** 会话ID */
    public long sessionId;
    /** 消息ID */
    public String id;
    /** 时间戳 */
    public long timestamp;
    /**
     * 消息发送状态
     * @see ChatMessageSendState
     */
    public int sendState;
    /** 邮件ID */
    public long mailId;
    /** 发送方向 0：接受  1：发送出去 */
    public int sendType;
    /** 未读状态 0：发送方typ为1的消息表示开启阅读回执，1-未读，2-已读 */
    public int unread;
    /** 消息可见 0：可见 1：不可见 */
    public int visible;
    /** 消息状态 0：未读 1：已读 2：已撤回  */
    public int status;
    /** 消息SID */
    public long sid;
    /** 发送方UID */
    public Long uid;
    /** 接收方UID */
    public long receiverId;
    /** 消息类型 @see IMMailType */
    public int mailType;
    /** 消息内容 */
    public String content;
    /** 消息扩展字段 */
    public String extra;
    /** 错误 */
    public String error;

    /**
     * Cached sender. It is only valid while senderInfo__resolvedKey equals uid.
     */
    public UserInfoDBEntity senderInfo;

    /**
     * 获取一对一消息数据库对象
     */
    public static P2PChatMessageDBEntity getDBEntityByChatMessageEntity(long loginUserId, long sessionId, ChatMessageEntity chatMessageEntity) {
        // With a null chatMessageEntity, only loginUserId and sessionId are set. idDB stays null
        // either way, so the row has no key until one is assigned.
        P2PChatMessageDBEntity entity = new P2PChatMessageDBEntity();
        entity.loginUserId = loginUserId;
        entity.sessionId = sessionId;
        if (chatMessageEntity != null) {
            entity.id = chatMessageEntity.id;
            entity.timestamp = chatMessageEntity.timestamp;
            entity.sendState = chatMessageEntity.sendState;
            entity.mailId = chatMessageEntity.mailId;
            entity.sendType = chatMessageEntity.sendType;
            entity.unread = chatMessageEntity.unread;
            entity.visible = chatMessageEntity.visible;
            entity.status = chatMessageEntity.status;
            entity.sid = chatMessageEntity.sid;
            entity.receiverId = chatMessageEntity.receiverId;
            entity.mailType = chatMessageEntity.mailType;
            entity.content = chatMessageEntity.content;
            entity.extra = chatMessageEntity.extra;
            entity.error = chatMessageEntity.error;

            // setSenderInfo on the next line overwrites uid with the sender object's getUid() and
            // marks it as resolved. A later getSenderInfo then returns this sender without needing
            // a session, as long as that uid is non-null and unchanged.
            entity.setUid(chatMessageEntity.uid);

            entity.setSenderInfo(new UserInfoDBEntity(chatMessageEntity.uid, chatMessageEntity.avatar, chatMessageEntity.nickname));
        }
        return entity;
    }

    /**
     * 根据数据库对象换取聊天消息实体
     */
    public static ChatMessageEntity getChatMessageEntityByDBEntity(P2PChatMessageDBEntity entity) {
        // A null entity yields null rather than an empty ChatMessageEntity.
        ChatMessageEntity chatMessageEntity = null;
        if (entity != null) {
            chatMessageEntity = new ChatMessageEntity();
            chatMessageEntity.id = entity.id;
            chatMessageEntity.timestamp = entity.timestamp;
            chatMessageEntity.sendState = entity.sendState;
            chatMessageEntity.mailId = entity.mailId;
            chatMessageEntity.sendType = entity.sendType;
            chatMessageEntity.unread = entity.unread;
            chatMessageEntity.visible = entity.visible;
            chatMessageEntity.status = entity.status;
            chatMessageEntity.sid = entity.sid;
            chatMessageEntity.uid = entity.uid;
            chatMessageEntity.receiverId = entity.receiverId;
            chatMessageEntity.mailType = entity.mailType;
            chatMessageEntity.content = entity.content;
            chatMessageEntity.extra = entity.extra;
            chatMessageEntity.error = entity.error;

            // If no session is attached and uid does not match the resolved key, this throws
            // DaoException. For example, an entity built with the full constructor and never
            // attached has a null key, so this call throws.
            UserInfoDBEntity userInfoDBEntity = entity.getSenderInfo();
            // When no sender row was found, avatar and nickname keep ChatMessageEntity's defaults.
            if (userInfoDBEntity != null) {
                chatMessageEntity.avatar = userInfoDBEntity.avatar;
                chatMessageEntity.nickname = userInfoDBEntity.nickname;
            }
        }
        return chatMessageEntity;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any reordering on one side
     * corrupts every field after it.
     */
    protected P2PChatMessageDBEntity(Parcel in) {
        // readValue pairs with writeValue so that a null key survives the round trip.
        idDB = (Long) in.readValue(Long.class.getClassLoader());
        loginUserId = in.readLong();
        sessionId = in.readLong();
        id = in.readString();
        timestamp = in.readLong();
        sendState = in.readInt();
        mailId = in.readLong();
        sendType = in.readInt();
        unread = in.readInt();
        visible = in.readInt();
        status = in.readInt();
        sid = in.readLong();
        uid = (Long) in.readValue(Long.class.getClassLoader());
        receiverId = in.readLong();
        mailType = in.readInt();
        content = in.readString();
        extra = in.readString();
        error = in.readString();
        // The resolved key is parcelled with senderInfo; the session is not, so on the copy
        // getSenderInfo throws only when uid no longer matches the resolved key.
        senderInfo = in.readParcelable(UserInfoDBEntity.class.getClassLoader());
        senderInfo__resolvedKey = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Creator<P2PChatMessageDBEntity> CREATOR = new Creator<P2PChatMessageDBEntity>() {
        @Override
        public P2PChatMessageDBEntity createFromParcel(Parcel in) {
            return new P2PChatMessageDBEntity(in);
        }

        @Override
        public P2PChatMessageDBEntity[] newArray(int size) {
            return new P2PChatMessageDBEntity[size];
        }
    };

    /**
     * Sets the column fields only. senderInfo and its resolved key stay null, so the first
     * getSenderInfo on this object needs an attached session unless setSenderInfo is called first.
     */
    public P2PChatMessageDBEntity(Long idDB, long loginUserId, long sessionId, String id, long timestamp, int sendState, long mailId, int sendType, int unread, int visible, int status, long sid, Long uid, long receiverId, int mailType, String content, String extra, String error) {
        this.idDB = idDB;
        this.loginUserId = loginUserId;
        this.sessionId = sessionId;
        this.id = id;
        this.timestamp = timestamp;
        this.sendState = sendState;
        this.mailId = mailId;
        this.sendType = sendType;
        this.unread = unread;
        this.visible = visible;
        this.status = status;
        this.sid = sid;
        this.uid = uid;
        this.receiverId = receiverId;
        this.mailType = mailType;
        this.content = content;
        this.extra = extra;
        this.error = error;
    }

    /**
     * Leaves idDB and uid null and the entity detached.
     */
    public P2PChatMessageDBEntity() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // idDB and uid may be null (e.g. before insert), so they are written as values.
        dest.writeValue(idDB);
        dest.writeLong(loginUserId);
        dest.writeLong(sessionId);
        dest.writeString(id);
        dest.writeLong(timestamp);
        dest.writeInt(sendState);
        dest.writeLong(mailId);
        dest.writeInt(sendType);
        dest.writeInt(unread);
        dest.writeInt(visible);
        dest.writeInt(status);
        dest.writeLong(sid);
        dest.writeValue(uid);
        dest.writeLong(receiverId);
        dest.writeInt(mailType);
        dest.writeString(content);
        dest.writeString(extra);
        dest.writeString(error);
        // senderInfo goes in as a nested Parcelable with the same flags, and may be null.
        dest.writeParcelable(senderInfo, flags);
        // The resolved key travels with senderInfo, but daoSession and myDao are not written. The
        // copy is therefore detached, and its delete, refresh and update always throw.
        dest.writeValue(senderInfo__resolvedKey);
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

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getSendState() {
        return this.sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public long getMailId() {
        return this.mailId;
    }

    public void setMailId(long mailId) {
        this.mailId = mailId;
    }

    public int getSendType() {
        return this.sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public int getUnread() {
        return this.unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getVisible() {
        return this.visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getSid() {
        return this.sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public Long getUid() {
        return this.uid;
    }

    /**
     * Changing uid here without setSenderInfo makes the cached sender stale. The next
     * getSenderInfo then reloads it, which needs a session.
     */
    public void setUid(Long uid) {
        this.uid = uid;
    }

    public long getReceiverId() {
        return this.receiverId;
    }

    public void setReceiverId(long receiverId) {
        this.receiverId = receiverId;
    }

    public int getMailType() {
        return this.mailType;
    }

    public void setMailType(int mailType) {
        this.mailType = mailType;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getError() {
        return this.error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /** To-one relationship, resolved on first access. */
    public void setSenderInfo(UserInfoDBEntity senderInfo) {
        synchronized (this) {
            this.senderInfo = senderInfo;
            uid = senderInfo == null ? null : senderInfo.getUid();
            senderInfo__resolvedKey = uid;
        }
    }

    /** To-one relationship, resolved on first access. */
    public UserInfoDBEntity getSenderInfo() {
        Long __key = this.uid;
        // Example: if uid is 42 and the resolved key is 42, the cache is returned. If uid was then
        // set to 43, the sender is loaded for 43.
        if (senderInfo__resolvedKey == null || !senderInfo__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserInfoDBEntityDao targetDao = daoSession.getUserInfoDBEntityDao();
            // The load runs outside the lock, so two threads may both load; the last one to enter
            // the block below wins.
            UserInfoDBEntity senderInfoNew = targetDao.load(__key);
            synchronized (this) {
                // A missing row caches null under the new key. getSenderInfo keeps returning null
                // without querying again until uid changes.
                senderInfo = senderInfoNew;
                senderInfo__resolvedKey = __key;
            }
        }
        return senderInfo;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Requires an attached session; the same holds for refresh and update below.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity by clearing both the session and myDao.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getP2PChatMessageDBEntityDao() : null;
    }

    /**
     * Transient fields are left out of Java serialization; only the resolved key is parcelled.
     */
    private transient Long senderInfo__resolvedKey;

    /**
     * Not written to the Parcel, so copies start detached.
     */
    private transient DaoSession daoSession;

    /**
     * Set only by __setDaoSession and used by delete, refresh and update.
     */
    private transient P2PChatMessageDBEntityDao myDao;
}
