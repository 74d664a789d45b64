package com.talreren.gradle.plugin.instrument

import android.app.Dialog
import androidx.appcompat.app.AlertDialog

/**
 * Desc : Dialog显示和隐藏
 */
object ShadowDialog {
    @JvmStatic
    fun show(dialog: Dialog?) {
        // A null dialog is ignored; show runs only while its context passes
        // Utils.targetAvailable. Dismiss is not gated, as in ShadowPopupWindow.
        if (dialog == null) return
        if (Utils.targetAvailable(dialog.context)) {
            dialog.show()
        }
    }

    @JvmStatic
    fun dismiss(dialog: Dialog?) {
        if (dialog == null) return
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    @JvmStatic
    fun show(builder: AlertDialog.Builder?): AlertDialog? {
        // Returns null without showing anything when the builder is null or its context is
        // unavailable.
        return if (builder != null && Utils.targetAvailable(builder.context)) {
            builder.show()
        } else {
            null
        }
    }

    @JvmStatic
    fun show(builder: android.app.AlertDialog.Builder?): android.app.AlertDialog? {
        return if (builder != null && Utils.targetAvailable(builder.context)) {
            builder.show()
        } else {
            null
        }
    }
}
