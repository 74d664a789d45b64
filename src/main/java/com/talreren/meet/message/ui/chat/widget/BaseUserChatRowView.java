/*
 * Base FrameLayout for one chat message row. The constructor calls initView, which inflates the
 * subclass layout from getLayoutId into this view and finds the shared container, avatar and time
 * views; subclasses extend initView, calling super first, to find their own views. setData stores
 * the message, listener and user info, then runs resetLayout and updateView, and updateView fills
 * the row through the updateContentView and handleTimeView hooks.
 */
package com.talreren.meet.message.ui.chat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.ViewsUtil;
import com.talreren.common.utils.DateUtils;
import com.talreren.common.utils.ImageLoaderUtil;
import com.talreren.common.utils.PhotoUrlUtils;
import com.talreren.meet.message.R;
import com.talreren.meet.message.ui.chat.entity.ChatEntity;
import com.talreren.meet.message.ui.chat.entity.ChatUserInfoEntity;
import com.talreren.meet.message.ui.chat.p2p.listener.ChatListener;

public abstract class BaseUserChatRowView extends FrameLayout {
    protected ImageView mAvatarIv;
    protected View itemLayout;
    protected TextView mTimeTV;

    protected ChatEntity mMessageEntity;
    protected ChatListener mChatListener;
    protected ChatUserInfoEntity mChatUserInfoEntity;

    public BaseUserChatRowView(Context context) {
        super(context);
        // initView runs inside this constructor, before any subclass field initializers, so a
        // subclass field with an initializer is assigned only after its initView returns.
        initView();
    }

    protected void initView() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        itemLayout = findViewById(R.id.item_layout);
        mAvatarIv = (ImageView) findViewById(R.id.iv_avatar);
        mTimeTV = (TextView) findViewById(R.id.tv_time);
    }

    public void setData(ChatEntity entity, ChatListener listener,
                        ChatUserInfoEntity chatUserInfoEntity) {
        mMessageEntity = entity;
        mChatListener = listener;
        mChatUserInfoEntity = chatUserInfoEntity;

        resetLayout();
        updateView();
    }

    protected void updateView() {
        // status -1 hides the row
        if (mMessageEntity != null && mMessageEntity.status != -1) {
            itemLayout.setVisibility(VISIBLE);
            updateContentView();
            // A zero timestamp with a non-empty sendTime shows that text as is; any other case
            // formats the timestamp.
            if (mMessageEntity.timestamp == 0 && !TextUtils.isEmpty(mMessageEntity.sendTime)) {
                mTimeTV.setText(mMessageEntity.sendTime);
            } else {
                mTimeTV.setText(DateUtils.mailTimeFormat(mMessageEntity.timestamp));
            }
            handleTimeView();
            // A sendTime of exactly one space hides the time view, whatever text was set above.
            if (" ".equals(mMessageEntity.sendTime)) {
                mTimeTV.setVisibility(View.GONE);
            } else {
                mTimeTV.setVisibility(View.VISIBLE);
            }
            if (mChatUserInfoEntity != null) {
                String avatarUrl = PhotoUrlUtils.format(mChatUserInfoEntity.getUserAvatar(),
                        DensityUtils.dp2px(getContext(), 43));
                ImageLoaderUtil.loadCircleAvatar(mAvatarIv, avatarUrl);
            } else {
                ImageLoaderUtil.loadCircleAvatar(mAvatarIv, "");
            }
            // The click handler reads the fields when tapped, so it follows whichever message the
            // row is bound to at that moment; isInterceptClickAvatar can cancel the profile jump.
            ViewsUtil.preventRepeatedClicks(mAvatarIv, v -> {
                if (isInterceptClickAvatar()) {
                    return;
                }
                mChatListener.gotoOthersProfilePage(mMessageEntity.uid, 0);
            });
        } else {
            itemLayout.setVisibility(GONE);
        }
    }

    /**
     * Hook called after the time text is set and before its visibility is decided; the send row
     * uses it to broadcast timestamp changes.
     */
    protected void handleTimeView() {
    }

    /**
     * 更新布局
     */
    protected abstract void updateContentView();

    /**
     * 获取布局id
     *
     * @return 返回子类布局id
     */
    protected abstract int getLayoutId();

    /**
     * 重置布局
     */
    protected void resetLayout() {
    }

    /**
     * 是否拦截点击头像事件
     *
     * @return 是否拦截
     */
    protected boolean isInterceptClickAvatar() {
        return false;
    }
}
