/*
 * Sent sticker row: it keeps the base send-status handling, loads the sticker the same way as the
 * received row, and sends a retry tap to resendExpressionMessage.
 */
package com.talreren.meet.message.ui.chat.widget;

import android.content.Context;
import android.widget.ImageView;

import com.talreren.common.utils.DensityUtils;
import com.talreren.common.utils.PhotoUrlUtils;
import com.talreren.lib.image.loader.ZAImageLoader;
import com.talreren.meet.message.R;

/**
 * @Desc:发送表情
 **/
public class ChatRowExpressionSend extends BaseUserChatRowSend {
    private ImageView mChatSendImageView;

    public ChatRowExpressionSend(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        mChatSendImageView = (ImageView) findViewById(R.id.tv_chat_row_image_send_expression);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_chat_row_expression_send;
    }

    @Override
    protected void resendMessageClick() {
        // A row never given a listener through setData ignores the retry.
        if (mChatListener != null) {
            mChatListener.resendExpressionMessage(mMessageEntity);
        }
    }

    @Override
    protected void updateContentView() {
        // The image is loaded on every bind, whether the message is sending, sent or failed.
        ZAImageLoader.get().load(PhotoUrlUtils.formatLimitWithCrop(mMessageEntity
                .mExpressionEntity.getEmojiUrl(), DensityUtils.dp2px(76f), DensityUtils.dp2px(76f)))
                .error(R.drawable.photo_load_fail)
                .centerCrop()
                .into(mChatSendImageView);
    }
}
