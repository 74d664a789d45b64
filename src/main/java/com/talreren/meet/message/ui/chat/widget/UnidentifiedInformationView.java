/*
 * Stands in for a message type the chat cannot display. It reuses the received-text layout and
 * shows a fixed notice that is set once in initView. updateContentView is empty, so the message
 * entity never changes the text.
 */
package com.talreren.meet.message.ui.chat.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talreren.meet.message.R;

/**
 * 当前版本不支持的消息类型View
 */
public class UnidentifiedInformationView extends BaseUserChatRowView {

	protected TextView mContentTv;
	public UnidentifiedInformationView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		super.initView();
		mContentTv = findViewById(R.id.tv_content);
		mContentTv.setText("\u3010\u5f53\u524d\u7248\u672c\u4e0d\u652f\u6301\u67e5\u770b\u8be5\u7c7b\u578b\u6d88\u606f\uff0c\u8bf7\u5347\u7ea7\u7248\u672c\u3011");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.message_chat_row_text_received;
	}

	@Override
	protected void updateContentView() {
	}

	@Override
	protected void resetLayout() {
		// Resets the text view to wrap its content, the same way the received text row does.
		ViewGroup.LayoutParams layoutParams = mContentTv.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		mContentTv.setLayoutParams(layoutParams);
	}
}
