/*
 * Hosts the chat footer's album and expression panels: the constructor inflates one layout into
 * this frame, and both properties look their panels up in that inflated tree on every read rather
 * than caching them.
 */
package com.talreren.meet.message.ui.chat.widget.footer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.talreren.meet.message.R
import com.talreren.meet.message.ui.chat.widget.album.AlbumLayout
import com.talreren.meet.message.ui.chat.widget.expression.ExpressionLayout

class ChatFooterContent @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributes, defStyleAttr) {
    init {
        // Passing this as root attaches the inflated views directly to this frame, so the lookups
        // below search its children.
        LayoutInflater.from(context).inflate(R.layout.message_layout_chat_footer_content, this)
    }

    val albumLayout: AlbumLayout get() = findViewById(R.id.album_layout)

    val expressionLayout: ExpressionLayout get() = findViewById(R.id.expression_layout)
}
