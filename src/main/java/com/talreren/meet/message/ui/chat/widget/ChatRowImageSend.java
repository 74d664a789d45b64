/*
 * Sent photo row. Each bind shows the picture through ChatImageContentLayout, passing a local file
 * built from mailImageUrl when that path names an existing file. A tap counts a statistics event
 * and opens AlbumImagePreviewActivity with the entity URL, or with mailImageUrl when the URL is
 * missing. A retry tap goes to resendImageMessage.
 */
package com.talreren.meet.message.ui.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talreren.base.util.StringUtils;
import com.talreren.base.util.ViewsUtil;
import com.talreren.business.ProviderManager;
import com.talreren.business.account.AccountManager;
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter;
import com.talreren.meet.message.R;
import com.talreren.meet.message.ui.chat.album.AlbumImagePreviewActivity;
import com.talreren.meet.message.ui.chat.widget.image.ChatImageContentLayout;

import java.io.File;

public class ChatRowImageSend extends BaseUserChatRowSend {
    private ChatImageContentLayout mChatSendImageView;

    public ChatRowImageSend(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        mChatSendImageView = (ChatImageContentLayout) findViewById(R.id
                .tv_chat_row_image_send_image);

        ViewsUtil.preventRepeatedClicks(mChatSendImageView, v -> {
            UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_mail_message")
                    .setAccessPoint(35)
                    .setVip(ProviderManager.isVip())
                    .setExtInt1(AccountManager.getInstance().getGender())
                    .cacheData();
            if (mMessageEntity != null && mMessageEntity.mChatImageContentEntity != null) {
                String imageUrl;
                // With url null and mailImageUrl set to a path, the preview gets that path; once
                // url is set it wins even if the local path still exists, and with both null
                // nothing opens.
                if ((mMessageEntity.mChatImageContentEntity.url == null && mMessageEntity
                        .mailImageUrl != null)) {
                    imageUrl = mMessageEntity.mailImageUrl;
                } else {
                    imageUrl = mMessageEntity.mChatImageContentEntity.url;
                }
                if (imageUrl != null) {
                    Activity activity = ((Activity) ChatRowImageSend.this.getContext());
                    Intent intent = new Intent(activity, AlbumImagePreviewActivity.class);
                    intent.putExtra("content", imageUrl);
                    intent.putExtra("type", 1);
                    // Width and height come from the entity whichever source the image string came
                    // from.
                    intent.putExtra("width", mMessageEntity
                            .mChatImageContentEntity.width);
                    intent.putExtra("height", mMessageEntity
                            .mChatImageContentEntity.height);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_bottom_in, 0);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_chat_row_image_send;
    }

    @Override
    protected void resendMessageClick() {
        // Without a listener from setData the retry tap does nothing.
        if (mChatListener != null) {
            mChatListener.resendImageMessage(mMessageEntity);
        }
    }

    @Override
    protected void updateContentView() {
        // A null or empty path gives no file, and a path whose file no longer exists is also
        // turned into null, so the layout receives either an existing file or null.
        File file = mMessageEntity.mailImageUrl == null || StringUtils.isEmpty(mMessageEntity
                .mailImageUrl) ? null : new File(mMessageEntity.mailImageUrl);
        file = file == null || !file.exists() ? null : file;

        mChatSendImageView.updateView(mMessageEntity.mChatImageContentEntity, file);
    }
}
