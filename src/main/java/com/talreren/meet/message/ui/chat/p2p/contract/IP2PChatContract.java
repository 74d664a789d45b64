/*
 * Defines the view, model and presenter roles of the one-to-one chat screen, each extending its
 * counterpart in IBaseChatContract. The presenter requests the other party's chat info and video
 * chat info and sends video invitations. The view receives those results and the
 * relationship-removed and match-expiry states, and the model caches chat info, email status, a
 * countdown flag and the last read ID.
 */
package com.talreren.meet.message.ui.chat.p2p.contract;

import com.talreren.base.frame.view.BaseView;
import com.talreren.base.frame.view.IToastView;
import com.talreren.meet.message.ui.chat.base.IBaseChatContract;
import com.talreren.meet.message.ui.chat.entity.ChatInfoEntity;
import com.talreren.meet.message.ui.video.entity.VideoChatInfoEntity;

public interface IP2PChatContract {
    interface IView extends BaseView,IToastView,IBaseChatContract.IView{
        /**
         * 拉取对方信息成功
         */
        void updateChatInfo(ChatInfoEntity result);

        /**
         * 对方已经被解除关系
         */
        void relationshipBeRemoved();


        void matchExpiry();

        void inviteVideoChatSuccess();

        void updateVideoChatInfo(VideoChatInfoEntity videoChatInfoEntity);
    }

    interface IModel extends IBaseChatContract.IModel {
        /**
         * 提供给presenter chatInfoEntiy
         * @return
         */
        ChatInfoEntity getChatInfo();

        void setChatInfo(ChatInfoEntity entity);

        /**
         * P2PChatModel starts this at its Null constant and stores whatever string is set.
         */
        String getEmailStatus();

        void setEmailStatus(String result);

        /**
         * 更新所有消息的最后已读ID
         *
         * @param lastReadSid
         */
        void updateLastReadId(long lastReadSid);

        /**
         * P2PChatModel writes the given ID into every message it holds at the time of the call.
         */
        boolean isCountDown();

        void setCountDown(boolean countDown);
    }

    interface IPresenter extends IBaseChatContract.IPresenter{
        /**
         * 拉取对方信息
         */
        void requestChatInfo();

        void requestVideoChatInfo();

        void inviteVideoChat(int startDay, int hour, int minute);
    }
}
