/*
 * Routes PopupWindow show calls through Utils.targetAvailable, using the context of the popup's
 * content view, and forwards each call with its arguments unchanged when the check passes. A null
 * popup, or a null parent or anchor, makes a show call a no-op. Dismiss is forwarded only while
 * the popup is showing.
 */
package com.talreren.gradle.plugin.instrument

import android.view.View
import android.widget.PopupWindow

/**
 * Desc : PopupWindow 显示处理
 */
object ShadowPopupWindow {
    @JvmStatic
    fun showAtLocation(popupWindow: PopupWindow?, parent: View?, gravity: Int, x: Int, y: Int) {
        if (popupWindow == null || parent == null) return
        // A popup with no content view gives a null context, which targetAvailable rejects, so
        // nothing is shown.
        if (Utils.targetAvailable(popupWindow.contentView?.context)) {
            popupWindow.showAtLocation(parent, gravity, x, y)
        }
    }

    @JvmStatic
    fun showAsDropDown(popupWindow: PopupWindow?, anchor: View?) {
        if (popupWindow == null || anchor == null) return
        if (Utils.targetAvailable(popupWindow.contentView?.context)) {
            popupWindow.showAsDropDown(anchor)
        }
    }

    @JvmStatic
    fun showAsDropDown(popupWindow: PopupWindow?, anchor: View?, xoff: Int, yoff: Int) {
        if (popupWindow == null || anchor == null) return
        if (Utils.targetAvailable(popupWindow.contentView?.context)) {
            popupWindow.showAsDropDown(anchor, xoff, yoff)
        }
    }

    @JvmStatic
    fun showAsDropDown(popupWindow: PopupWindow?, anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        if (popupWindow == null || anchor == null) return
        if (Utils.targetAvailable(popupWindow.contentView?.context)) {
            popupWindow.showAsDropDown(anchor, xoff, yoff, gravity)
        }
    }

    /**
     * Dismiss is not gated by targetAvailable, so a showing popup is dismissed even when its
     * activity is finishing or destroyed.
     */
    @JvmStatic
    fun dismiss(popupWindow: PopupWindow?) {
        if (popupWindow == null) return
        // The isShowing check keeps a second dismiss on an already hidden popup from reaching
        // PopupWindow.dismiss.
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }
}
