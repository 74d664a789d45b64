/*
 * Shows a notification row in the chat message list, made of a time label above the notification
 * text. setData chooses the time text from the entity. It shows the raw sendTime only when
 * timestamp is 0 and sendTime is non-empty. In every other case it formats timestamp with
 * DateUtils.mailTimeFormat.
 */
package com.talreren.meet.message.ui.chat.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.talreren.common.utils.DateUtils
import com.talreren.meet.message.R
import com.talreren.meet.message.ui.chat.entity.ChatEntity
import kotlinx.android.synthetic.main.message_chat_row_notification.view.*

/**消息列表的通知item
 */
class ChatRowNotification @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Gives the row full width and wrapped height before it is added to a parent.
        layoutParams = ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        inflate(context, R.layout.message_chat_row_notification, this)
        setPadding(resources.getDimensionPixelSize(R.dimen.message_chat_item_padding_horizontal), 0,
                resources.getDimensionPixelSize(R.dimen.message_chat_item_padding_horizontal), 0)
        orientation = VERTICAL
    }

    fun setData(entity: ChatEntity) {
        // For example, timestamp 0 with sendTime "9:30" shows "9:30", while timestamp 0 with a
        // null sendTime formats 0.
        if (entity.timestamp == 0L && !entity.sendTime.isNullOrEmpty()) {
            tv_chat_row_notification_time.text = entity.sendTime
        } else {
            tv_chat_row_notification_time.text = DateUtils.mailTimeFormat(entity.timestamp)
        }
        // Only a sendTime of exactly one space hides the label, whichever branch set the text.
        if (" " == entity.sendTime) {
            tv_chat_row_notification_time.visibility = View.GONE
        } else {
            tv_chat_row_notification_time.visibility = View.VISIBLE
        }
        tv_chat_row_notification.text = entity.content
    }
}
