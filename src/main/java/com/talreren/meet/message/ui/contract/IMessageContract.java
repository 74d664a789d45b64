package com.talreren.meet.message.ui.contract;

import com.talreren.base.frame.view.BaseView;
import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.meet.message.ui.entity.MatchYouEntity;
import com.talreren.meet.message.ui.entity.MessageItem;
import com.talreren.meet.message.ui.entity.MessagePageInfo;

import java.util.ArrayList;

/**
 * Contract for the message list screen. IView receives list pages, relation records and page info
 * after loads, per-item updates keyed by objectId, read-state changes and a refresh-finished
 * signal. The model and presenter interfaces here declare nothing.
 */
public interface IMessageContract {

    interface IView extends BaseView {
        void updateItem(long objectId, ChatMessageEntity sessionItemMessage);

        void updateMessageRead(long myObjectId);

        void getMessageListSuc(boolean isRefresh, ArrayList<MessageItem> list);

        void getRelationListSuc(boolean isRefresh, MatchYouEntity record);

        void refreshFinish();

        void getPageInfoSuc(MessagePageInfo messagePageInfo);
    }

    interface IModel {
    }

    interface IPresenter {
    }
}
