/*
 * Received photo row: each bind hands the image entity to ChatImageContentLayout with no local
 * file. A tap records a statistics event, then opens AlbumImagePreviewActivity with the image URL
 * and size.
 */
package com.talreren.meet.message.ui.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talreren.base.util.ViewsUtil;
import com.talreren.business.ProviderManager;
import com.talreren.business.account.AccountManager;
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter;
import com.talreren.meet.message.R;
import com.talreren.meet.message.ui.chat.album.AlbumImagePreviewActivity;
import com.talreren.meet.message.ui.chat.widget.image.ChatImageContentLayout;

public class ChatRowImageReceive extends BaseUserChatRowReceived {
    private ChatImageContentLayout mReceiveIv;

    public ChatRowImageReceive(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        mReceiveIv = (ChatImageContentLayout) findViewById(R.id.tv_chat_row_image_content);
        // The handler is attached once here but reads mMessageEntity when tapped, so it follows
        // the message bound at that moment.
        ViewsUtil.preventRepeatedClicks(mReceiveIv, v -> {
            // The report is built before the null check, so a tap is counted even when no preview
            // opens.
            UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_mail_message")
                    .setAccessPoint(35)
                    .setVip(ProviderManager.isVip())
                    .setExtInt1(AccountManager.getInstance().getGender())
                    .cacheData();
            if (mMessageEntity != null && mMessageEntity.mChatImageContentEntity != null) {
                // The row must be created with an Activity context, or this cast throws
                // ClassCastException.
                Activity activity = ((Activity) getContext());
                Intent intent = new Intent(activity, AlbumImagePreviewActivity.class);
                intent.putExtra("content", mMessageEntity
                        .mChatImageContentEntity.url);
                intent.putExtra("type", 1);
                intent.putExtra("width", mMessageEntity
                        .mChatImageContentEntity.width);
                intent.putExtra("height", mMessageEntity
                        .mChatImageContentEntity.height);
                activity.startActivity(intent);
                // The preview slides in from the bottom, and 0 gives the current screen no exit
                // animation.
                activity.overridePendingTransition(R.anim.slide_bottom_in, 0);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_chat_row_image_receive;
    }

    @Override
    protected void updateContentView() {
        super.updateContentView();
        // Passing null for the file leaves the layout to work from the entity alone.
        mReceiveIv.updateView(mMessageEntity.mChatImageContentEntity, null);
    }
}
