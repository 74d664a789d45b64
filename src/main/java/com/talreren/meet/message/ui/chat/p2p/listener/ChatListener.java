/*
 * Callbacks that chat row widgets use to reach the screen: marking a voice message as read,
 * resending each kind of message, opening a profile, showing QA game dialogs and handling long
 * presses. ChatAdapter hands one listener to every row type except notification rows.
 */
package com.talreren.meet.message.ui.chat.p2p.listener;

import android.view.View;

import com.talreren.meet.message.ui.chat.entity.ChatEntity;
import com.talreren.meet.message.ui.chat.widget.copy.IItemLongClickStateChangeListener;

public interface ChatListener {
    /**
     * 播放已读语音
     */
    void voiceRead(long messageId) ;

    void resendTextMessage(ChatEntity entity);

    void resendImageMessage(ChatEntity entity);

    void resendVoiceMessage(ChatEntity entity);

    void resendExpressionMessage(ChatEntity entity);

    void resendQAGameMessage(ChatEntity entity);

    /**
     * 跳转到他人详细信息
     * @param unid
     */
    void gotoOthersProfilePage(long memberID,int source);

    /**
     * 显示自己回答对话框
     * @param gameId
     */
    void showQADialog(int gameId);

    /**
     * 显示点对点回答对话框
     * @param item
     */
    void showQADialogAnswer(ChatEntity item);

    //长按消息
    void longClick(View view, final IItemLongClickStateChangeListener itemViewLongClickStateChangeListener,String content);
}
