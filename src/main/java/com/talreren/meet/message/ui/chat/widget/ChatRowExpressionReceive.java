/*
 * Received sticker row that inflates its own layout and, on each bind, loads the sticker image
 * into the content view, showing a fallback drawable when loading fails.
 */
package com.talreren.meet.message.ui.chat.widget;

import android.content.Context;
import android.widget.ImageView;

import com.talreren.common.utils.DensityUtils;
import com.talreren.common.utils.PhotoUrlUtils;
import com.talreren.lib.image.loader.ZAImageLoader;
import com.talreren.meet.message.R;

/**
 * @Desc 接收表情
 **/
public class ChatRowExpressionReceive extends BaseUserChatRowReceived {
    private ImageView mReceiveIv;

    public ChatRowExpressionReceive(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        mReceiveIv = (ImageView) findViewById(R.id.tv_chat_row_expression_content);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_chat_row_expression_receive;
    }

    @Override
    protected void updateContentView() {
        super.updateContentView();
        // The URL is requested at a 76 dp square and centerCrop fills the view with it, matching
        // the sent sticker row.
        ZAImageLoader.get().load(PhotoUrlUtils.formatLimitWithCrop(mMessageEntity
                .mExpressionEntity.getEmojiUrl(), DensityUtils.dp2px(76f), DensityUtils.dp2px(76f)))
                .error(R.drawable.photo_load_fail)
                .centerCrop()
                .into(mReceiveIv);
    }
}
