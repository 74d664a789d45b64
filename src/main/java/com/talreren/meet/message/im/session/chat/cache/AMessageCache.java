/*
 * Keeps one chat session's messages in an in-memory list in front of a database store whose reads
 * and writes subclasses supply through the abstract call* hooks. Lookups by sid check memory
 * first, then ask the database only for sids memory cannot serve. Each database result is copied
 * back into memory. Writes go to memory first, then to the database, and every database save also
 * records the highest sid through saveLastSidIntoDB. Most memory-list access is synchronized on
 * the instance, and a memory save replaces any entry with the same sid rather than adding a
 * duplicate.
 */
package com.talreren.meet.message.im.session.chat.cache;

import com.talreren.base.util.CollectionUtils;
import com.talreren.common.framework.im.entity.chat.IChatMessageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话消息缓存类，对消息缓存进行处理，具体实现由子类完成
 */

public abstract class AMessageCache<SessionId, MessageEntity extends IChatMessageEntity> {
    /**
     * 内存缓存中的消息列表
     */
    protected List<MessageEntity> mMemoryCacheMessage;
    /**
     * 此聊天会话Id
     */
    protected SessionId mSessionId;
    /**
     * 最后已读sid
     */
    protected Long lastReadSid;

    /**
     * The memory list starts empty, so lookups on a new cache find nothing in memory and fall
     * through to the database hooks.
     */
    public AMessageCache(SessionId sessionId) {
        this.mSessionId = sessionId;
        this.mMemoryCacheMessage = new ArrayList<>();
    }

    /**
     * 从缓存中根据sid取出消息（包括内存缓存，数据库缓存）
     *
     * @param sids
     * @return 返回已经缓存了的消息列表，注意：可能为空，计算时要注意非空
     */
    public List<MessageEntity> getMessagesFromCache(long[] sids) {
        // Memory hits are added first. Only sids not already served from memory, or served by an
        // entry flagged as needing a server sync, go on to the database. Database rows then
        // replace those flagged memory entries. Unflagged memory entries stay. The result can be
        // empty but is never null, and its order follows neither the sids array nor the sid value.
        List<MessageEntity> messages = new ArrayList<>();
        List<MessageEntity> memoryMessages = getMessagesFromMemoryCache(sids);
        if (CollectionUtils.isNotEmpty(memoryMessages)) {
            // getNoContainsSid overwrites served positions of the caller's array with -1 before
            // returning a shorter copy, so the array passed to this method is changed.
            sids = getNoContainsSid(sids, memoryMessages);
            messages.addAll(memoryMessages);
        }
        List<MessageEntity> dbCacheMessages = getMessagesFromDBCache(sids);
        if (CollectionUtils.isNotEmpty(dbCacheMessages)) {
            for (MessageEntity dbMessage : dbCacheMessages) {
                if (dbMessage == null) {
                    continue;
                }
                // This loop walks backwards so that removing index i does not shift entries not
                // yet checked. Only entries flagged isNeedSyncFromServer with a matching sid are
                // dropped, so the fresher database copy takes their place.
                for (int i = messages.size() - 1; i >= 0; i--) {
                    MessageEntity memoryMessage = messages.get(i);
                    if (memoryMessage.isNeedSyncFromServer() && memoryMessage.getSid() == dbMessage.getSid()) {
                        messages.remove(i);
                    }
                }
            }
            messages.addAll(dbCacheMessages);
        }
        return messages;
    }

    /**
     * 过滤掉内存缓存中已有（且无需从服务器同步）的sid，返回剩余的sid
     */
    public static synchronized <MessageEntity extends IChatMessageEntity> long[] getNoContainsSid(long[] sids, List<MessageEntity> memoryMessages) {
        // Example: sids {5,7,9}, with memory holding sid 7 not needing a sync and sid 9 needing
        // one. Sid 7 is overwritten with -1 and realLength goes from 3 to 2, so the method returns
        // {5,9}. A -1 already in the input counts as removed. With an empty or null memory list,
        // the same array comes back unchanged.
        if (CollectionUtils.isNotEmpty(memoryMessages)) {
            int realLength = sids.length;
            for (int i = 0; i < sids.length; i++) {
                long sid = sids[i];
                if (sid == -1) {
                    realLength--;
                    continue;
                }
                boolean isContainsSid = false;// 是否包含此sid
                for (MessageEntity message : memoryMessages) {
                    if (message == null) {
                        continue;
                    }
                    if (sid == message.getSid() && !message.isNeedSyncFromServer()) {
                        isContainsSid = true;
                        break;
                    }
                }
                if (isContainsSid) {
                    sids[i] = -1;// 标记从服务器去除此sid的消息
                    realLength--;
                }
            }
            // When every sid is served or already -1, the result is an empty array rather than
            // null, so the database hook still receives a non-null array.
            if (realLength <= 0) {
                return new long[]{};
            }
            long[] realSids = new long[realLength];
            int index = 0;
            for (long sid : sids) {
                if (sid == -1) {
                    continue;
                }
                realSids[index] = sid;
                index++;
            }
            return realSids;
        } else {
            return sids;
        }
    }

    /**
     * 从缓存中获取指定sid的消息列表
     *
     * @param sids
     * @return
     */
    public synchronized List<MessageEntity> getMessagesFromMemoryCache(long[] sids) {
        // Returns null, not an empty list, when either side is empty. Callers check with
        // CollectionUtils.isNotEmpty.
        if (CollectionUtils.isEmpty(mMemoryCacheMessage) || sids == null || sids.length == 0) {
            return null;
        }
        List<MessageEntity> messages = new ArrayList<>();
        // At most one message is taken per requested sid: the first match in list order. A sid
        // repeated in the request yields that message twice.
        for (long sid : sids) {
            for (MessageEntity message : mMemoryCacheMessage) {
                if (message == null) {
                    continue;
                }
                if (sid == message.getSid()) {
                    messages.add(message);
                    break;
                }
            }
        }
        return messages;
    }

    /**
     * 获取内存缓存中最新的一条消息的sid
     *
     * @return
     */
    public synchronized long getLastSidFromMemory() {
        // Returns -1 when memory holds no messages. Otherwise it scans the whole list, because the
        // list is kept in insertion order, not sid order.
        long lastMessageSid = -1;
        if (CollectionUtils.isEmpty(mMemoryCacheMessage)) {
            return lastMessageSid;
        }
        for (MessageEntity message : mMemoryCacheMessage) {
            if (message.getSid() > lastMessageSid) {
                lastMessageSid = message.getSid();
            }
        }
        return lastMessageSid;
    }

    /**
     * 从数据库中获取最新的一条消息的sid
     *
     * @return
     */
    public abstract long getLastSidFromDB();

    public abstract void saveLastSidIntoDB(long sid);

    /**
     * 获取最后已读消息sid
     *
     * @return
     */
    public abstract long getLastReadSid();


    public abstract void saveLastReadSid(long sid);

    /**
     * 更新消息列表,已读id
     */
    public abstract void updateMessageListCacheLastReadId();

    /**
     * 同步保存多条消息到缓存（保存到数据库&内存中）
     *
     * @param messages
     */
    public synchronized void saveMessagesIntoCache(List<MessageEntity> messages) {
        // Memory is updated before the database. Both steps run under this instance's lock, so
        // memory readers on other threads wait until the database write returns.
        saveMessagesIntoMemoryCache(messages);
        saveMessagesIntoDBCache(messages);
    }

    /**
     * 同步保存一个消息到缓存（保存到数据库&内存中）
     *
     * @param message
     */
    public synchronized void saveMessageIntoCache(MessageEntity message) {
        if (message == null) {
            return;
        }
        saveMessageIntoMemoryCache(message);
        saveMessageIntoDBCache(message);
    }

    /**
     * 保存单个消息到内存缓存，如果已经存在此消息则进行覆盖处理
     *
     * @param message
     */
    public synchronized void saveMessageIntoMemoryCache(MessageEntity message) {
        if (message == null) {
            return;
        }
        // The list is recreated if null, because mMemoryCacheMessage is protected and can be
        // reassigned outside this class.
        if (mMemoryCacheMessage == null) {
            mMemoryCacheMessage = new ArrayList<>();
        }
        if (CollectionUtils.isEmpty(mMemoryCacheMessage)) {
            mMemoryCacheMessage.add(message);
        } else {
            // The break after remove leaves the for-each loop at once, so the list is not iterated
            // after it has been changed. The new message is then appended at the end, which moves
            // a replaced sid to the tail.
            for (MessageEntity record : mMemoryCacheMessage) {
                if (record != null && record.getSid() == message.getSid()) {
                    mMemoryCacheMessage.remove(record);
                    break;
                }
            }
            mMemoryCacheMessage.add(message);
        }
    }

    /**
     * 同步保存多个消息到内存缓存，如记录已经存在进行覆盖处理
     */
    public synchronized void saveMessagesIntoMemoryCache(List<MessageEntity> messages) {
        if (CollectionUtils.isEmpty(messages)) {
            return;
        }
        if (mMemoryCacheMessage == null) {
            mMemoryCacheMessage = new ArrayList<>();
        }
        if (CollectionUtils.isEmpty(mMemoryCacheMessage)) {
            mMemoryCacheMessage.addAll(messages);
        } else {
            // 已经保存的
            List<MessageEntity> hasCacheMessages = new ArrayList<>();
            // Gathers every cached record whose sid matches any incoming message, then removes
            // them in a second pass, so the memory list is never changed while it is being
            // iterated. The incoming list is then appended whole, so duplicate sids within that
            // list are all kept.
            for (MessageEntity message : messages) {
                for (MessageEntity record : mMemoryCacheMessage) {
                    if (record == null || message == null) {
                        continue;
                    }
                    if (record.getSid() == message.getSid()) {
                        hasCacheMessages.add(record);
                    }
                }
            }
            // 如果有已经保存了的消息，需要移除内存缓存中的老数据
            if (!CollectionUtils.isEmpty(hasCacheMessages)) {
                for (MessageEntity hasCacheMessage : hasCacheMessages) {
                    mMemoryCacheMessage.remove(hasCacheMessage);
                }
            }
            mMemoryCacheMessage.addAll(messages);
        }
    }

    /**
     * 从数据库中取指定sid的消息列表，取到的消息同时保存到内存缓存
     *
     * @param sids 指定的sid
     * @return
     */
    public List<MessageEntity> getMessagesFromDBCache(long[] sids) {
        // The loaded rows are written back only into memory, not the database. This is what lets a
        // later getMessagesFromMemoryCache call serve these sids without a database read.
        List<MessageEntity> messages = callGetMessagesFromDBCache(sids);
        if (CollectionUtils.isNotEmpty(messages)) {
            saveMessagesIntoMemoryCache(messages);
        }
        return messages;
    }

    /**
     * 从数据库中获取一条消息
     *
     * @param sid
     * @return
     */
    public abstract MessageEntity callGetMessageFromDBCache(long sid);

    /**
     * 将一条消息保存到数据库中,并更新lastSid
     *
     * @param message
     */
    public void saveMessageIntoDBCache(MessageEntity message) {
        callSaveMessageIntoDBCache(message);
        // Records this message's sid as the last sid whether or not it is the highest. The batch
        // save below uses the maximum instead.
        saveLastSidIntoDB(message.getSid());
    }

    /**
     * 将一条消息保存到数据库中,不更新lastSid
     *
     * @param message
     */
    public void updateMessageIntoDBCache(MessageEntity message) {
        // Writes the same row as saveMessageIntoDBCache but leaves the stored last sid as it is,
        // for changes to messages already saved.
        callSaveMessageIntoDBCache(message);
    }

    /**
     * 将多条消息保存到数据库中,并更新lastSid
     *
     * @param messages
     */
    public void saveMessagesIntoDBCache(List<MessageEntity> messages) {
        if (CollectionUtils.isEmpty(messages)) {
            return;
        }
        callSaveMessagesIntoDBCache(messages);
        // 保存最后一条消息的sid
        long lastSid = 0;
        // Example: sids 12, 15 and 3 store 15. A batch whose sids are all zero or below stores 0.
        for (MessageEntity message : messages) {
            if (message.getSid() > lastSid) {
                lastSid = message.getSid();
            }
        }
        saveLastSidIntoDB(lastSid);
    }

    /**
     * 从内存缓存中获取一条消息
     *
     * @param messageId
     * @return
     */
    public synchronized MessageEntity getCacheChatMessageEntityByMessageId(String messageId) {
        // Matches on the message id string, not the sid, and searches memory only, never the
        // database. A null id returns null at once.
        if (messageId != null) {
            for (MessageEntity messageEntity : mMemoryCacheMessage) {
                if (messageEntity != null && messageId.equals(messageEntity.getId())) {
                    return messageEntity;
                }
            }
        }
        return null;
    }

    /**
     * 从数据库中取指定sid的消息列表
     *
     * @param sids
     * @return
     */
    protected abstract List<MessageEntity> callGetMessagesFromDBCache(long[] sids);

    /**
     * 将一条消息保存到数据库中（具体操作交给子类实现）
     *
     * @param message
     */
    protected abstract void callSaveMessageIntoDBCache(MessageEntity message);

    /**
     * 将多条消息保存到数据库中（具体操作交给子类实现）
     *
     * @param messages
     */
    protected abstract void callSaveMessagesIntoDBCache(List<MessageEntity> messages);
}
