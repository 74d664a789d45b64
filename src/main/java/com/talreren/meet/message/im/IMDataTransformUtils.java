/*
 * Converts chat messages between the UI ChatEntity and the IM framework ChatMessageEntity by
 * copying fields one by one. The ChatMessageEntity-to-ChatEntity direction also parses the JSON
 * content into a typed object chosen by mailType, so the UI gets image, expression or Q&A data
 * ready to use. A third method turns a message into the short text shown for it, replacing
 * non-text types with a bracketed label. All three return null for null input.
 */
package com.talreren.meet.message.im;

import android.text.TextUtils;

import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.common.framework.im.entity.chat.qa.QAEntity;
import com.talreren.im.utils.JsonUtils;
import com.talreren.meet.message.ui.chat.entity.ChatEntity;
import com.talreren.meet.message.ui.chat.widget.expression.ExpressionEntity;
import com.talreren.meet.message.ui.chat.widget.image.ChatImageContentEntity;

public class IMDataTransformUtils {

    /**
     * Private constructor: only the static methods are meant to be used.
     */
    private IMDataTransformUtils() {
    }

    /**
     * Copies only plain fields; the parsed image, expression and Q&A objects a ChatEntity may hold
     * are not copied, since content keeps their JSON and the reverse method rebuilds them from it.
     */
    public static ChatMessageEntity transformP2PData(ChatEntity chatEntity) {
        if (chatEntity == null) {
            return null;
        }
        ChatMessageEntity entity = new ChatMessageEntity();
        entity.sid = chatEntity.sid;
        entity.lastReadSid = chatEntity.lastReadSid;
        entity.content = chatEntity.content;
        entity.uid = chatEntity.uid;
        entity.usid = chatEntity.usid;
        entity.receiverId = chatEntity.receiverId;
        entity.mailType = chatEntity.mailType;
        entity.timestamp = chatEntity.timestamp;
        entity.sendState = chatEntity.sendState;
        entity.status = chatEntity.status;
        entity.id = chatEntity.id;
        entity.mailId = chatEntity.mailId;
        entity.extra = chatEntity.extra;
        entity.id = chatEntity.id;
        entity.platform = chatEntity.platform;
        entity.sendType = chatEntity.sendType;
        entity.group = chatEntity.group;
        entity.unread = chatEntity.unread;
        entity.visible = chatEntity.visible;
        entity.avatar = chatEntity.avatar;
        entity.nickname = chatEntity.nickname;
        entity.error = chatEntity.error;
        return entity;
    }

    public static ChatEntity transformP2PData(ChatMessageEntity chatMessageEntity) {
        if (chatMessageEntity == null) {
            return null;
        }
        ChatEntity entity = new ChatEntity();
        entity.sid = chatMessageEntity.sid;
        entity.lastReadSid = chatMessageEntity.lastReadSid;
        entity.content = chatMessageEntity.content;
        // Parsing is skipped for null or empty content, leaving the typed fields unset.
        if (!TextUtils.isEmpty(entity.content)) {
            // 3：图片，4：表情，6：问答
            switch (chatMessageEntity.mailType) {
                case 3:
                    // When fromJson returns null, the field keeps its default.
                    ChatImageContentEntity contentEntity = JsonUtils.fromJson(entity.content, ChatImageContentEntity.class);
                    if (contentEntity != null) {
                        entity.mChatImageContentEntity = contentEntity;
                    }
                    break;
                case 4:
                    ExpressionEntity expressionEntity = JsonUtils.fromJson(entity.content, ExpressionEntity.class);
                    if (expressionEntity != null) {
                        entity.mExpressionEntity = expressionEntity;
                    }
                    break;
                case 6:
                    // Unlike the two cases above, the result is assigned directly, so qaEntity may
                    // be null.
                    entity.qaEntity = JsonUtils.fromJson(entity.content, QAEntity.class);
                    break;
                default:
                    break;
            }
        }
        // The remaining fields are copied after parsing; parsing reads only entity.content, so
        // this order does not affect the result.
        entity.receiverId = chatMessageEntity.receiverId;
        entity.uid = chatMessageEntity.uid;
        entity.usid = chatMessageEntity.usid;
        entity.sendState = chatMessageEntity.sendState;

        entity.timestamp = chatMessageEntity.timestamp;
        entity.mailType = chatMessageEntity.mailType;
        entity.status = chatMessageEntity.status;
        entity.id = chatMessageEntity.id;
        entity.mailId = chatMessageEntity.mailId;
        entity.extra = chatMessageEntity.extra;
        entity.platform = chatMessageEntity.platform;
        entity.sendType = chatMessageEntity.sendType;
        entity.group = chatMessageEntity.group;
        entity.unread = chatMessageEntity.unread;
        entity.visible = chatMessageEntity.visible;
        entity.avatar = chatMessageEntity.avatar;
        entity.nickname = chatMessageEntity.nickname;
        entity.error = chatMessageEntity.error;
        return entity;
    }

    /**
     * Returns a preview text: image, expression and Q&A messages become fixed labels, and any
     * other type returns the raw content, which may itself be null. For example, mailType 4 gives
     * "[表情]" even if content is empty.
     */
    public static String getShowContentByChatMessageEntity(ChatMessageEntity messageEntity) {
        if (messageEntity == null) {
            return null;
        }
        String showContent = "";
        switch (messageEntity.mailType) {
            case 3:
                showContent = "[图片]";
                break;
            case 4:
                showContent = "[表情]";
                break;
            case 6:
                showContent = "[问答]";
                break;
            default:
                showContent = messageEntity.content;
                break;
        }
        return showContent;
    }
}
