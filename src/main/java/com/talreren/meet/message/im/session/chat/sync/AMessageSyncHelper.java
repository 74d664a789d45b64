/*
 * Loads one page of a session's chat messages by sid, using a local message cache first and IM
 * instruction messages for anything the cache lacks, and delivers results on the main thread. A
 * request without a known sid first sends an instruction for the latest sid. onSendInstruction
 * routes each instruction result by the body type of the message registered under the same id.
 * fillMessagesByOnePageLastSid then builds a window of sids ending at that sid, takes what the
 * cache has, and requests only the missing sids before merging both parts. After an IM re-login
 * the same path runs with an internal callback that pushes newer messages to the update listener.
 */
package com.talreren.meet.message.im.session.chat.sync;

import android.text.TextUtils;

import com.talreren.base.util.CollectionUtils;
import com.talreren.common.framework.im.callback.ICallback;
import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.common.framework.im.entity.chat.IChatMessageEntity;
import com.talreren.common.framework.im.entity.instruction.FillInstructionEntity;
import com.talreren.common.framework.im.entity.instruction.SidInstructionEntity;
import com.talreren.common.framework.im.entity.instruction.SidInstructionResultEntity;
import com.talreren.common.framework.im.entity.notification.IMNotificationEntity;
import com.talreren.common.framework.im.listener.OnMessageDispatchListener;
import com.talreren.common.framework.im.listener.OnReLoginListener;
import com.talreren.common.framework.im.listener.OnUpdateMessageListener;
import com.talreren.common.framework.im.manager.IMManager;
import com.talreren.common.framework.im.utils.DataUtils;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMResult;
import com.talreren.im.model.base.BaseMessage;
import com.talreren.im.model.base.MessageBaseBody;
import com.talreren.im.utils.JsonUtils;
import com.talreren.log.LogUtils;
import com.talreren.meet.message.im.session.chat.cache.AMessageCache;
import com.talreren.meet.message.im.session.instruction.UpdateIMMessageInstructionEntity;
import com.talreren.meet.message.im.thread.MainThreadCallbackHelper;
import com.talreren.meet.message.im.utils.IMBusinessUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息同步处理
 *
 */
public abstract class AMessageSyncHelper<SessionId, MessageEntity extends IChatMessageEntity> extends
        MainThreadCallbackHelper<List<MessageEntity>> implements OnMessageDispatchListener, OnReLoginListener {

    private static final String TAG = AMessageSyncHelper.class.getSimpleName();

    protected SessionId mSessionId;
    protected AMessageCache<SessionId, MessageEntity> mMessageCache;
    protected OnUpdateMessageListener<MessageEntity> mOnUpdateMessageListener;

    /**
     * Instruction messages keyed by message id. onSendInstruction only handles results whose id is
     * found here, so subclasses must register each instruction through addIMMessage2Cache before
     * it is sent. Entries are cleared only by release.
     */
    protected Map<String, BaseMessage> mIMMessagesCacheMap;
    /**
     * Pending page requests keyed by instruction id. One params object may be registered twice in
     * turn: first under the last-sid instruction id, then under the fill instruction id. Each
     * entry is removed when its result is handled.
     */
    protected Map<String, GetMessagesParams<MessageEntity>> mGetMessagesParamsMap;
    /**
     * Entities waiting for an update result, keyed by update instruction id, so
     * callbackUpdateIMMessage can return the same entity to the listener.
     */
    protected Map<String, MessageEntity> mGetMessageParamsMapByInstruction;

    /**
     * One shared instance. Its identity is compared against params.callback to tell re-login sync
     * requests apart from ordinary ones.
     */
    private SyncMissMessageDuringIMDisconnectCallback mSyncMissMessageDuringIMDisconnectCallback;

    public AMessageSyncHelper(SessionId sessionId, AMessageCache<SessionId, MessageEntity> messageCache) {
        mSessionId = sessionId;
        mMessageCache = messageCache;
        mIMMessagesCacheMap = new ConcurrentHashMap<>();
        mGetMessagesParamsMap = new ConcurrentHashMap<>();
        mGetMessageParamsMapByInstruction = new ConcurrentHashMap<>();
        mSyncMissMessageDuringIMDisconnectCallback = new SyncMissMessageDuringIMDisconnectCallback();
    }

    public void setUpdateMessageListener(OnUpdateMessageListener<MessageEntity> updateMessageListener) {
        mOnUpdateMessageListener = updateMessageListener;
    }

    /**
     * 获取20条最新消息列表
     *
     * @param callback
     */
    public void getMessagesByLastSid(ICallback<List<MessageEntity>> callback) {
        // -1 falls into the lastSid <= 0 branch, so the latest sid is asked from IM first.
        getMessagesByLastSid(-1, callback);
    }

    /**
     * 获取20条最新消息列表
     *
     * @param lastSid
     * @param callback
     */
    public void getMessagesByLastSid(long lastSid, ICallback<List<MessageEntity>> callback) {
        getMessagesByLastSid(lastSid, 20, callback);
    }

    /**
     * 获取消息列表
     *
     * @param lastSid  最大的sid消息序列号 0或负数表示无
     * @param pageSize 一页的总数 0或负数表示20
     * @param callback 回调函数
     */
    public void getMessagesByLastSid(long lastSid, int pageSize, ICallback<List<MessageEntity>> callback) {
        LogUtils.i(TAG, "请求消息数据，最新sid:【" + lastSid + "】 一页个数：" + pageSize);
        // A pageSize of 0 or less becomes 20 in the GetMessagesParams constructor.
        GetMessagesParams<MessageEntity> params = new GetMessagesParams<>(pageSize, callback);
        if (lastSid <= 0) {
            getLastSidFromIM(params);
        } else {
            fillMessagesByOnePageLastSid(lastSid, params);
        }
    }

    /**
     * 发送IM消息获取最新的sid
     *
     * @param params
     */
    private void getLastSidFromIM(GetMessagesParams<MessageEntity> params) {
        ZAIMMessage imMessage = getIMMessageInSendIMInstruction2GetLastSid();
        // A missing instruction or id ends the request as a success with null data, not as a
        // failure.
        if (imMessage == null || imMessage.getId() == null) {
            callbackSuccess2MainThread(params.callback, null);
            LogUtils.e(TAG, "代码异常，发送的IM消息指令消息的ID为空（getIMMessageInSendIMInstruction2GetLastSid()不能返回空id）【End】");
            return;
        }
        LogUtils.i(TAG, "发送IM消息获取最新sid");
        // Registered before sending, because the result lookup in callbackGetLastSidFromIM uses
        // this same id.
        mGetMessagesParamsMap.put(imMessage.getId(), params);
        sendIMInstruction(imMessage);
    }

    public void sendUpdateIMMessageBySid(ChatMessageEntity chatMessage) {
        ZAIMMessage imMessage = getIMMessageInSendIMInstruction2UpdateMessage(chatMessage);
        mGetMessageParamsMapByInstruction.put(imMessage.getId(), (MessageEntity) chatMessage);
        sendIMInstruction(imMessage);
    }

    private void sendIMInstruction(ZAIMMessage imMessage) {
        IMManager.getInstance().sendInstruction(imMessage);
    }

    @Override
    public void onSendInstruction(boolean isSuccess, ZAIMResult result) {
        // Invalid or body-less results are dropped without removing their pending entries from the
        // maps.
        if (result == null || !result.isValid() || result.getBody() == null) {
            return;
        }
        BaseMessage imChatMessage = mIMMessagesCacheMap.get(result.getId());
        if (imChatMessage == null || imChatMessage.getBody() == null) {
            return;
        }
        // Chooses the handler by the body type of the sent instruction, not by anything in the
        // result.
        if (imChatMessage.getBody() instanceof SidInstructionEntity) {
            callbackGetLastSidFromIM(isSuccess, result);
            return;
        }
        if (imChatMessage.getBody() instanceof FillInstructionEntity) {
            callbackGetMissMessagesBySidsFromIM(isSuccess, result);
            return;
        }
        if (imChatMessage.getBody() instanceof UpdateIMMessageInstructionEntity) {
            callbackUpdateIMMessage(isSuccess, result);
            return;
        }
    }

    protected void callbackUpdateIMMessage(boolean isSuccess, ZAIMResult result) {
        // A null result returns before the entry for this id is removed from
        // mGetMessageParamsMapByInstruction.
        if (result == null) {
            return;
        }
        MessageEntity messageEntity = mGetMessageParamsMapByInstruction.get(result.getId());
        mGetMessageParamsMapByInstruction.remove(result.getId());
        // The listener is read when the posted task runs on the main thread, so if release has
        // already nulled it, nothing is delivered.
        mHandler.post(() -> {
            if (mOnUpdateMessageListener != null) {
                mOnUpdateMessageListener.updateMessageWithResult((ChatMessageEntity) messageEntity, isSuccess, result.getContent());
            }
        });
    }

    /**
     * 处理IM消息回调获取最新消息
     *
     * @param isSuccess
     * @param result
     */
    private void callbackGetLastSidFromIM(boolean isSuccess, ZAIMResult result) {
        // The result id matches the id of the sent instruction, which is how the pending request
        // is found.
        GetMessagesParams<MessageEntity> params = mGetMessagesParamsMap.get(result.getId());
        if (params == null) {
            return;
        }
        mGetMessagesParamsMap.remove(result.getId());
        LogUtils.i(TAG, "发送IM获取最新sid" + IMBusinessUtils.getTimeConsume(params.timestamp));

        if (params.callback == null) {
            return;
        }

        // sid stays -1 when the call failed, the body parsed to null, or parsing threw. In the
        // last two cases isSuccess is still true, so the request ends as a success with null data.
        long sid = -1;
        SidInstructionResultEntity resultEntity;
        if (isSuccess) {
            try {
                resultEntity = JsonUtils.fromJson(((MessageBaseBody) result.getBody()).content, SidInstructionResultEntity.class);
                if (resultEntity != null) {
                    sid = resultEntity.lastSid;
                    LogUtils.i(TAG, "从IM获取到最新sid:" + sid + " 最新已读sid:" + resultEntity.lastReadSid);
                    // Subclass hook. It runs before the re-login check, so it sees every
                    // successful last-sid result.
                    getSidInstructionResultFromIMCallback(resultEntity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Re-login sync requests leave here and never reach the normal success or fallback
        // handling below.
        if (handleGetLastSidCallbackWhenSyncMissMessageDuringIMDisconnect(params, sid)) {
            return;
        }

        if (isSuccess) {
            if (sid <= 0) {
                callbackSuccess2MainThread(params.callback, null);
                LogUtils.i(TAG, "正常，无消息数据【End】");
            } else {
                fillMessagesByOnePageLastSid(sid, params);
            }
        } else {
            // On failure the newest sid in the local database is used instead. Only when that is
            // also 0 or less does the caller get a failure.
            long localLastSid = getLastSidFromDB();
            LogUtils.e(TAG, "异常，从IM获取最新sid失败。" + result.getContent());
            LogUtils.w(TAG, "异常，从数据库中取出本地最新的sid作为最新的sid，数据库最新sid:" + localLastSid);
            if (localLastSid <= 0) {
                callbackFail2MainThread(params.callback, result.getCode(), result.getContent());
                LogUtils.w(TAG, "异常，本地数据库无消息数据【End】");
            } else {
                fillMessagesByOnePageLastSid(localLastSid, params);
            }
        }
    }

    protected void getSidInstructionResultFromIMCallback(SidInstructionResultEntity resultEntity) {
    }

    private void fillMessagesByOnePageLastSid(long sid, GetMessagesParams<MessageEntity> params) {
        if (params == null) {
            return;
        }
        if (params.callback == null) {
            return;
        }
        if (sid <= 0) {
            callbackSuccess2MainThread(params.callback, null);
            return;
        }
        // Example: sid 100 with pageSize 20 gives size 20 and sids 81..100. Sid 5 with pageSize 20
        // gives size 5 and sids 1..5, so the window never reaches sid 0 or below.
        int size = sid < params.pageSize ? (int) sid : params.pageSize;
        long[] sids = new long[size];
        for (int i = 0; i < size; ++i) {
            // Fills the window in ascending order ending at sid. For i = 0 with sid 100 and size
            // 20, the value is 100 - 20 + 0 + 1 = 81.
            sids[i] = sid - size + i + 1;
        }
        List<MessageEntity> messages = mMessageCache.getMessagesFromCache(sids);
        if (CollectionUtils.isNotEmpty(messages)) {
            IMBusinessUtils.sort(messages);
            // Leaves only the sids the cache did not return. These are the ones requested from IM.
            sids = AMessageCache.getNoContainsSid(sids, messages);
        }
        // An empty array means the cache covered the whole window, so no instruction is sent.
        if (sids.length == 0) {
            callbackSuccess2MainThread(params.callback, messages);
            LogUtils.i(TAG, "从缓存中获取全部数据，无需从IM服务器获取【End】");
            return;
        }
        ZAIMMessage imMessage = getIMMessageInSendIMInstruction2GetMissMessagesBySids(sids);
        if (imMessage == null || imMessage.getId() == null) {
            // The cached part, possibly null or partial, is returned as a success.
            callbackSuccess2MainThread(params.callback, messages);
            LogUtils.e(TAG, "代码异常，发送的IM消息指令消息的ID为空（getIMMessageInSendIMInstruction2GetMissMessagesBySids()不能返回空id）【End】");
            return;
        }
        LogUtils.i(TAG, "发送IM消息获取缺失数据:sids:" + DataUtils.getStringByLongIds(sids));
        // Keeps the cached part for merging with the IM result. The timestamp is reset so the
        // later log measures only the fill request.
        params.cacheMessages = messages;
        params.timestamp = System.currentTimeMillis();
        // The same params object is now registered under the fill instruction id.
        mGetMessagesParamsMap.put(imMessage.getId(), params);
        sendIMInstruction(imMessage);
    }

    private void callbackGetMissMessagesBySidsFromIM(boolean isSuccess, ZAIMResult result) {
        GetMessagesParams<MessageEntity> params = mGetMessagesParamsMap.get(result.getId());
        if (params == null) {
            return;
        }
        mGetMessagesParamsMap.remove(result.getId());
        LogUtils.i(TAG, "发送IM获取缺失数据" + IMBusinessUtils.getTimeConsume(params.timestamp));
        if (params.callback == null) {
            return;
        }
        // Re-login sync results are handled separately and return here whether or not they
        // succeeded.
        if (handleGetMissMessageBySidCallbackWhenSyncMissMessageDuringIMDisconnect(params, isSuccess, result)) {
            return;
        }
        if (isSuccess) {
            MessageBaseBody messageBaseBody = (MessageBaseBody) result.getBody();
            LogUtils.i(TAG, "从IM获取到的补充消息内容:" + messageBaseBody.content);
            List<MessageEntity> messages = getMissMessagesFromImResultContent(messageBaseBody.content);
            // An empty IM answer still succeeds with whatever came from the cache.
            if (CollectionUtils.isEmpty(messages)) {
                callbackSuccess2MainThread(params.callback, params.cacheMessages);
                LogUtils.e(TAG, "异常，从IM获取到的数据为空，返回缓存消息【End】");
                return;
            }
            // Fetched messages are written to the cache before merging, so later pages can be
            // served locally.
            mMessageCache.saveMessagesIntoCache(messages);
            if (CollectionUtils.isNotEmpty(params.cacheMessages)) {
                List<MessageEntity> messageEntities = new ArrayList<>();
                // Appends each cached message whose sid is not among the fetched ones. When a sid
                // appears in both lists, the fetched copy is the one kept.
                for (MessageEntity messageEntity1 : params.cacheMessages) {
                    boolean isContains = false;
                    for (MessageEntity messageEntity2 : messages) {
                        if (messageEntity2 == null || messageEntity1 == null) {
                            continue;
                        }
                        if (messageEntity2.getSid() == messageEntity1.getSid()) {
                            isContains = true;
                            break;
                        }
                    }
                    if (!isContains) {
                        messageEntities.add(messageEntity1);
                    }
                }
                messages.addAll(messageEntities);
            }
            // The merged list is built from two sources in no particular order, so it is sorted
            // again.
            IMBusinessUtils.sort(messages);
            callbackSuccess2MainThread(params.callback, messages);
        } else {
            // A failed fill is reported as a failure only when nothing came from the cache.
            // Otherwise the cached part is returned as a success.
            if (CollectionUtils.isEmpty(params.cacheMessages)) {
                callbackFail2MainThread(params.callback, result.getCode(), result.getContent());
                LogUtils.e(TAG, "异常，从IM获取到数据失败。" + result.getContent() + "【End】");
            } else {
                callbackSuccess2MainThread(params.callback, params.cacheMessages);
                LogUtils.e(TAG, "异常，从IM获取到数据失败，返回缓存消息。" + result.getContent() + "【End】");
            }
        }
    }

    /**
     * 添加IM消息到缓存
     *
     * @param message
     */
    protected void addIMMessage2Cache(BaseMessage message) {
        if (message == null) {
            return;
        }
        // Keyed by message id, so a result with the same id can find its instruction in
        // onSendInstruction.
        mIMMessagesCacheMap.put(message.getId(), message);
    }

    /**
     * 获取发送的IM消息指令消息通过发送获取lastSid
     *
     * @return 发送的IM消息指令消息
     */
    protected abstract ZAIMMessage getIMMessageInSendIMInstruction2GetLastSid();

    /**
     * 获取发送的IM消息指令消息通过发送sids获取缺失消息
     *
     * @return 发送的IM消息指令消息
     */
    protected abstract ZAIMMessage getIMMessageInSendIMInstruction2GetMissMessagesBySids(long... sids);

    protected abstract ZAIMMessage getIMMessageInSendIMInstruction2UpdateMessage(ChatMessageEntity chatMessage);

    /**
     * 从数据库获取最新的sid
     *
     * @return
     */
    protected abstract long getLastSidFromDB();

    /**
     * Parses the fill instruction's result content into entities. Empty or null output leads to
     * the cache-only result.
     */
    protected abstract List<MessageEntity> getMissMessagesFromImResultContent(String content);

    @Override
    public void release() {
        super.release();
        // Drops main-thread tasks not yet run, including posted update results.
        mHandler.removeCallbacksAndMessages(null);
        mIMMessagesCacheMap.clear();
        mGetMessagesParamsMap.clear();
        mOnUpdateMessageListener = null;
    }

    @Override
    public void onSendChat(boolean isSuccess, ZAIMResult imResult) {
    }

    @Override
    public void onReceiveNotification(IMNotificationEntity notificationEntity) {
    }

    @Override
    public void onReceiveChatMessage(ZAIMMessage chatMessage) {
    }

    /***************************************************IM断开连接期间同步消息***************************************************/

    @Override
    public void onReLogin() {
        LogUtils.i(TAG, "IM重新登录成功，重新同步数据");
        syncMissMessageDuringIMDisconnect();
    }

    /**
     * 同步IM断开连接期间的消息
     */
    private void syncMissMessageDuringIMDisconnect() {
        // Runs the full last-sid flow with the shared sync callback, so its results go to
        // onSyncMessage and not to a page caller.
        getMessagesByLastSid(mSyncMissMessageDuringIMDisconnectCallback);
    }

    private boolean handleGetLastSidCallbackWhenSyncMissMessageDuringIMDisconnect(GetMessagesParams<MessageEntity> params, long sid) {
        // Identity check: only requests started by syncMissMessageDuringIMDisconnect use this
        // callback instance.
        if (params.callback == mSyncMissMessageDuringIMDisconnectCallback) {
            long cacheMaxSid = mMessageCache.getLastSidFromMemory();
            // Nothing is fetched when IM reports no sid or a sid not newer than the newest sid
            // held in memory.
            if (sid <= 0 || sid <= cacheMaxSid) {
                LogUtils.i(TAG, "已是最新消息，无需更新【End】");
                return true;
            }
            // Example: IM sid 130 and cached max 125 give pageSize 5, so sids 126..130 are
            // requested. IM sid 200 and cached max 100 give pageSize 20, so only sids 181..200 are
            // requested.
            int messageCount = (int) (sid - cacheMaxSid);
            params.pageSize = messageCount <= 20 ? messageCount : 20;
            // No cached messages from an earlier step carry into this sync page.
            params.cacheMessages = null;
            fillMessagesByOnePageLastSid(sid, params);
            return true;
        }
        return false;
    }

    private boolean handleGetMissMessageBySidCallbackWhenSyncMissMessageDuringIMDisconnect(GetMessagesParams<MessageEntity> params, boolean isSuccess, ZAIMResult result) {
        if (params.callback == mSyncMissMessageDuringIMDisconnectCallback) {
            // Only a successful, non-empty IM answer reaches the callback. A failed or empty
            // answer still returns true and delivers nothing.
            if (isSuccess) {
                MessageBaseBody messageBaseBody = (MessageBaseBody) result.getBody();
                LogUtils.i(TAG, "从IM获取到的补充消息内容:" + messageBaseBody.content);
                List<MessageEntity> messages = getMissMessagesFromImResultContent(messageBaseBody.content);
                if (CollectionUtils.isNotEmpty(messages)) {
                    mMessageCache.saveMessagesIntoCache(messages);
                    if (CollectionUtils.isNotEmpty(params.cacheMessages)) {
                        // Unlike the normal merge, cached messages are added without removing sids
                        // that were also fetched.
                        messages.addAll(params.cacheMessages);
                    }
                    IMBusinessUtils.sort(messages);
                    callbackSuccess2MainThread(params.callback, messages);
                }
            }
            return true;
        }
        return false;
    }

    private class SyncMissMessageDuringIMDisconnectCallback implements ICallback<List<MessageEntity>> {

        @Override
        public void onSuccess(List<MessageEntity> data) {
            if (mOnUpdateMessageListener != null) {
                // Sync results go to the update listener as pushed messages, not to a page
                // request.
                mOnUpdateMessageListener.onSyncMessage(data);
            }
        }

        @Override
        public void onFail(int code, String desc) {
        }
    }

    /**
     * State of one page request, carried from the last-sid step through the fill step. pageSize
     * may be changed by the re-login path.
     */
    private static class GetMessagesParams<MessageEntity> {
        ICallback<List<MessageEntity>> callback;
        int pageSize;
        long timestamp;
        List<MessageEntity> cacheMessages;

        GetMessagesParams(int pageSize, ICallback<List<MessageEntity>> callback) {
            if (pageSize <= 0) {
                this.pageSize = 20;
            } else {
                this.pageSize = pageSize;
            }
            this.callback = callback;
            timestamp = System.currentTimeMillis();
        }
    }

    @Override
    protected void callbackSuccess2MainThread(ICallback<List<MessageEntity>> callback, List<MessageEntity> messages) {
        // Removes deleted entries from the passed list in place before handing it on, so the list
        // given by the caller or the cache is changed as well.
        if (CollectionUtils.isNotEmpty(messages)) {
            Iterator<MessageEntity> it = messages.iterator();
            while (it.hasNext()) {
                MessageEntity next = it.next();
                // status -1: message was deleted
                if (next != null && next.getStatus() == -1) {
                    it.remove();
                }
            }
        }
        super.callbackSuccess2MainThread(callback, messages);
    }
}
