/*
 * Feeds a RecyclerView of one-to-one chat messages from a list shared with the caller.
 * getItemViewType turns each message's mailType, plus whether its uid equals the logged-in member
 * ID, into a view type. onCreateViewHolder builds the matching row widget, and onBindViewHolder
 * casts the item view back and hands it the message, the shared ChatListener and the right avatar
 * info. Both avatar holders start empty until setChatInfo fills them and forces a rebind. Voice
 * playback and other in-place changes go through updateItem, which merges a changed entity into
 * its list entry and redraws the list.
 */
package com.talreren.meet.message.ui.chat.p2p.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.ZAArray;
import com.talreren.business.account.AccountManager;
import com.talreren.meet.message.ui.chat.entity.ChatEntity;
import com.talreren.meet.message.ui.chat.entity.ChatInfoEntity;
import com.talreren.meet.message.ui.chat.entity.ChatUserInfoEntity;
import com.talreren.meet.message.ui.chat.p2p.listener.ChatListener;
import com.talreren.meet.message.ui.chat.widget.CharRowQAGame;
import com.talreren.meet.message.ui.chat.widget.ChatRowExpressionReceive;
import com.talreren.meet.message.ui.chat.widget.ChatRowExpressionSend;
import com.talreren.meet.message.ui.chat.widget.ChatRowImageReceive;
import com.talreren.meet.message.ui.chat.widget.ChatRowImageSend;
import com.talreren.meet.message.ui.chat.widget.ChatRowNotification;
import com.talreren.meet.message.ui.chat.widget.ChatRowTextReceived;
import com.talreren.meet.message.ui.chat.widget.ChatRowTextSend;
import com.talreren.meet.message.ui.chat.widget.UnidentifiedInformationView;

import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int MESSAGE_TYPE_SEND_TXT = 0;
    private static final int MESSAGE_TYPE_RECEIVE_TXT = 1;
    private static final int MESSAGE_TYPE_SEND_PHOTO = 2;
    private static final int MESSAGE_TYPE_RECEIVE_PHOTO = 3;
    private static final int MESSAGE_TYPE_NOTIFICATION = 4;
    private static final int MESSAGE_TYPE_SEND_EXPRESSION = 5;
    private static final int MESSAGE_TYPE_RECEIVE_EXPRESSION = 6;
    private static final int MESSAGE_TYPE_QA_GAME = 7;
    private static final int MESSAGE_TYPE_INVALID = -1;
    /**
     * Gap under which consecutive messages share one shown time: 1000 * 60 * 15 = 900,000, which
     * is 15 minutes when timestamps are in milliseconds, as the handleDate comments imply.
     */
    private static final long TIME_INTERVAL = 1000 * 60 * 15;

    private Context mContext ;
    /**
     * The caller's list itself, not a copy; positions in it are the adapter positions, so whoever
     * changes it must notify the adapter.
     */
    private ZAArray<ChatEntity> mDataList;
    /**
     * Current account's avatar and member ID, passed to rows this user sent; the same instance is
     * reused for all binds and setChatInfo fills it in place.
     */
    private ChatUserInfoEntity mMyInfo;
    /**
     * Other party's avatar, ID and nickname, passed to received rows, QA game rows and
     * unrecognised rows.
     */
    private ChatUserInfoEntity mObjectInfo;
    private ChatListener mChatListener;
    /**
     * Last entity handed to setVoicePlayingItem; stopVoicePlayingItem keeps the reference after
     * clearing its voicePlaying flag.
     */
    private ChatEntity mVoicePlayItem;

    public ChatAdapter(Context context, ZAArray<ChatEntity> list){
        mContext = context;
        mDataList = list;
        mMyInfo = new ChatUserInfoEntity();
        mObjectInfo = new ChatUserInfoEntity();
    }

    /**
     * 设置聊天头像信息
     */
    public void setChatInfo(ChatInfoEntity entity) {
        mMyInfo.setUserInfo(entity.getMemberAvatar(),AccountManager.getInstance().getMemberID());
        // A missing object ID is stored as 0, because unboxing a null Long would throw.
        mObjectInfo.setUserInfo(entity.getObjectAvatar(), entity.getObjectId() == null ? 0 : entity.getObjectId());
        mObjectInfo.setUserName(entity.getObjectNickname());
        // Full rebind so every visible row picks up the new avatars and nickname.
        notifyDataSetChanged();
    }

    /**
     * 设置正在播放的语音ITEM
     *
     * @param entity
     */
    public void setVoicePlayingItem(ChatEntity entity) {
        mVoicePlayItem = entity;
        // updateItem merges this entity's flags into the matching list entry; a null entity is
        // stored as null and nothing is redrawn.
        updateItem(mVoicePlayItem);
    }

    /**
     * 停止正在播放的语音ITEM
     */
    public void stopVoicePlayingItem() {
        if (null != mVoicePlayItem) {
            // Clears the flag on the stored entity first, so that updateItem copies the stopped
            // state into the list entry.
            mVoicePlayItem.voicePlaying = false;
            updateItem(mVoicePlayItem);
        }
    }

    /**
     * Finds the first entry that shares chatItem's nonzero mailId or its non-null id and merges
     * chatItem into it with update. For example, an entity with mailId 0 and id "a" matches only
     * an entry whose id equals "a". The whole list is redrawn even when nothing matched.
     */
    public void updateItem(ChatEntity chatItem) {
        if(chatItem ==null)
            return;
        for (int i = 0; i < getItemCount(); i++) {
            if((chatItem.mailId != 0 && chatItem.mailId == mDataList.get(i).mailId)
                    ||(chatItem.id != null && chatItem.id.equals(mDataList.get(i).id))){
                mDataList.get(i).update(chatItem);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void setChatListener(ChatListener listener){
        mChatListener = listener;
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * 按消息类型和是否自己发送区分视图类型
     * mailType: 1 文本，3 图片，4 表情，5 通知，6 问答游戏
     */
    @Override
    public int getItemViewType(int position) {
        if(position<0 || position>mDataList.size()){
            return MESSAGE_TYPE_INVALID;
        }

        ChatEntity chatItem = mDataList.get(position);
        // The sender test is a plain comparison of uid with the logged-in member ID, so any
        // message whose uid differs is treated as received.
        boolean isFromMe =(chatItem.uid == AccountManager.getInstance().getMemberID());     //是否是自己发的消息
        // For instance, mailType 3 with uid equal to the member ID gives MESSAGE_TYPE_SEND_PHOTO
        // (2), and with any other uid MESSAGE_TYPE_RECEIVE_PHOTO (3); types 5 and 6 ignore the
        // sender.
        switch (chatItem.mailType){
            case 1:
                return isFromMe ? MESSAGE_TYPE_SEND_TXT:MESSAGE_TYPE_RECEIVE_TXT;
            case 3:
                return isFromMe ? MESSAGE_TYPE_SEND_PHOTO : MESSAGE_TYPE_RECEIVE_PHOTO;
            case 5:
                return MESSAGE_TYPE_NOTIFICATION;
            case 4:
                return isFromMe ? MESSAGE_TYPE_SEND_EXPRESSION : MESSAGE_TYPE_RECEIVE_EXPRESSION;
            case 6:
                return MESSAGE_TYPE_QA_GAME ;
        }

        // Any other mailType falls through to -1, which the default branches of onCreateViewHolder
        // and onBindViewHolder handle.
        return MESSAGE_TYPE_INVALID ;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChatViewHolder chatViewHolder ;
        // Each view type gets its own row widget; the class chosen here must match the cast for
        // the same type in onBindViewHolder, or binding throws ClassCastException.
        switch (viewType){
            case MESSAGE_TYPE_SEND_TXT:
                chatViewHolder = new ChatViewHolder(new ChatRowTextSend(mContext));
                break;
            case MESSAGE_TYPE_RECEIVE_TXT:
                chatViewHolder = new ChatViewHolder(new ChatRowTextReceived(mContext));
                break;
            case MESSAGE_TYPE_SEND_PHOTO:
                chatViewHolder = new ChatViewHolder(new ChatRowImageSend(mContext));
                break;
            case MESSAGE_TYPE_RECEIVE_PHOTO:
                chatViewHolder =new ChatViewHolder(new ChatRowImageReceive(mContext));
                break;
            case MESSAGE_TYPE_NOTIFICATION:
                chatViewHolder =new ChatViewHolder(new ChatRowNotification(mContext)) ;
                break;
            case MESSAGE_TYPE_SEND_EXPRESSION:
                chatViewHolder = new ChatViewHolder(new ChatRowExpressionSend(mContext));
                break;
            case MESSAGE_TYPE_RECEIVE_EXPRESSION:
                chatViewHolder = new ChatViewHolder(new ChatRowExpressionReceive(mContext));
                break;
            case MESSAGE_TYPE_QA_GAME:
                chatViewHolder = new ChatViewHolder(new CharRowQAGame(mContext));
                break;
            //防止后台发错类型引发Crash
            default:
                chatViewHolder = new ChatViewHolder(new UnidentifiedInformationView(mContext));
                break;
        }

        return chatViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatEntity chatItem = mDataList.get(position);

        // The view type is computed again from the current item; RecyclerView binds a holder only
        // at a position whose type matches the type it was created for, which keeps the casts
        // below valid.
        switch (getItemViewType(position)){
            case MESSAGE_TYPE_SEND_TXT:
                ((ChatRowTextSend)holder.itemView).setData(chatItem,mChatListener,mMyInfo);
                break;
            case MESSAGE_TYPE_RECEIVE_TXT:
                ((ChatRowTextReceived)holder.itemView).setData(chatItem,mChatListener,mObjectInfo);
                break;
            case MESSAGE_TYPE_SEND_PHOTO:
                ((ChatRowImageSend)holder.itemView).setData(chatItem,mChatListener,mMyInfo);
                break;
            case MESSAGE_TYPE_RECEIVE_PHOTO:
                ((ChatRowImageReceive)holder.itemView).setData(chatItem, mChatListener,mObjectInfo);
                break;
            case MESSAGE_TYPE_NOTIFICATION:
                ((ChatRowNotification)holder.itemView).setData(chatItem);
                break;
            case MESSAGE_TYPE_SEND_EXPRESSION:
                ((ChatRowExpressionSend)holder.itemView).setData(chatItem, mChatListener, mMyInfo);
                break;
            case MESSAGE_TYPE_RECEIVE_EXPRESSION:
                ((ChatRowExpressionReceive)holder.itemView).setData(chatItem, mChatListener, mObjectInfo);
                break;
            case MESSAGE_TYPE_QA_GAME:
                ((CharRowQAGame)holder.itemView).setData(chatItem, mChatListener,mMyInfo,mObjectInfo);
                break;
            //Instead of crashing when server send mail with wrong type.
            default:
                ((UnidentifiedInformationView)holder.itemView).setData(chatItem, mChatListener,mObjectInfo);
                break;
        }

        // Only the last row gets 14dp of bottom padding; every other row is reset to 0, because a
        // recycled view may have been the last row before.
        if(position == mDataList.size() - 1)
            holder.itemView.setPadding(holder.itemView.getPaddingLeft(),holder.itemView.getPaddingTop(),holder.itemView.getPaddingRight(), DensityUtils.dp2px(mContext,14));
        else
            holder.itemView.setPadding(holder.itemView.getPaddingLeft(),holder.itemView.getPaddingTop(),holder.itemView.getPaddingRight(),DensityUtils.dp2px(mContext,0));
    }

    /**
     * 根据时间戳逻辑判断是否显示时间戳
     * 与上一条消息间隔不足15分钟的，不显示时间
     * @param list
     */
    private void handleDate(ArrayList<ChatEntity> list){
        // Walks from the last message down to index 1, setting sendTime to a single space on each
        // message that is less than TIME_INTERVAL after the one before it. For timestamps 0,
        // 600000 and 1,800,000, only the middle one is blanked: 600000 - 0 < 900000, while
        // 1,800,000 - 600000 = 1,200,000 is not.
        for(int i
                =list.size()-1;i<list.size()&&i>0;i--){
            ChatEntity currentEntity = list.get(i);
            ChatEntity lastEntity = list.get(i-1);

            if(currentEntity.timestamp - lastEntity.timestamp <TIME_INTERVAL) {
                list.get(i).sendTime =" ";
            }
        }
    }

    /**
     * 根据时间间隔判断是否显示时间戳
     *
     * @param entity
     */
    private void handleDate(ChatEntity entity) {
        // With an empty list there is no previous message to compare against, so the new entity
        // keeps its time.
        if (mDataList.size() <= 0) {
            return;
        }

        // Compares against the current last entry, so this must run before the entity is added; if
        // it ran after, the gap would be 0 and the time always blanked. A gap of 300000 (5
        // minutes) blanks sendTime.
        ChatEntity lastEntity = mDataList.get(mDataList.size() - 1);
        if (entity.timestamp - lastEntity.timestamp < TIME_INTERVAL) {
            entity.sendTime = " ";
        }
    }

    /**
     * Index of the entity in the shared list, found by ZAArray.indexOf, which is also its adapter
     * position.
     */
    public int getItemPosition(ChatEntity chatItem) {
        return mDataList.indexOf(chatItem);
    }

    /**
     * Plain holder; all per-message state lives in the row widget, reached through itemView.
     */
    private class ChatViewHolder extends RecyclerView.ViewHolder{
        ChatViewHolder(View itemView) {
                super(itemView);
        }
    }


}
