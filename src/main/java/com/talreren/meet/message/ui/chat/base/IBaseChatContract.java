/*
 * Declares the model, view and presenter roles of the chat screen. The presenter owns a model
 * holding the ChatEntity rows and a view that it tells to refresh and scroll after changing them.
 * BaseChatModel and BaseChatPresenter implement the model and presenter sides.
 */
package com.talreren.meet.message.ui.chat.base;

import com.talreren.base.frame.view.BaseView;
import com.talreren.base.frame.view.IToastView;
import com.talreren.base.util.ZAArray;
import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.meet.message.ui.chat.entity.ChatEntity;
import com.talreren.meet.message.ui.chat.widget.expression.ExpressionEntity;

import java.util.ArrayList;
import java.util.List;

public interface IBaseChatContract {
    /**
     * In BaseChatModel the rows run from the head, where addMessages inserts older pages, to the
     * tail, where addMessage and addMessages2Bottom append.
     */
    interface IModel {
        ZAArray<ChatEntity> getData();

        void addMessages2Bottom(List<ChatEntity> chatEntities, boolean isFirstPage);

        void addMessages(List<ChatEntity> chatEntities);

        void addMessage(ChatEntity chatEntity);

        void updateMessage(ChatEntity chatEntity);

        /**
         * BaseChatModel returns the head row's sid minus one, or -1 when it holds no rows.
         */
        long getLastSid();

        int getSize();

        ChatEntity getLastMessage();

        boolean isEmpty();

        void handleDateByRecent(long timestamp);

        ChatEntity getMessageById(String messageId);
    }

    interface IView extends BaseView, IToastView {
        /**
         * BaseChatPresenter calls this after changing rows, including from runnables posted to the
         * main thread by upload callbacks.
         */
        void notifyDataSetChanged();

        void requestDataComplete();

        void scroll2Bottom();

        void scroll2Position(int position);

        int getLastVisibleMessagePosition();

        void scroll2BottomWithoutAnimation();

        void smoothScroll2Bottom();

        void setNotMoreMessage(boolean isFirstPage);

        void updateNotificationSubType(int subType);

        void autoJump2AnswerQA(ChatMessageEntity chatMessageEntityChatSystemMessage);
    }

    /**
     * BaseChatPresenter implements this contract and leaves requestData and updateMessageReadState
     * to subclasses.
     */
    interface IPresenter {
        ZAArray<ChatEntity> getData();

        void sendTextMessage(String textContent);

        void sendTextMessage(String textContent,String extra);

        void sendQAGameMessage(String question);

        void answerQAGameMessage(ChatEntity entity, String answer);

        void sendImageMessages(ArrayList<String> imagePaths);

        void sendVoiceMessage(int voiceDuration, String voicePath, long voiceSize);

        void sendImageMessage(String imagePath);

        void sendExpression(ExpressionEntity expressionEntity);

        void requestData();

        void resendMessage(ChatEntity chatEntity);

        void updateMessageReadState();

        void onStart();

        void onEnd();
    }
}
