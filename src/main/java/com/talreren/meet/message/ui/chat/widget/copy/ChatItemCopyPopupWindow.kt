/*
 * Shows a popup, as wide as its content, that copies a fixed string to the system clipboard when
 * its copy view is tapped, then tells the caller through OnCopyClickListener and closes itself.
 * The layout id and the click wiring come from overrides of BasePopupWindow hooks.
 */
package com.talreren.meet.message.ui.chat.widget.copy

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.talreren.business.widget.BasePopupWindow
import com.talreren.meet.message.R

class ChatItemCopyPopupWindow(
    val activity: Activity,
    private val copyContent: String,
    private val onCopyClickListener: OnCopyClickListener
) : BasePopupWindow(activity) {

    override fun getLayoutId(): Int {
        return R.layout.message_chat_item_copy_popup_window
    }

    override fun init() {
        find<View>(R.id.tv_copy).setOnClickListener {
            // The clipboard service is cast nullably, so if it is missing the copy is skipped, but
            // the listener still fires and the popup still closes.
            val clipboard =
                activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            clipboard?.setPrimaryClip(
                ClipData.newPlainText(null, copyContent)
            )
            onCopyClickListener.onCopy()
            dismiss()
        }
    }

    /**
     * Returns WRAP_CONTENT so the popup's width follows its content.
     */
    override fun overrideWidth(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    interface OnCopyClickListener {
        fun onCopy()
    }

}
