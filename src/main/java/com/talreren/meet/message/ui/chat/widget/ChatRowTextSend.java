/*
 * Shows a sent text message bubble with the same link, long-press and highlight behaviour as the
 * received row, plus a resend action that hands the whole message entity to mChatListener. Unlike
 * the received row, updateContentView does not call the base implementation; it only sets the
 * text.
 */
package com.talreren.meet.message.ui.chat.widget;

import android.content.Context;
import android.text.util.Linkify;
import android.widget.TextView;

import com.talreren.meet.message.R;
import com.talreren.meet.message.ui.chat.widget.copy.IItemLongClickStateChangeListener;

/**
 * 发送的文本View
 */
public class ChatRowTextSend extends BaseUserChatRowSend implements IItemLongClickStateChangeListener {
    protected TextView mContentTv;

    public ChatRowTextSend(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        mContentTv = findViewById(R.id.tv_chat_row_text_send_content);
        try {
            mContentTv.setAutoLinkMask(Linkify.ALL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every long press is consumed; the listener callback and the highlight happen only when
        // mChatListener is set.
        mContentTv.setOnLongClickListener(v -> {
            if (mChatListener != null) {
                mChatListener.longClick(v, ChatRowTextSend.this, mMessageEntity.content);
                onChange(true);
            }
            return true;
        });
    }

    @Override
    protected void resendMessageClick() {
        if (mChatListener != null) {
            mChatListener.resendTextMessage(mMessageEntity);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_chat_row_text_send;
    }

    @Override
    protected void updateContentView() {
        setContent();
    }

	protected void setContent() {
		try {
			mContentTv.setText(mMessageEntity.content);
		} catch (Exception e) {
			// Fallback path: the text is set again with only phone numbers linked, so it still
			// appears when linking every type throws.
			e.printStackTrace();
			mContentTv.setAutoLinkMask(Linkify.PHONE_NUMBERS);
			mContentTv.setText(mMessageEntity.content);
		}
	}

    @Override
    protected void resetLayout() {
        super.resetLayout();
    }

    @Override
    public void onChange(boolean isSelected) {
        if (mContentTv == null) {
            return;
        }
        if (isSelected) {
            mContentTv.setBackgroundResource(R.drawable.message_bg_chat_row_send_copy);
        } else {
            mContentTv.setBackgroundResource(R.drawable.message_bg_chat_row_send);
        }
    }
}
