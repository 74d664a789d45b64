/*
 * Drives a one-to-one chat screen. The peer's user id (mSessionId) is used both as the session key
 * and to tell who sent each message. Chat info and video meeting info come from the network
 * through lifecycle-bound calls. Message pages come from the P2P session manager, and session
 * events arrive through the listener installed by setListener; both paths convert IM entities to
 * ChatEntity and feed the model. The model is the shared state: messages, chat info, the countdown
 * flag, and an email-status string that moves from "None" to "SelfMsg" or "OtherMsg" and then to
 * "MutualMsg". release stops any countdown this presenter left running.
 */
package com.talreren.meet.message.ui.chat.p2p.presenter;

import android.text.TextUtils;

import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.util.CollectionUtils;
import com.talreren.base.util.ToastUtils;
import com.talreren.business.account.AccountManager;
import com.talreren.common.application.BaseApplication;
import com.talreren.common.framework.im.callback.ICallback;
import com.talreren.common.framework.im.callback.OnSendMessageCallback;
import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.common.framework.network.ZANetworkCallback;
import com.talreren.common.framework.network.ZAResponse;
import com.talreren.common.framework.use_case.UseCase;
import com.talreren.common.framework.use_case.UseCaseUtil;
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter;
import com.talreren.common.utils.JSONUtils;
import com.talreren.im.utils.JsonUtils;
import com.talreren.meet.message.R;
import com.talreren.meet.message.im.IMDataTransformUtils;
import com.talreren.meet.message.im.db.dao.SessionDao;
import com.talreren.meet.message.im.db.session.P2PSessionListDBHelper;
import com.talreren.meet.message.im.session.chat.AChatSessionManager;
import com.talreren.meet.message.im.session.chat.P2PSessionManager;
import com.talreren.meet.message.im.session.instruction.SimpleErrorEntity;
import com.talreren.meet.message.im.session.list.MessageManager;
import com.talreren.meet.message.im.session.listener.P2PSessionListener;
import com.talreren.meet.message.ui.chat.base.BaseChatPresenter;
import com.talreren.meet.message.ui.chat.base.IBaseChatContract;
import com.talreren.meet.message.ui.chat.entity.ChatEntity;
import com.talreren.meet.message.ui.chat.entity.ChatInfoEntity;
import com.talreren.meet.message.ui.chat.p2p.api.P2PChatService;
import com.talreren.meet.message.ui.chat.p2p.contract.IP2PChatContract;
import com.talreren.meet.message.ui.chat.p2p.model.P2PChatModel;
import com.talreren.meet.message.ui.chat.qa.cache.QAGameCache;
import com.talreren.meet.message.ui.manager.MessageCountDownManager;
import com.talreren.meet.message.ui.video.api.VideoChatService;
import com.talreren.meet.message.ui.video.entity.VideoChatInfoEntity;
import com.talreren.network.ZANetwork;

import java.util.ArrayList;
import java.util.List;

/**
 * The Long type argument is the type of mSessionId. The code compares mSessionId with each
 * message's uid and receiverId, so it must be the peer's member id.
 */
public class P2PChatPresenter extends BaseChatPresenter<Long> implements IP2PChatContract.IPresenter {

    /**
     * Same model object as super.iModel, narrowed to the P2P contract so that chat info, countdown
     * and email-status calls are available.
     */
    private IP2PChatContract.IModel iModel;
    private IP2PChatContract.IView iView;

    private P2PChatService mP2PChatService;

    /**
     * Same object as mChatSessionManager, cast once here so listener and paging code can call
     * P2P-only methods.
     */
    private P2PSessionManager mP2PSessionManager;

    public P2PChatPresenter(IP2PChatContract.IView iView, long objectId, int relationType) {
        super(iView, objectId, relationType);

        this.iView = iView;
        // The cast expects super.iModel to hold the P2PChatModel that getModel returns; any other
        // model type would throw ClassCastException here.
        this.iModel = (IP2PChatContract.IModel) super.iModel;
        mP2PChatService = ZANetwork.getService(P2PChatService.class);
        mP2PSessionManager = (P2PSessionManager) mChatSessionManager;
        setListener();
    }

    @Override
    protected IBaseChatContract.IModel getModel() {
        return new P2PChatModel();
    }

    @Override
    protected AChatSessionManager<Long, ChatMessageEntity> getChatSessionManager() {
        // Builds the manager from mSessionId, so that field must already hold the peer id whenever
        // this factory is called.
        return new P2PSessionManager(mSessionId);
    }

    @Override
    public void requestChatInfo() {
        // The network call is tied to the view's lifecycle provider. On success, chat info is
        // stored in the model before the view is refreshed, so getters such as getRemainTime read
        // the new data.
        ZANetwork.with(iView.getLifecycleProvider())
                .api(mP2PChatService.getChatInfo(mSessionId))
                .callback(new ZANetworkCallback<ZAResponse<ChatInfoEntity>>() {
                    @Override
                    public void onBusinessSuccess(ZAResponse<ChatInfoEntity> response) {
                        iModel.setChatInfo(response.data);
                        iView.updateChatInfo(response.data);
                        // The countdown runs only for relation2 chats with positive remaining
                        // time. The model flag keeps a refresh from starting it twice: remainTime
                        // 30 with the flag off starts it and sets the flag; a later call with
                        // remainTime 20 leaves it running. A null or zero time stops it and
                        // reports expiry. A chat that is not relation2 stops it silently.
                        if (response.data.isRelation2()) {
                            if (response.data.getRemainTime() != null && response.data.getRemainTime() > 0) {
                                if (!iModel.isCountDown()) {
                                    MessageCountDownManager.start();
                                }
                                iModel.setCountDown(true);
                            } else {
                                if (iModel.isCountDown()) {
                                    iModel.setCountDown(false);
                                    MessageCountDownManager.stop();
                                }
                                iView.matchExpiry();
                            }
                        } else {
                            if (iModel.isCountDown()) {
                                iModel.setCountDown(false);
                                MessageCountDownManager.stop();
                            }
                        }
                    }
                });
    }

    @Override
    public void requestVideoChatInfo() {
        // The empty onError replaces the callback's default error handling, so a failed fetch
        // leaves the view as it was.
        ZANetwork.with(iView.getLifecycleProvider())
                .api(ZANetwork.getService(VideoChatService.class).getVideoMeetingInfo(mSessionId))
                .callback(new ZANetworkCallback<ZAResponse<VideoChatInfoEntity>>() {
                    @Override
                    public void onBusinessSuccess(ZAResponse<VideoChatInfoEntity> response) {
                        iView.updateVideoChatInfo(response.data);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    @Override
    public void inviteVideoChat(int startDay, int hour, int minute) {
        // Remaps the picked day before sending. 0, 1 or any negative value becomes 0, 2 becomes 1,
        // and 3 or more is sent unchanged. For example, 2 is sent as 1 and 3 stays 3.
        if (startDay <= 1) {
            startDay = 0;
        } else if (startDay == 2) {
            startDay = 1;
        }
        // Copied into an effectively final local because startDay is reassigned above and the
        // anonymous callbacks need to capture it.
        int finalStartDay = startDay;
        ZANetwork.with(iView.getLifecycleProvider())
                .api(ZANetwork.getService(VideoChatService.class).videoMeetingInvite(startDay, hour, minute, mSessionId))
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    @Override
                    public void onBusinessSuccess(ZAResponse<ZAResponse.Data> response) {
                        // On success the report records extInt3 = 1 and the sent day, hour and
                        // minute as "day,hour,minute". For example, finalStartDay 1 at 20:30 gives
                        // "1,20,30".
                        iView.inviteVideoChatSuccess();
                        // 统计：发起语音/视频约会速配邀请数量
                        UnifiedStatisticsReporter.createReport()
                                .setResourceKey("meet_mail_videodating")
                                .setAccessPoint(4)
                                .setExtInt3(1)
                                .setExtString3(finalStartDay + "," + hour + "," + minute)
                                .cacheData();
                    }

                    @Override
                    public void onBusinessError(String errorCode, String errorMessage) {
                        // Base error handling runs first. The report then records extInt3 = 0 with
                        // the same "day,hour,minute" string, so successes and failures can be
                        // counted separately.
                        super.onBusinessError(errorCode, errorMessage);
                        // 统计：发起语音/视频约会速配邀请数量
                        UnifiedStatisticsReporter.createReport()
                                .setResourceKey("meet_mail_videodating")
                                .setAccessPoint(4)
                                .setExtInt3(0)
                                .setExtString3(finalStartDay + "," + hour + "," + minute)
                                .cacheData();
                    }
                });
    }

    @Override
    protected void setListener() {
        mP2PSessionManager.setUpdateMessageListener(new P2PSessionListener() {
            @Override
            public void haveRead(long sId) {
                // Stores the peer's read position and redraws the list so read markers reflect it.
                iModel.updateLastReadId(sId);
                iView.notifyDataSetChanged();
            }

            @Override
            public void relationshipChange(int type) {
                // Any relationship change refetches chat info. That refetch also starts or stops
                // the countdown to match the new relation.
                requestChatInfo();
            }

            @Override
            public void relationshipBeRemoved() {
                iView.relationshipBeRemoved();
            }

            @Override
            public void updateMessage(ChatMessageEntity message) {
                // The converter may return null, and such messages are skipped without touching
                // the model.
                ChatEntity e = IMDataTransformUtils.transformP2PData(message);
                if (e != null) {
                    iModel.updateMessage(e);
                    iView.notifyDataSetChanged();
                }
            }

            @Override
            public void updateMessageWithResult(ChatMessageEntity message, Boolean result, String errorString) {
                if (message != null) {
                    final ChatEntity entity = iModel.getMessageById(message.id);
                    // Only messages with mailType 6 (the QA game messages that checkForGame and
                    // autoJump2AnswerQA work with) are handled. Results for any other type are
                    // ignored.
                    if (entity.mailType == 6) {
                        if (result) {
                            entity.ansStatus = 0;

                            // The session manager keeps its own entity for this id. Its content is
                            // overwritten with the UI entity's content so that the database write
                            // below stores the current text.
                            ChatMessageEntity messageEntity = mP2PSessionManager.getMessagesById(message.id);
                            messageEntity.content = entity.content;

                            // The database update is handed to UseCaseUtil instead of being
                            // written inline here, and the broadcast below tells other listeners
                            // that the game data changed.
                            UseCaseUtil.with().exe(new UseCase<Object>() {
                                @Override
                                public Object exe() {
                                    mP2PSessionManager.updateMessageInDB(messageEntity);
                                    return null;
                                }
                            }).callback();
                            BroadcastUtil.sendBroadcast(BaseApplication.getContext(), "qa_game_update");
                            // Answering counts as my message: "None" becomes "SelfMsg", "OtherMsg"
                            // becomes "MutualMsg", "SelfMsg" stays, and "MutualMsg" is never
                            // changed.
                            if (!"MutualMsg".equals(iModel.getEmailStatus())) {
                                if ("None".equals(iModel.getEmailStatus())) {
                                    iModel.setEmailStatus("SelfMsg");
                                } else if ("OtherMsg".equals(iModel.getEmailStatus())) {
                                    iModel.setEmailStatus("MutualMsg");
                                }
                            }
                        } else {
                            // A failed answer is marked with ansStatus 2. The error string is
                            // first read as JSON carrying an error message; if parsing throws or
                            // gives an empty message, the raw string is used. For example,
                            // "timeout" fails to parse, so "timeout" is shown. Nothing is shown
                            // when both are empty.
                            entity.ansStatus = 2;
                            String msg = "";
                            try {
                                SimpleErrorEntity error = JsonUtils.fromJson(errorString, SimpleErrorEntity.class);
                                msg = error.getErrorMsg();
                            } catch (Exception ignored) {
                            }
                            if (TextUtils.isEmpty(msg)) {
                                msg = errorString;
                            }
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtils.toast(iView.getContext(), msg);
                            }
                        }
                        iView.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onReceiveMessage(ChatMessageEntity item) {
                if (item == null) {
                    return;
                }
                ChatEntity entity = IMDataTransformUtils.transformP2PData(item);
                iModel.addMessage(entity);
                // An incoming message counts as the peer's: "None" becomes "OtherMsg", "SelfMsg"
                // becomes "MutualMsg", and the other states stay as they are.
                if (!"MutualMsg".equals(iModel.getEmailStatus())) {
                    if ("None".equals(iModel.getEmailStatus())) {
                        iModel.setEmailStatus("OtherMsg");
                    } else if ("SelfMsg".equals(iModel.getEmailStatus())) {
                        iModel.setEmailStatus("MutualMsg");
                    }
                }

                iView.notifyDataSetChanged();
                iView.scroll2Bottom();
                // The message is on screen, so the session is marked read right away.
                updateMessageReadState();
                // The extra field is read as JSON. Only a positive "type" value is passed to the
                // view; a missing, zero or negative value is ignored.
                if (!TextUtils.isEmpty(entity.extra)) {
                    int type = JSONUtils.optInt(entity.extra, "type");
                    if (type > 0) {
                        iView.updateNotificationSubType(type);
                    }

                }
            }

            @Override
            public void onSyncMessage(List<ChatMessageEntity> sessionMessages) {
                if (CollectionUtils.isEmpty(sessionMessages)) {
                    return;
                }
                List<ChatEntity> entities = new ArrayList<>();
                for (int i = 0; i < sessionMessages.size(); i++) {
                    entities.add(IMDataTransformUtils.transformP2PData(sessionMessages.get(i)));
                }

                // A batch whose first entry has sid 1 or lower is treated as reaching the start of
                // history, so paging stops.
                if (sessionMessages.get(0).sid <= 1L) {
                    iView.setNotMoreMessage(true);
                }
                // The flag passed with the batch is true only when it holds 20 or more entries.
                iModel.addMessages2Bottom(entities, sessionMessages.size() >= 20);
                if (!"MutualMsg".equals(iModel.getEmailStatus())) {
                    String emailStatus = "None";
                    for (int j = 0; j < sessionMessages.size(); j++) {
                        if (sessionMessages.get(j).receiverId == mSessionId) {
                            if ("None".equals(emailStatus) || "SelfMsg".equals(emailStatus)) {
                                emailStatus = "SelfMsg";
                            } else {
                                emailStatus = "MutualMsg";
                                break;
                            }
                        } else if (sessionMessages.get(j).uid == mSessionId) {
                            if ("None".equals(emailStatus) || "OtherMsg".equals(emailStatus)) {
                                emailStatus = "OtherMsg";
                            } else {
                                emailStatus = "MutualMsg";
                                break;
                            }
                        }
                    }
                    iModel.setEmailStatus(emailStatus);
                }
                iView.notifyDataSetChanged();
                iView.scroll2Bottom();
            }
        });
    }

    /**
     * Opens the answer screen only when the cache asks for an automatic jump for this peer and the
     * newest loaded message is a mailType 6 message.
     */
    private void checkForGame() {
        if (QAGameCache.getCache().isAutoJump(mSessionId)) {
            if (iModel.getSize() > 0 && iModel.getData().get(iModel.getSize() - 1).mailType == 6) {
                iView.autoJump2AnswerQA(iModel.getData().get(iModel.getSize() - 1));
            }
        }
    }

    @Override
    public void requestData() {
        long sid = iModel.getLastSid();
        // A last sid of 0 with an empty model means there is nothing to page. Loading is finished
        // at once and paging is disabled without contacting the session manager.
        if (sid == 0 && iModel.getSize() == 0) {
            iView.requestDataComplete();
            iView.setNotMoreMessage(true);
            return;
        }
        mP2PSessionManager.getMessagesByLastSid(sid, new ICallback<List<ChatMessageEntity>>() {
            @Override
            public void onSuccess(List<ChatMessageEntity> chatMessageEntities) {
                iView.requestDataComplete();
                if (CollectionUtils.isNotEmpty(chatMessageEntities)) {
                    // The visible position is read before new entries are added. It is then offset
                    // by the count of loaded entries plus one; for example, position 3 with 20
                    // loaded scrolls to 24. A last sid of -1 instead jumps to the bottom with no
                    // animation.
                    int position = iView.getLastVisibleMessagePosition();
                    List<ChatEntity> list = new ArrayList<>();

                    for (int i = 0; i < chatMessageEntities.size(); i++) {
                        list.add(IMDataTransformUtils.transformP2PData(chatMessageEntities.get(i)));
                    }
                    iModel.addMessages(list);
                    iView.notifyDataSetChanged();
                    if (sid == -1) {
                        iView.scroll2BottomWithoutAnimation();
                    } else if (position > 0) {
                        iView.scroll2Position(position + chatMessageEntities.size() + 1);
                    }
                    if (chatMessageEntities.get(0).sid <= 1L) {
                        iView.setNotMoreMessage(true);
                    }
                    // Same scan as in onSyncMessage, with one addition: a mailType 6 message whose
                    // content contains my member id counts as mine, and one containing the peer id
                    // counts as the peer's. Both content checks and the sender check can apply to
                    // the same message, so one game message that names both users already yields
                    // "MutualMsg".
                    if (!"MutualMsg".equals(iModel.getEmailStatus())) {
                        String emailStatus = "None";
                        for (int j = 0; j < chatMessageEntities.size(); j++) {
                            if (chatMessageEntities.get(j).mailType == 6) {
                                if (chatMessageEntities.get(j).content.contains(String.valueOf(AccountManager.getInstance().getMemberID()))) {
                                    if ("None".equals(emailStatus) || "SelfMsg".equals(emailStatus)) {
                                        emailStatus = "SelfMsg";
                                    } else {
                                        emailStatus = "MutualMsg";
                                        break;
                                    }
                                }
                                if (chatMessageEntities.get(j).content.contains(String.valueOf(mSessionId))) {
                                    if ("None".equals(emailStatus) || "OtherMsg".equals(emailStatus)) {
                                        emailStatus = "OtherMsg";
                                    } else {
                                        emailStatus = "MutualMsg";
                                        break;
                                    }
                                }
                            }
                            if (chatMessageEntities.get(j).receiverId == mSessionId) {
                                if ("None".equals(emailStatus) || "SelfMsg".equals(emailStatus)) {
                                    emailStatus = "SelfMsg";
                                } else {
                                    emailStatus = "MutualMsg";
                                    break;
                                }
                            } else if (chatMessageEntities.get(j).uid == mSessionId) {
                                if ("None".equals(emailStatus) || "OtherMsg".equals(emailStatus)) {
                                    emailStatus = "OtherMsg";
                                } else {
                                    emailStatus = "MutualMsg";
                                    break;
                                }
                            }
                        }
                        iModel.setEmailStatus(emailStatus);
                    }
                } else {
                    // An empty page resets the status to "None" and stops further paging.
                    iModel.setEmailStatus("None");
                    iView.setNotMoreMessage(true);
                }
                // Runs after both the empty and the non-empty branch, so the auto-jump check
                // always sees the model after this page.
                checkForGame();
            }

            @Override
            public void onFail(int code, String msg) {
                // The view and its context are checked before use because this callback can arrive
                // after the screen is gone. requestDataComplete still runs when the context is
                // null.
                if (iView != null) {
                    if (iView.getContext() != null) {
                        iView.showToast(iView.getContext().getString(R.string.no_network_connected));
                    }
                    iView.requestDataComplete();
                }
            }
        });
    }

    @Override
    public void updateMessageReadState() {
        // Marks every message in this peer's session as read through the shared message manager.
        MessageManager.getInstance(iView).updateMessageReadState(mSessionId);
    }

    /**
     * Deletes the session from both the session-list database helper and the session DAO, so it
     * disappears from both stores.
     */
    public void deleteMessageHistory() {
        new P2PSessionListDBHelper().deleteSession(mSessionId);
        new SessionDao().deleteSession(mSessionId);
    }

    @Override
    protected void createMessageWhenSendMessage(ChatEntity message) {
        // Every outgoing message is addressed to the peer. This is also the receiverId that the
        // email-status scans treat as my message.
        message.receiverId = mSessionId;
    }

    @Override
    protected void sendUpdateIMInstruction(ChatMessageEntity message) {
        mP2PSessionManager.updateIMMessageBySid(message);
    }

    @Override
    protected void sendIMMessage(final ChatEntity message) {
        // hasSentMessageSuccess is set before the null check, so a success with a null item still
        // lets updateSessionLastMessage run.
        mP2PSessionManager.sendMessage(message, new OnSendMessageCallback<ChatMessageEntity>() {
            @Override
            public void onSuccess(ChatMessageEntity item) {
                hasSentMessageSuccess = true;
                if (item == null) {
                    return;
                }
                // A sent message counts as mine: "None" becomes "SelfMsg" and "OtherMsg" becomes
                // "MutualMsg".
                if (!"MutualMsg".equals(iModel.getEmailStatus())) {
                    if ("None".equals(iModel.getEmailStatus())) {
                        iModel.setEmailStatus("SelfMsg");
                    } else if ("OtherMsg".equals(iModel.getEmailStatus())) {
                        iModel.setEmailStatus("MutualMsg");
                    }
                }
                iView.notifyDataSetChanged();
                iView.scroll2Bottom();

                // For a game message, a model entry with sendState 0 and ansStatus 0 opens the
                // answer screen. Otherwise it is answered directly with my stored answer, looked
                // up in the qaEntity answers map by my member id.
                if (item.mailType == 6) {
                    final ChatEntity newItem = iModel.getMessageById(item.id);
                    if (newItem.sendState == 0 && newItem.ansStatus == 0) {
                        // 进行游戏跳转
                        iView.autoJump2AnswerQA(item);
                    } else {
                        // 否则直接进行Answer
                        answerQAGameMessage(newItem,
                                newItem.qaEntity
                                        .getAnswers()
                                        .get(AccountManager.getInstance().getMemberID()));
                    }
                }
            }

            @Override
            public void onFail(ChatMessageEntity item, int errorCode, String errorMsg) {
                if (item == null) {
                    return;
                }
                // The error text is stored on the outgoing ChatEntity passed to sendIMMessage, not
                // on the returned item. Only game messages also show a toast.
                message.error = errorMsg;
                if (item.mailType == 6) {
                    ToastUtils.toast(iView.getContext(), errorMsg);
                }
                iView.notifyDataSetChanged();
                iView.scroll2Bottom();
            }
        });
    }

    @Override
    protected void updateSessionLastMessage() {
        // Updates the session list's last message only when a send succeeded during this
        // presenter's life and the newest model entry is mine. This keeps it from overwriting the
        // list with a peer message or a message that was never sent.
        if (!hasSentMessageSuccess) {
            return;
        }
        ChatEntity messageEntity = iModel.getLastMessage();
        if (messageEntity == null || !messageEntity.isFromMyself()) {
            return;
        }
        MessageManager.getInstance(iView)
                .onUpdateSessionLastMessage(
                        mSessionId, IMDataTransformUtils.transformP2PData(messageEntity));
    }

    /**
     * This and the getters below return 0, "" or false while chat info is not loaded or the field
     * is null.
     */
    public long getRelationId() {
        ChatInfoEntity chatInfoEntity = iModel.getChatInfo();
        return chatInfoEntity != null && chatInfoEntity.getRelationId() != null
                ? chatInfoEntity.getRelationId() : 0L;
    }

    public long getObjectId() {
        ChatInfoEntity chatInfoEntity = iModel.getChatInfo();
        // mSessionId is returned only after chat info has loaded; before that this returns 0 even
        // though the id is known.
        return chatInfoEntity != null && mSessionId != null
                ? mSessionId : 0L;
    }

    public String getObjectAvatar() {
        ChatInfoEntity chatInfoEntity = iModel.getChatInfo();
        return chatInfoEntity != null && chatInfoEntity.getObjectAvatar() != null
                ? chatInfoEntity.getObjectAvatar() : "";
    }

    public long getEndTime() {
        ChatInfoEntity chatInfoEntity = iModel.getChatInfo();
        return chatInfoEntity != null && chatInfoEntity.getEndTime() != null
                ? chatInfoEntity.getEndTime() : 0L;
    }

    public long getRemainTime() {
        ChatInfoEntity chatInfoEntity = iModel.getChatInfo();
        return chatInfoEntity != null && chatInfoEntity.getRemainTime() != null
                ? chatInfoEntity.getRemainTime() : 0L;
    }

    public boolean getIsRelation2() {
        ChatInfoEntity chatInfoEntity = iModel.getChatInfo();
        return chatInfoEntity != null ? chatInfoEntity.isRelation2() : false;
    }

    /**
     * 是否是我第一次发消息
     *
     * @return 是否是我第一次发消息
     */
    public boolean isMyFirstSend() {
        return "OtherMsg".equals(iModel.getEmailStatus())
                || "None".equals(iModel.getEmailStatus());
    }

    public void release() {
        // Stops the countdown only when the model flag says one is running. The flag itself is
        // left unchanged.
        if (iModel != null && iModel.isCountDown()) {
            MessageCountDownManager.stop();
        }
    }
}
