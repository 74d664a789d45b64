/*
 * Base class for bottom-sheet dialogs that open fully expanded on a transparent background.
 * onCreateDialog inflates the shared dialog_bottom_sheet layout as content and takes the
 * BottomSheetBehavior from that layout's parent container. It also registers a callback that snaps
 * the sheet back to expanded whenever a drag starts while canDrag() is false. onStart then expands
 * the sheet and clears the design_bottom_sheet background.
 */
package com.talreren.meet.mine.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.talreren.base.frame.fragment.BaseBottomDialogFragment
import com.talreren.mine.R

/**
 * <pre>
 *     background : 半屏幕弹框(基类)
 * </pre>
 */
abstract class BaseFullSheetDialogFragment : BaseBottomDialogFragment() {

    /**
     * Set in onCreateDialog and read in onStart and the callback. It stays null until the dialog
     * is created.
     */
    private var mBehavior: BottomSheetBehavior<View>? = null


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        //设置对话框view
        val fullView = View.inflate(context, R.layout.dialog_bottom_sheet, null)
        dialog.setContentView(fullView)


        //dialog内容容器view
        val contentView = fullView.parent as View
        // The behavior belongs to the container that wraps the inflated view, not to the view
        // itself.
        mBehavior = BottomSheetBehavior.from(contentView)
        //不可拖动时保持展开
        mBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Resetting the state during a drag cancels the gesture, so a sheet that may not
                // be dragged stays open.
                if (!canDrag() && newState == BottomSheetBehavior.STATE_DRAGGING) {
                    mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        return dialog
    }

    override fun onStart() {
        super.onStart()
        //初始化为展开状态
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        //背景透明
        dialog?.window?.findViewById<View>(com.talreren.business.R.id.design_bottom_sheet)?.setBackgroundResource(android.R.color.transparent)
    }
}
