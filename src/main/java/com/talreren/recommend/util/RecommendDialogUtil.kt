/*
 * Shows the first-time left-swipe and right-swipe guide dialogs, each at most once per install, as
 * governed by two preference flags that default to true. showTipsDialog shows the dialog for the
 * swipe direction and clears its flag, while shouldShowGuideDialog reads the same flags so callers
 * can check before acting. Both dialogs can only be closed through their two buttons, which report
 * to an optional OnGuideDialogListener and then dismiss.
 */
package com.talreren.recommend.util

import android.content.Context
import android.content.DialogInterface
import android.view.View

import com.talreren.base.util.PreferenceUtil
import com.talreren.common.application.BaseApplication
import com.talreren.common.utils.ZAUIDialogUtil

import kotlin.jvm.JvmStatic

object RecommendDialogUtil {

    @JvmStatic
    fun showTipsDialog(isLeft: Boolean, context: Context, listener: OnGuideDialogListener?) {
        if (isLeft) {
            if (PreferenceUtil.getBoolean(context, "show_swipe_left_tips_dialog", true)) {
                swipeLeftTips(context, listener)
                // The flag is cleared as soon as the dialog is shown, before any button is
                // pressed, so even a dialog left unanswered is never shown again.
                PreferenceUtil.saveValue(context, "show_swipe_left_tips_dialog", false)
            }
        } else {
            if (PreferenceUtil.getBoolean(context, "show_swipe_right_tips_dialog", true)) {
                swipeRightTips(context, listener)
                PreferenceUtil.saveValue(context, "show_swipe_right_tips_dialog", false)
            }
        }
    }

    /**
     * Reads the same keys as showTipsDialog, using the application context, so the result is true
     * until that direction's dialog has been shown.
     */
    fun shouldShowGuideDialog(isLeft: Boolean): Boolean {
        return if (isLeft) {
            PreferenceUtil.getBoolean(BaseApplication.getContext(), "show_swipe_left_tips_dialog", true)
        } else {
            PreferenceUtil.getBoolean(BaseApplication.getContext(), "show_swipe_right_tips_dialog", true)
        }
    }

    /**
     * 就是向右滑动时的引导弹框
     */
    @JvmStatic
    private fun swipeRightTips(mContext: Context, dialogListener: OnGuideDialogListener?) {
        // Not cancelable and without a close button, so it only goes away through one of the two
        // buttons; the left button reports cancel and the right button reports sure.
        ZAUIDialogUtil.buildTwoButtonDialog(mContext)
            .setPrimaryText("感兴趣吗？")
            .setSecondaryText("向右滑动表示愿意与对方联系！")
            .setLeftBtnText("改变主意")
            .setRightBtnText("感兴趣")
            .setLeftBtnClickListener(object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, i: Int) {
                    dialogListener?.onCancelClick()
                    di?.dismiss()
                }
            })
            .setRightBtnClickListener(object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, i: Int) {
                    dialogListener?.onSureClick()
                    di?.dismiss()
                }
            })
            .setLeftBtnTextBold()
            .setRightBtnTextBold()
            .setCloseBtnVisibility(View.GONE)
            .setCancelableDialog(false)
            .show()
    }

    /**
     * 就是向左滑动时的引导弹框
     */
    @JvmStatic
    private fun swipeLeftTips(mContext: Context, dialogListener: OnGuideDialogListener?) {
        // Same layout and button wiring as swipeRightTips, with the left-swipe texts.
        ZAUIDialogUtil.buildTwoButtonDialog(mContext)
            .setPrimaryText("不感兴趣吗？")
            .setSecondaryText("向左滑动表示你不感兴趣")
            .setLeftBtnText("改变主意")
            .setRightBtnText("不感兴趣")
            .setLeftBtnClickListener(object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, i: Int) {
                    dialogListener?.onCancelClick()
                    di?.dismiss()
                }
            })
            .setRightBtnClickListener(object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, i: Int) {
                    dialogListener?.onSureClick()
                    di?.dismiss()
                }
            })
            .setLeftBtnTextBold()
            .setRightBtnTextBold()
            .setCloseBtnVisibility(View.GONE)
            .setCancelableDialog(false)
            .show()
    }

    /**
     * Callbacks for the two guide buttons: onCancelClick for the left button and onSureClick for
     * the right. Each is called before the dialog is dismissed.
     */
    interface OnGuideDialogListener {
        fun onCancelClick()

        fun onSureClick()
    }

}
