package com.talreren.meet.message.ui.presenter;

import android.os.Bundle;

import com.talreren.annotation.BroadcastUtil;
import com.talreren.common.application.BaseApplication;
import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.common.framework.network.ZANetworkCallback;
import com.talreren.common.framework.network.ZAResponse;
import com.talreren.meet.message.api.MessageService;
import com.talreren.meet.message.im.session.list.MessageManager;
import com.talreren.meet.message.ui.contract.IMessageContract;
import com.talreren.meet.message.ui.entity.MatchYouEntity;
import com.talreren.meet.message.ui.entity.MatchYouPeopleEntity;
import com.talreren.meet.message.ui.entity.MessageItem;
import com.talreren.meet.message.ui.entity.MessagePageInfo;
import com.talreren.network.ZANetwork;

import java.util.ArrayList;

/**
 * Drives the message screen: the paged session list, the paged relation list, page info, and
 * unread broadcasts from MessageManager.
 */
public class MessagePresenter {

    /**
     * Page numbers are 1-based. A refresh resets them to 1, and a load-more increments them before
     * the request.
     */
    private int relation_list_page = 1;
    private int RELATION_LIST_PAGE_SIZE = 20;
    private int message_list_page = 1;
    private int MESSAGE_LIST_PAGE_SIZE = 20;
    private IMessageContract.IView mView;
    private MessageManager mMessageManager;

    public MessagePresenter(IMessageContract.IView view) {
        this.mView = view;
        mMessageManager = MessageManager.getInstance(view);
        mMessageManager.setOnUpdateSessionMessageListener(new MessageManager.OnUpdateSessionMessageListener() {
            @Override
            public void onRefreshSessionList() {
                // A session refresh from MessageManager reloads all three data sets and asks for a
                // new unread total.
                getMessageList(true);
                getRelationList(true);
                getPageInfo();
                BroadcastUtil.sendBroadcast(BaseApplication.getContext(), "refresh_msg_count");
            }

            @Override
            public void onUpdateMessage(long objectId, ChatMessageEntity sessionItemMessage) {
                mView.updateItem(objectId, sessionItemMessage);
            }

            @Override
            public void onClearSessionUnreadCount(long myObjectId) {
                mView.updateMessageRead(myObjectId);
            }
        });

        mMessageManager.setOnUpdateTotalMessagesUnreadCountListener(new MessageManager.OnUpdateTotalMessagesUnreadCountListener() {
            @Override
            public void onMessagesUnreadCountChange(int totalUnreadCount) {
                Bundle bundle = new Bundle();
                bundle.putInt("count", totalUnreadCount);
                // The total unread count is passed on under the key count.
                BroadcastUtil.sendBroadcast(BaseApplication.getContext(), bundle, "message_unread_count_change");

            }

            @Override
            public void onReGetUnreadCountFromServer() {
                BroadcastUtil.sendBroadcast(BaseApplication.getContext(), "refresh_msg_count");

            }
        });

    }

    public void getRelationList(final boolean isRefresh) {
        if (isRefresh) {
            relation_list_page = 1;
        } else {
            // The counter advances before the request and is not restored if the request fails.
            relation_list_page++;
        }
        ZANetwork.with(mView.getLifecycleProvider())
                .api(ZANetwork.getService(MessageService.class).getRelationList(relation_list_page, RELATION_LIST_PAGE_SIZE))
                .callback(new ZANetworkCallback<ZAResponse<MatchYouEntity>>() {
                    @Override
                    public void onBusinessSuccess(ZAResponse<MatchYouEntity> response) {
                        // End times are set before the view receives the list.
                        setEndTime(response.data.getList());
                        mView.getRelationListSuc(isRefresh, response.data);
                    }

                    @Override
                    public void onEnd() {

                    }
                });
    }

    public void getPageInfo() {
        ZANetwork.with(mView.getLifecycleProvider())
                .api(ZANetwork.getService(MessageService.class).getPageInfo())
                .callback(new ZANetworkCallback<ZAResponse<MessagePageInfo>>() {
                    @Override
                    public void onBusinessSuccess(ZAResponse<MessagePageInfo> response) {

                        mView.getPageInfoSuc(response.data);
                    }
                });
    }

    public void getMessageList(final boolean isRefresh) {
        if (isRefresh) {
            message_list_page = 1;
        } else {
            message_list_page++;
        }
        ZANetwork.with(mView.getLifecycleProvider())
                .api(ZANetwork.getService(MessageService.class).getMessageList(message_list_page, MESSAGE_LIST_PAGE_SIZE))
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.ListData<MessageItem>>>() {
                    @Override
                    public void onBusinessSuccess(ZAResponse<ZAResponse.ListData<MessageItem>> response) {
                        // A refresh replaces MessageManager's session cache and a load-more
                        // appends to it. The cache is updated before the view.
                        if (isRefresh) {
                            mMessageManager.setSessionsCache(response.data.list);
                        } else {
                            mMessageManager.addSessionsCache(response.data.list);
                        }
                        setMessageItemEndTime(response.data.list);
                        mView.getMessageListSuc(isRefresh, response.data.list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Failures show the error view only on refresh. A failed load-more keeps
                        // the list already shown.
                        if (isRefresh) {
                            mView.showNetErrorView();
                        }
                    }

                    @Override
                    public void onBusinessError(String errorCode, String errorMsg) {
                        super.onBusinessError(errorCode, errorMsg);
                        if (isRefresh) {
                            mView.showNetErrorView();
                        }
                    }

                    @Override
                    public void onEnd() {
                        // refreshFinish runs at the end of every request, whether it succeeded or
                        // failed.
                        super.onEnd();
                        mView.refreshFinish();
                    }
                });
    }

    /**
     * Converts each remainTime in seconds into an absolute end in epoch seconds, e.g. 120 at now
     * 1,000,000 gives 1,000,120. The clock is read again for every item.
     */
    public void setEndTime(ArrayList<MatchYouPeopleEntity> mList) {
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setEndTime(mList.get(i).getRemainTime() + System.currentTimeMillis() / 1000);
        }
    }

    /**
     * Same conversion for session rows. It writes the endTime field directly.
     */
    public void setMessageItemEndTime(ArrayList<MessageItem> list) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).endTime = list.get(i).remainTime + System.currentTimeMillis() / 1000;
        }
    }
}
