package com.talreren.meet.message.im.session.list;

import android.os.Handler;
import android.os.Looper;

import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.common.framework.im.listener.OnReceiveMessageListener;
import com.talreren.common.framework.im.manager.IMManager;
import com.talreren.meet.message.ui.entity.MessageItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 会话列表管理：缓存消息页的会话，收到单聊消息时更新对应会话的未读数与最后一条消息，并通知未读总数
 */
public class MessageManager implements OnReceiveMessageListener<ChatMessageEntity> {

    private static volatile MessageManager instance;

    private final List<MessageItem> mSessionsCache = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnUpdateSessionMessageListener mOnUpdateSessionMessageListener;
    private OnUpdateTotalMessagesUnreadCountListener mOnUpdateTotalMessagesUnreadCountListener;

    /**
     * One manager serves the whole app; the caller only names who asks.
     */
    public static MessageManager getInstance(Object caller) {
        if (instance == null) {
            synchronized (MessageManager.class) {
                if (instance == null) {
                    instance = new MessageManager();
                }
            }
        }
        return instance;
    }

    public interface OnUpdateSessionMessageListener {
        void onRefreshSessionList();

        void onUpdateMessage(long objectId, ChatMessageEntity sessionItemMessage);

        void onClearSessionUnreadCount(long myObjectId);
    }

    public interface OnUpdateTotalMessagesUnreadCountListener {
        void onMessagesUnreadCountChange(int totalUnreadCount);

        void onReGetUnreadCountFromServer();
    }

    public void setOnUpdateSessionMessageListener(OnUpdateSessionMessageListener listener) {
        mOnUpdateSessionMessageListener = listener;
    }

    public void setOnUpdateTotalMessagesUnreadCountListener(OnUpdateTotalMessagesUnreadCountListener listener) {
        mOnUpdateTotalMessagesUnreadCountListener = listener;
    }

    /**
     * 订阅所有单聊消息
     */
    public void onStart() {
        IMManager.getInstance().registerReceiveTotalP2PMessageListener(this);
    }

    public void onEnd() {
        IMManager.getInstance().unregisterReceiveTotalP2PMessageListener(this);
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        synchronized (mSessionsCache) {
            mSessionsCache.clear();
        }
        mOnUpdateSessionMessageListener = null;
        mOnUpdateTotalMessagesUnreadCountListener = null;
    }

    public void setSessionsCache(List<MessageItem> sessions) {
        synchronized (mSessionsCache) {
            mSessionsCache.clear();
            if (sessions != null) {
                mSessionsCache.addAll(sessions);
            }
        }
        notifyTotalUnreadCount();
    }

    public void addSessionsCache(List<MessageItem> sessions) {
        if (sessions == null) {
            return;
        }
        synchronized (mSessionsCache) {
            mSessionsCache.addAll(sessions);
        }
        notifyTotalUnreadCount();
    }

    /**
     * 收到单聊消息（IM线程）：已有的会话未读数加一并更新最后一条消息，未知会话则刷新会话列表
     */
    @Override
    public void onReceiveChatMessage(ChatMessageEntity message) {
        if (message == null) {
            return;
        }
        final long objectId = message.uid;
        mHandler.post(() -> {
            MessageItem item = findSession(objectId);
            if (item == null) {
                if (mOnUpdateSessionMessageListener != null) {
                    mOnUpdateSessionMessageListener.onRefreshSessionList();
                }
                return;
            }
            item.unreadCount++;
            message.unread = item.unreadCount;
            if (mOnUpdateSessionMessageListener != null) {
                mOnUpdateSessionMessageListener.onUpdateMessage(objectId, message);
            }
            notifyTotalUnreadCount();
        });
    }

    /**
     * 自己发出的最后一条消息显示到会话上
     */
    public void onUpdateSessionLastMessage(long sessionId, ChatMessageEntity message) {
        if (message == null) {
            return;
        }
        MessageItem item = findSession(sessionId);
        if (item == null) {
            if (mOnUpdateSessionMessageListener != null) {
                mOnUpdateSessionMessageListener.onRefreshSessionList();
            }
            return;
        }
        message.unread = item.unreadCount;
        if (mOnUpdateSessionMessageListener != null) {
            mOnUpdateSessionMessageListener.onUpdateMessage(sessionId, message);
        }
    }

    /**
     * 会话已读：清掉未读数
     */
    public void updateMessageReadState(long sessionId) {
        MessageItem item = findSession(sessionId);
        if (item != null) {
            item.unreadCount = 0;
        }
        if (mOnUpdateSessionMessageListener != null) {
            mOnUpdateSessionMessageListener.onClearSessionUnreadCount(sessionId);
        }
        notifyTotalUnreadCount();
    }

    public void deleteSession(long sessionId) {
        synchronized (mSessionsCache) {
            Iterator<MessageItem> it = mSessionsCache.iterator();
            while (it.hasNext()) {
                if (it.next().objectId == sessionId) {
                    it.remove();
                }
            }
        }
        if (mOnUpdateSessionMessageListener != null) {
            mOnUpdateSessionMessageListener.onRefreshSessionList();
        }
        notifyTotalUnreadCount();
    }

    private MessageItem findSession(long objectId) {
        synchronized (mSessionsCache) {
            for (MessageItem item : mSessionsCache) {
                if (item.objectId == objectId) {
                    return item;
                }
            }
        }
        return null;
    }

    private void notifyTotalUnreadCount() {
        int total = 0;
        synchronized (mSessionsCache) {
            for (MessageItem item : mSessionsCache) {
                total += item.unreadCount;
            }
        }
        if (mOnUpdateTotalMessagesUnreadCountListener != null) {
            mOnUpdateTotalMessagesUnreadCountListener.onMessagesUnreadCountChange(total);
        }
    }
}
