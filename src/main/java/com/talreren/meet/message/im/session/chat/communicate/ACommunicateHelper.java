/*
 * Sends chat messages through IMManager and matches the server's acknowledgements back to each
 * sent message by IM message id, through a concurrent map. Once the ack arrives, it updates the
 * message's send state, timestamp and server sid, and posts the caller's callback to the main
 * thread. Incoming messages are forwarded on the main thread to an update listener, passed to a
 * subclass hook, and then answered with a read-id instruction unless a subclass intercepts it.
 * Subclasses supply the wire messages and the success and receive hooks.
 */
package com.talreren.meet.message.im.session.chat.communicate;

import android.os.Handler;
import android.os.Looper;

import com.talreren.common.framework.im.callback.OnSendMessageCallback;
import com.talreren.common.framework.im.entity.chat.IChatMessageEntity;
import com.talreren.common.framework.im.listener.OnReceiveMessageListener;
import com.talreren.common.framework.im.listener.OnSendChatListener;
import com.talreren.common.framework.im.listener.OnUpdateMessageListener;
import com.talreren.common.framework.im.manager.IMManager;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMResult;
import com.talreren.im.model.base.BaseMessage;
import com.talreren.im.model.base.MessageBaseBody;
import com.talreren.log.LogUtils;
import com.talreren.meet.message.im.thread.MainThreadCallbackHelper;
import com.talreren.meet.message.im.utils.IMBusinessUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 聊天发送助手
 */

public abstract class ACommunicateHelper<SessionId, MessageEntity extends IChatMessageEntity> extends MainThreadCallbackHelper<MessageEntity> implements OnSendChatListener, OnReceiveMessageListener<MessageEntity> {
    private static final String TAG = ACommunicateHelper.class.getSimpleName();
    /**
     * 此聊天会话Id
     */
    protected SessionId mSessionId;
    /**
     * 更新消息接口
     */
    protected OnUpdateMessageListener<MessageEntity> mOnUpdateMessageListener;
    /**
     * 发送消息时，对应的IM消息的map对装
     */
    protected Map<String, BaseMessage> mIMMessagesCacheMap;
    /**
     * 发送消息时需要缓存的map对装
     */
    protected Map<String, SendMessagesParams<MessageEntity>> mSendMessagesParamsCacheMap;

    public ACommunicateHelper(SessionId sessionId) {
        this.mSessionId = sessionId;
        // Both maps are concurrent because entries are added on the sending thread and removed in
        // onSendChat, which can run on another thread.
        this.mIMMessagesCacheMap = new ConcurrentHashMap<>();
        this.mSendMessagesParamsCacheMap = new ConcurrentHashMap<>();
        // mHandler is inherited from MainThreadCallbackHelper. Binding it to the main looper is
        // what lets onReceiveChatMessage post work to the UI thread.
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 设置消息更新监听器
     *
     * @param listener
     */
    public void setUpdateMessageListener(OnUpdateMessageListener<MessageEntity> listener) {
        this.mOnUpdateMessageListener = listener;
    }

    /**
     * 发送chat消息
     */
    public void sendChat(final MessageEntity message, OnSendMessageCallback<MessageEntity> callback) {
        if (message == null) {
            return;
        }
        // The message is marked before the wire message is built, so the subclass builds from the
        // marked state.
        message.setSidAck(true);
        final SendMessagesParams<MessageEntity> params = new SendMessagesParams<>(callback, message);

        final ZAIMMessage mailMessage = getIMMessageInSendIMChat2IMServer(message);
        // The IM message id is the only key used to match the later ack, so a message without one
        // is logged and dropped without being sent.
        if (mailMessage == null || mailMessage.getId() == null) {
            LogUtils.e(TAG, "代码异常，发送的IM消息的ID为空（getIMMessageInSendIMChat2IMServer()不能返回空id）【End】");
            return;
        }
        if (callback != null) {
            // Only sends that have a callback are remembered. onSendChat ignores acks with no
            // entry, so for callback-less sends no send state, sid or success hook is applied.
            addSendMessage2Cache(mailMessage.getId(), params);
        }
        sendIMChat(mailMessage);
    }

    /**
     * 获取发送给服务器的IM消息
     *
     * @param message
     * @return
     */
    protected abstract ZAIMMessage getIMMessageInSendIMChat2IMServer(MessageEntity message);

    /**
     * 发送到IM服务器上
     *
     * @param mailMessage
     */
    private void sendIMChat(final ZAIMMessage mailMessage) {
        IMManager.getInstance().sendChat(mailMessage);
    }

    @Override
    public void onSendChat(boolean isSuccess, ZAIMResult zaimResult) {
        if (zaimResult == null || !zaimResult.isValid()) {
            return;
        }
        long sid = -1;
        try {
            // The body content is expected to hold the server-assigned sid as a decimal string.
            // When it cannot be parsed, sid stays -1, and the message's existing sid is later left
            // unchanged.
            sid = Long.parseLong(((MessageBaseBody) zaimResult.getBody()).content);
        } catch (Exception e) {
            // 返回的messageId解析报错，设置为-1
            e.printStackTrace();
        }

        SendMessagesParams<MessageEntity> sendMessagesParams = mSendMessagesParamsCacheMap.get(zaimResult.getId());
        if (sendMessagesParams == null || sendMessagesParams.cacheMessage == null || sendMessagesParams.callback == null) {
            return;
        }
        // The entry is removed before any state change, so a repeated ack for the same id finds
        // nothing and is ignored.
        mSendMessagesParamsCacheMap.remove(zaimResult.getId());
        LogUtils.i(TAG, "发送IM消息" + IMBusinessUtils.getTimeConsume(sendMessagesParams.timestamp));
        sendMessagesParams.cacheMessage.setTimestamp(zaimResult.getTimestamp());
        if (isSuccess) {
            // 发送状态：0 成功
            sendMessagesParams.cacheMessage.setSendState(0);
            if (sid != -1) {
                sendMessagesParams.cacheMessage.setSid(sid);
            }
            // 开启线程回调接口
            final SendMessagesParams<MessageEntity> params = sendMessagesParams;
            runInMainThread(new Runnable() {
                @Override
                public void run() {
                    if (params.callback != null) {
                        params.callback.onSuccess(params.cacheMessage);
                    }
                }
            });
            // The subclass hook runs on the calling thread right after the callback is queued, so
            // it may run before or after the callback.
            sendChatMessageSuccess(sendMessagesParams.cacheMessage);
        } else {
            // 发送状态：2 失败
            sendMessagesParams.cacheMessage.setSendState(2);
            // On failure, the server's content text becomes the message error, and the code and
            // content are passed to onFail as they are. The sid is not applied, and the subclass
            // success hook is not called.
            sendMessagesParams.cacheMessage.setError(zaimResult.getContent());
            // 开启线程回调接口
            final SendMessagesParams<MessageEntity> params = sendMessagesParams;
            runInMainThread(new Runnable() {
                @Override
                public void run() {
                    if (params.callback != null) {
                        params.callback.onFail(params.cacheMessage, zaimResult.getCode(), zaimResult.getContent());
                    }
                }
            });
        }
    }

    /**
     * 发送聊天消息成功
     *
     * @param message
     */
    protected void sendChatMessageSuccess(MessageEntity message) {

    }

    /**
     * 将发送的消息缓存到内存中，用于处理接收服务返回的ACK
     *
     * @param messageId
     * @param sendMessagesParams
     */
    protected void addSendMessage2Cache(String messageId, SendMessagesParams<MessageEntity> sendMessagesParams) {
        // A null id or null params is ignored, so no null key or value reaches the
        // ConcurrentHashMap, which rejects both.
        if (messageId == null || sendMessagesParams == null) {
            return;
        }
        mSendMessagesParamsCacheMap.put(messageId, sendMessagesParams);
    }

    @Override
    public void onReceiveChatMessage(final MessageEntity message) {
        if (message == null || message.getId() == null) {
            return;
        }
        // 运行于主线程中
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnUpdateMessageListener != null) {
                    mOnUpdateMessageListener.onReceiveMessage(message);
                }
            }
        });
        // The subclass hook and the read-id send run on the calling thread, while the listener
        // notification is queued to the main thread, so the hook usually finishes first.
        receiveChatMessage(message);
        //发送已读id
        if (!isInterceptSendReadId2Server()) {
            sendReadId2Server(message);
        }
    }

    /**
     * 接收聊天消息
     *
     * @param message
     */
    protected void receiveChatMessage(MessageEntity message) {

    }

    @Override
    public void release() {
        // Clearing the listener makes any receive notification still queued on the handler skip
        // delivery, because the runnable checks for null.
        super.release();
        this.mOnUpdateMessageListener = null;
    }


    private static class SendMessagesParams<MessageEntity> {
        OnSendMessageCallback<MessageEntity> callback;
        MessageEntity cacheMessage;// 缓存message
        long timestamp;// 缓存时间

        SendMessagesParams(OnSendMessageCallback<MessageEntity> callback, MessageEntity cacheMessage) {
            this.callback = callback;
            this.cacheMessage = cacheMessage;
            // The creation time is the start point for the send-duration log line in onSendChat.
            this.timestamp = System.currentTimeMillis();
        }
    }

    /**
     * 获取已读id
     *
     * @param message
     * @return
     */
    protected abstract ZAIMMessage getReadIdIMMessage(MessageEntity message);

    public void sendReadId2Server(MessageEntity message) {
        // A subclass returning null means nothing is sent.
        ZAIMMessage imMessage = getReadIdIMMessage(message);
        if (imMessage != null) {
            IMManager.getInstance().sendInstruction(imMessage);
        }
    }

    /**
     * 是否不上传已读id
     * <p>true:不上传；</p>
     * <p>false;上传；</p>
     */
    public boolean isInterceptSendReadId2Server() {
        return false;
    }

}
