/*
 * Drives one open P2P chat. A single message cache is shared by a communicate helper, which sends
 * chats and receives this session's messages, and a sync helper, which fetches messages by sid and
 * handles dispatch and relogin events. onStart registers those helpers and this manager with
 * IMManager; onEnd unregisters them and releases both helpers. Incoming notifications update the
 * cache and database for read receipts, edits and failed audits, then report to the session
 * listener through the sync helper's main-thread runner.
 */
package com.talreren.meet.message.im.session.chat;

import com.talreren.common.framework.im.callback.ICallback;
import com.talreren.common.framework.im.callback.OnSendMessageCallback;
import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.common.framework.im.entity.instruction.MessageHaveReadEntity;
import com.talreren.common.framework.im.entity.instruction.ReadIdInstructionEntity;
import com.talreren.common.framework.im.entity.notification.IMNotificationEntity;
import com.talreren.common.framework.im.listener.OnReceiveNotificationListener;
import com.talreren.common.framework.im.manager.IMManager;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.log.LogUtils;
import com.talreren.meet.message.im.session.chat.cache.P2PMessageCache;
import com.talreren.meet.message.im.session.chat.communicate.P2PCommunicateHelper;
import com.talreren.meet.message.im.session.chat.sync.P2PMessageSyncHelper;
import com.talreren.meet.message.im.session.entity.PhotoAuditNoPassEntity;
import com.talreren.meet.message.im.session.entity.RelationShipChangeEntity;
import com.talreren.meet.message.im.session.entity.RelationShipChangeEntityKt;
import com.talreren.meet.message.im.session.listener.P2PSessionListener;

import java.util.List;

/**
 * 功能：点对点聊天会话管理类
 *
 */

public class P2PSessionManager extends AChatSessionManager<Long, ChatMessageEntity> implements OnReceiveNotificationListener {
    /**
     * The three helper fields all work on the same P2PMessageCache, which this class also reads
     * and updates directly.
     */
    private P2PCommunicateHelper mCommunicateHelper;
    private P2PMessageSyncHelper mMessageSyncHelper;
    private P2PMessageCache mP2PMessageCache;
    /**
     * Stays null until setUpdateMessageListener is called. Each callback checks it for null inside
     * the posted runnable, so the listener used is whichever one is set when the runnable runs.
     */
    private P2PSessionListener mP2PSessionListener;

    public P2PSessionManager(Long sessionId) {
        super(sessionId);
        // The cache is built first because both helpers take it in their constructors.
        mP2PMessageCache = new P2PMessageCache(sessionId);
        mCommunicateHelper = new P2PCommunicateHelper(sessionId, mP2PMessageCache);
        mMessageSyncHelper = new P2PMessageSyncHelper(sessionId, mP2PMessageCache);
    }

    /**
     * 订阅监听
     */
    @Override
    public void onStart() {
        IMManager.getInstance().registerMessageDispatchListener(mMessageSyncHelper);
        IMManager.getInstance().registerReLoginListener(mMessageSyncHelper);
        // This registration is keyed by the session id, and onEnd removes it by the same id rather
        // than by listener.
        IMManager.getInstance().registerReceiveP2PMessageListener(sessionId, mCommunicateHelper);
        IMManager.getInstance().registerSendChatListener(mCommunicateHelper);
        IMManager.getInstance().checkIMConnecting("START_P2P_SESSION" + "【" + sessionId + "】");

        // 注册接收IM通用消息
        IMManager.getInstance().registerReceiveNotificationListener(this);
    }

    /**
     * 取消订阅监听并释放资源
     */
    @Override
    public void onEnd() {
        IMManager.getInstance().unregisterMessageDispatchListener(mMessageSyncHelper);
        IMManager.getInstance().unregisterReLoginListener(mMessageSyncHelper);
        IMManager.getInstance().unregisterReceiveP2PMessageListener(sessionId);
        IMManager.getInstance().unregisterSendChatListener(mCommunicateHelper);

        mCommunicateHelper.release();
        mMessageSyncHelper.release();

        IMManager.getInstance().unregisterReceiveNotificationListener(this);
    }

    /*
    ** 发送IM消息-发送给IM服务器
     */
    @Override
    public void sendMessage(ChatMessageEntity messageEntity, OnSendMessageCallback<ChatMessageEntity> callback) {
        mCommunicateHelper.sendChat(messageEntity, callback);
    }

    /*
    ** 根据sid请求消息，同步消息
     */
    @Override
    public void getMessagesByLastSid(long sId, ICallback<List<ChatMessageEntity>> callback) {
        // Both overloads only forward to the sync helper; results arrive through the callback, not
        // as a return value.
        mMessageSyncHelper.getMessagesByLastSid(sId, callback);
    }

    /*
    ** 根据sId获取消息
     */
    @Override
    public void getMessagesByLastSid(long sId, int forwardCount, ICallback<List<ChatMessageEntity>> callback) {
        mMessageSyncHelper.getMessagesByLastSid(sId, forwardCount, callback);
    }

    /*
    ** 修改IM广播消息
     */
    @Override
    public void updateIMMessageBySid(ChatMessageEntity messageEntity) {
        // Forwarded to the sync helper's sendUpdateIMMessageBySid instead of changing the cache
        // directly.
        mMessageSyncHelper.sendUpdateIMMessageBySid(messageEntity);
    }

    /*
    ** 根据消息ID获取缓存中的消息
     */
    @Override
    public ChatMessageEntity getMessagesById(String messageId) {
        // Reads only the cache; the notification handlers below treat a null result as a message
        // that is not cached.
        return mP2PMessageCache.getCacheChatMessageEntityByMessageId(messageId);
    }

    /*
    ** 设置更新消息监听
     */
    public void setUpdateMessageListener(P2PSessionListener listener) {
        // The listener is kept here for notification callbacks and also handed to both helpers, so
        // all three report to the same listener.
        this.mP2PSessionListener = listener;
        mCommunicateHelper.setUpdateMessageListener(listener);
        mMessageSyncHelper.setUpdateMessageListener(listener);
    }


    @Override
    public void updateMessageInDB(ChatMessageEntity messageEntity) {
        // Writes through the cache's updateMessageIntoDBCache; the notification handlers call this
        // after changing a cached entity in place.
        mP2PMessageCache.updateMessageIntoDBCache(messageEntity);
    }

    /*
    ** 接收IM消息回调
     */
    @Override
    public void onReceiveNotification(IMNotificationEntity entity) {
        // Each handled code acts only when the payload parses and belongs to this session; any
        // other code leaves the switch with no effect.
        switch (entity.code) {
            case 11: { // 【接收已读回执】
                final MessageHaveReadEntity contentEntity = entity.getContentEntity(MessageHaveReadEntity.class);
                // The read sid is saved first, then the cached list's read state is refreshed, and
                // only after that is the listener told on the main thread.
                if (contentEntity != null && contentEntity.objectId == sessionId) {
                    mP2PMessageCache.saveLastReadSid(contentEntity.sid);
                    mP2PMessageCache.updateMessageListCacheLastReadId();
                    mMessageSyncHelper.runInMainThread(() -> {
                        if (mP2PSessionListener != null) {
                            mP2PSessionListener.haveRead(contentEntity.sid);
                        }
                    });
                    LogUtils.i("收到已读回执通知：" + contentEntity.objectId + " sid:" + contentEntity.sid);
                }
                break;
            }
            case 101: { // 【接收修改消息】
                final ChatMessageEntity contentEntity = entity.getContentEntity(ChatMessageEntity.class);
                // The edit counts whether this session's peer is the receiver or the sender, and
                // only messages with a positive sid are handled.
                if (contentEntity != null && (contentEntity.receiverId == sessionId || contentEntity.uid == sessionId) && contentEntity.sid > 0) {

                    // 修改缓存与数据库数据
                    final ChatMessageEntity cacheChatMessageEntityByMessageId = mP2PMessageCache.getCacheChatMessageEntityByMessageId(contentEntity.id);
                    // Only the content is copied from the edit into the cached entity before it is
                    // written back; every other field keeps its cached value.
                    if (cacheChatMessageEntityByMessageId != null) {
                        cacheChatMessageEntityByMessageId.content = contentEntity.content;
                        updateMessageInDB(cacheChatMessageEntityByMessageId);
                    }

                    // The listener is given the cache entry found above, not the parsed
                    // notification payload.
                    mMessageSyncHelper.runInMainThread(() -> {
                        if (mP2PSessionListener != null) {
                            mP2PSessionListener.updateMessage(cacheChatMessageEntityByMessageId);
                        }
                    });

                    // 是否回复已读回执
                    if (mCommunicateHelper.isInterceptSendReadId2Server()) {
                        // Reached when isInterceptSendReadId2Server returns true. The read-id
                        // instruction carries this session id plus the edited message's sid and
                        // id, and is sent through IMManager.
                        ReadIdInstructionEntity readIdEntity = new ReadIdInstructionEntity(sessionId, contentEntity.sid, contentEntity.id);
                        IMManager.getInstance().sendInstruction(new ZAIMMessage(true, readIdEntity));
                    }
                }
                break;
            }

            case 102: { // 【接收消息审核没通过】
                final PhotoAuditNoPassEntity contentEntity = entity.getContentEntity(PhotoAuditNoPassEntity.class);
                // A non-null message id is required because the cache is looked up by it; the
                // failure text from errorContent is stored in the cached entity's error field.
                if (contentEntity != null && contentEntity.objectId == sessionId && contentEntity.id != null) {

                    // 修改缓存与数据库数据，并更新UI
                    final ChatMessageEntity cacheChatMessageEntityByMessageId = mP2PMessageCache.getCacheChatMessageEntityByMessageId(contentEntity.id);
                    if (cacheChatMessageEntityByMessageId != null) {
                        cacheChatMessageEntityByMessageId.sendState = 3; // 发送失败状态
                        cacheChatMessageEntityByMessageId.error = contentEntity.errorContent;
                        updateMessageInDB(cacheChatMessageEntityByMessageId);
                    }

                    mMessageSyncHelper.runInMainThread(() -> {
                        if (mP2PSessionListener != null) {
                            mP2PSessionListener.updateMessage(cacheChatMessageEntityByMessageId);
                        }
                    });
                }
                // 没有 break，继续按关系变更处理
            }

            case 103: // 【接收关系变更】
                // Reached directly for code 103 and by fall-through from 102. In the 102 case, the
                // same notification payload is parsed again as a RelationShipChangeEntity and
                // acted on only if it matches.
                final RelationShipChangeEntity contentEntity = entity.getContentEntity(RelationShipChangeEntity.class);
                // The check passes when the type is present and either memberId or objectId equals
                // this session id. Because && binds tighter than ||, each null check guards its
                // own equals call.
                if (contentEntity != null && contentEntity.getType() != null && (contentEntity.getMemberId() != null && contentEntity.getMemberId().equals(sessionId) || contentEntity.getObjectId() != null && contentEntity.getObjectId().equals(sessionId))) {
                    if (contentEntity.getType().intValue() == RelationShipChangeEntityKt.RELATIONSHIP_CHANGE_NOTIFICATION_CHANGE) { // 关系状态变更
                        mMessageSyncHelper.runInMainThread(() -> {
                            if (mP2PSessionListener != null) {
                                // A missing new relation status is reported to the listener as 0.
                                mP2PSessionListener.relationshipChange(contentEntity.getNewRelationStatus() == null ? 0 : contentEntity.getNewRelationStatus());
                            }
                        });
                    } else if (contentEntity.getType().intValue() == RelationShipChangeEntityKt.RELATIONSHIP_CHANGE_NOTIFICATION_REMOVE) { // 关系被解除
                        mMessageSyncHelper.runInMainThread(() -> {
                            if (mP2PSessionListener != null) {
                                mP2PSessionListener.relationshipBeRemoved();
                            }
                        });
                    }
                }
                break;
        }
    }
}
