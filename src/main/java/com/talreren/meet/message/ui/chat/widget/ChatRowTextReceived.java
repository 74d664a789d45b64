/*
 * Shows a received text message bubble: initView binds the text view, turns on link detection and
 * installs a long-press handler, and updateContentView runs the base class's update before filling
 * in the message text. A long press reports the row and its text to mChatListener and switches the
 * bubble to its highlighted background through onChange; calling onChange with false restores the
 * normal background.
 */
package com.talreren.meet.message.ui.chat.widget;

import android.content.Context;
import android.text.util.Linkify;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talreren.meet.message.R;
import com.talreren.meet.message.ui.chat.widget.copy.IItemLongClickStateChangeListener;

/**
 * 接收的文本View
 */
public class ChatRowTextReceived extends BaseUserChatRowReceived implements IItemLongClickStateChangeListener {
    protected TextView mContentTv;

    public ChatRowTextReceived(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        mContentTv = findViewById(R.id.tv_content);
        try {
            mContentTv.setAutoLinkMask(Linkify.ALL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The handler returns true in every case, so the long press is consumed even when no
        // listener is set, in which case no callback is made and no highlight is shown.
        mContentTv.setOnLongClickListener(v -> {
            if (mChatListener != null) {
                mChatListener.longClick(v, ChatRowTextReceived.this, mMessageEntity.content);
                onChange(true);
            }
            return true;
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_chat_row_text_received;
    }

    @Override
    protected void updateContentView() {
        super.updateContentView();
        setContent();
    }

    protected void setContent() {
        try {
            mContentTv.setText(mMessageEntity.content);
        } catch (Exception e) {
            // If setting the text with all link types enabled throws, the text is set again with
            // only phone numbers linked.
            e.printStackTrace();
            mContentTv.setAutoLinkMask(Linkify.PHONE_NUMBERS);
            mContentTv.setText(mMessageEntity.content);
        }
    }

    @Override
    protected void resetLayout() {
        ViewGroup.LayoutParams layoutParams = mContentTv.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mContentTv.setLayoutParams(layoutParams);
    }

    @Override
    public void onChange(boolean isSelected) {
        if (mContentTv == null) {
            return;
        }
        if (isSelected) {
            mContentTv.setBackgroundResource(R.drawable.message_bg_chat_row_receive_copy);
        } else {
            mContentTv.setBackgroundResource(R.drawable.message_bg_chat_row_receive);
        }
    }
}
