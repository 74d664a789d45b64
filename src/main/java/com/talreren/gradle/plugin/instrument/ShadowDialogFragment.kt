/*
 * Wraps show and dismiss calls on androidx and framework DialogFragment so they run only when
 * Utils.targetAvailable accepts the fragment's context or hosting activity. Callers pass the
 * fragment instead of calling it directly. A null fragment turns every method into a no-op, and
 * the transaction overloads then return -1. Show calls let a fragment with no context or activity
 * through, while dismiss calls do not, because targetAvailable returns false for null.
 */
package com.talreren.gradle.plugin.instrument

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * androidx 与 android.app 两种DialogFragment的显示和隐藏处理
 */
object ShadowDialogFragment {
    /**
     * The androidx overloads check the fragment's context, which is null while detached, so a
     * detached fragment is shown without that check.
     */
    @JvmStatic
    fun show(dialog: DialogFragment?, manager: FragmentManager, tag: String?) {
        if (dialog == null) return
        if (dialog.context == null || Utils.targetAvailable(dialog.context)) {
            dialog.show(manager, tag)
        }
    }

    @JvmStatic
    fun show(dialog: DialogFragment?, transaction: FragmentTransaction, tag: String?): Int {
        // When the dialog is null or its context is unavailable, this returns -1 instead of the
        // commit id that show(transaction, tag) gives, so callers cannot treat every result as a
        // real id.
        return if(dialog!= null && (dialog.context == null || Utils.targetAvailable(dialog.context))){
            dialog.show(transaction,tag)
        }else{
            -1
        }
    }

    @JvmStatic
    fun showNow(dialog: DialogFragment?, manager: FragmentManager, tag: String?) {
        if(dialog == null) return
        // showNow commits at once rather than queueing, but it is gated by the same null-context
        // exemption as show.
        if(dialog.context == null || Utils.targetAvailable(dialog.context)){
            dialog.showNow(manager,tag)
        }
    }

    @JvmStatic
    fun dismiss(dialog: DialogFragment?) {
        if(dialog == null) return
        // There is no null-context exemption here: a detached fragment's null context makes
        // targetAvailable false, so the dismiss is skipped.
        if(Utils.targetAvailable(dialog.context)){
            dialog.dismiss()
        }
    }

    @JvmStatic
    fun dismissAllowingStateLoss(dialog:DialogFragment?){
        if(dialog == null) return
        if(Utils.targetAvailable(dialog.context)){
            dialog.dismissAllowingStateLoss()
        }
    }

    /**
     * The framework overloads check the hosting activity instead; it is null while detached, so
     * a detached fragment is shown without that check.
     */
    @JvmStatic
    fun show(dialog: android.app.DialogFragment?, manager: android.app.FragmentManager, tag: String?) {
        if (dialog == null) return
        if (dialog.activity == null || Utils.targetAvailable(dialog.activity)) {
            dialog.show(manager, tag)
        }
    }

    @JvmStatic
    fun show(dialog: android.app.DialogFragment?, transaction: android.app.FragmentTransaction, tag: String?): Int {
        return if(dialog!= null && (dialog.activity == null || Utils.targetAvailable(dialog.activity))){
            dialog.show(transaction,tag)
        }else{
            -1
        }
    }

    @JvmStatic
    fun dismiss(dialog: android.app.DialogFragment?) {
        if(dialog == null) return
        // The same rule holds through the activity: a null activity makes targetAvailable false
        // and skips the dismiss.
        if(Utils.targetAvailable(dialog.activity)){
            dialog.dismiss()
        }
    }

    @JvmStatic
    fun dismissAllowingStateLoss(dialog:android.app.DialogFragment?){
        if(dialog == null) return
        if(Utils.targetAvailable(dialog.activity)){
            dialog.dismissAllowingStateLoss()
        }
    }
}
