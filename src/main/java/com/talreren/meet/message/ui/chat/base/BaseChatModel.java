/*
 * Keeps the in-memory list of chat rows for one conversation and blanks the shown time of any row
 * sent less than 15 minutes after the row before it. Newer messages are appended at the tail by
 * addMessage and addMessages2Bottom, and older pages are inserted at the head by addMessages. Each
 * insert then runs a time pass over only the rows it just added, and head inserts also check the
 * row that used to be first.
 */
package com.talreren.meet.message.ui.chat.base;

import com.talreren.base.util.CollectionUtils;
import com.talreren.base.util.ZAArray;
import com.talreren.meet.message.ui.chat.entity.ChatEntity;

import java.util.List;

public class BaseChatModel implements IBaseChatContract.IModel {

    /**
     * 15 minutes in milliseconds, 900000; when a row is closer than this to its predecessor, its
     * sendTime becomes a single space.
     */
    private final static long TIME_INTERVAL = 15 * 60 * 1000;

    protected ZAArray<ChatEntity> data;

    public BaseChatModel() {
        data = new ZAArray<>();
    }

    @Override
    public ZAArray<ChatEntity> getData() {
        return data;
    }

    @Override
    public void addMessages2Bottom(List<ChatEntity> chatEntities, boolean isFirstPage) {
        // A first page replaces the whole list; any later page is appended after the rows already
        // held.
        if (isFirstPage) {
            data.clear();
        }
        if (CollectionUtils.isNotEmpty(chatEntities)) {
            data.addAll(chatEntities);
            // Runs after addAll, so the new rows already sit at the tail where handleDate expects
            // them.
            handleDate(chatEntities);
        }
    }

    @Override
    public void addMessages(List<ChatEntity> chatEntities) {
        if (CollectionUtils.isNotEmpty(chatEntities)) {
            data.addAll(0, chatEntities);
            handleDateFromHead(chatEntities);
        }
    }

    @Override
    public void addMessage(ChatEntity chatEntity) {
        data.add(chatEntity);
        handleDate(chatEntity);
    }

    @Override
    public void updateMessage(ChatEntity chatEntity) {
        if (chatEntity == null || chatEntity.id == null) {
            return;
        }
        for (ChatEntity item : data) {
            // Every row with a matching id is updated, not just the first one.
            if (chatEntity.id.equals(item.id)) {
                item.update(chatEntity);
            }
        }
    }

    @Override
    public long getLastSid() {
        // Returns one below the head row's sid, e.g. 99 when the head has sid 100, and -1 when the
        // list is empty.
        if (CollectionUtils.isEmpty(data)) {
            return -1L;
        }
        return data.get(0).sid - 1;
    }

    @Override
    public int getSize() {
        return CollectionUtils.getSize(data);
    }

    @Override
    public ChatEntity getLastMessage() {
        ChatEntity chatEntity = null;
        if (CollectionUtils.isNotEmpty(data)) {
            try {
                chatEntity = data.get(data.size() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return chatEntity;
    }

    @Override
    public boolean isEmpty() {
        return CollectionUtils.isEmpty(data);
    }

    private void handleDate(List<ChatEntity> chatEntities) {
        // Walks only the appended tail, from last to first. With 3 rows appended to 2, size is 5
        // and i runs 4, 3, 2, each compared with its predecessor; index 0 is skipped because it
        // has no predecessor.
        for (int i = data.size() - 1; i > data.size() - chatEntities.size() - 1; i--) {
            if (i < 1 || data.size() < 1) {
                continue;
            }
            if (data.get(i) != null && data.get(i - 1) != null) {
                if (data.get(i).timestamp - data.get(i - 1).timestamp < TIME_INTERVAL) {
                    data.get(i).sendTime = " ";
                }
            }
        }
    }

    private void handleDateFromHead(List<ChatEntity> chatEntities) {
        // Covers the n prepended rows plus index n, the former head, so the new boundary is
        // checked too. With 3 rows prepended to 2, i runs 3, 2, 1; when the list was empty, index
        // n equals the size and is skipped.
        for (int i = chatEntities.size(); i > 0; i--) {
            if (i < 1 || i >= data.size()) {
                continue;
            }
            if (data.get(i) != null && data.get(i - 1) != null) {
                if (data.get(i).timestamp - data.get(i - 1).timestamp < BaseChatModel.TIME_INTERVAL) {
                    data.get(i).sendTime = " ";
                }
            }
        }
    }

    private void handleDate(ChatEntity chatEntity) {
        // Expects chatEntity to already be the tail, because addMessage appends it first, and
        // compares it with the row just before.
        if (data.size() <= 1) {
            return;
        }
        ChatEntity prePreEntity = data.get(data.size() - 2);
        if (chatEntity.timestamp - prePreEntity.timestamp < TIME_INTERVAL) {
            chatEntity.sendTime = " ";
        }

    }

    @Override
    public void handleDateByRecent(long timestamp) {
        if (data.size() <= 1) {
            return;
        }
        // Compares the given timestamp with the second-to-last row and, when it is closer than the
        // interval, blanks the last row's time.
        ChatEntity prePreEntity = data.get(data.size() - 2);
        ChatEntity preEntity = data.get(data.size() - 1);
        if (timestamp - prePreEntity.timestamp < TIME_INTERVAL) {
            preEntity.sendTime = " ";
        }
    }

    @Override
    public ChatEntity getMessageById(String messageId) {
        // Returns the first row whose id matches, or null for a null id or an empty list.
        if (CollectionUtils.isNotEmpty(data)) {
            if (messageId != null) {
                for (ChatEntity message : data) {
                    if (messageId.equals(message.id)) {
                        return message;
                    }
                }
            }
        }
        return null;
    }
}
