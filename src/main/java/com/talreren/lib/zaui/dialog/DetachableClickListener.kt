package com.talreren.lib.zaui.dialog

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.ViewTreeObserver
import android.widget.DatePicker
import android.widget.TimePicker

/**
 * Wraps exactly one delegate of one of four listener types; only the field matching the wrap()
 * overload used is set, so the other three callbacks do nothing. The delegate reference is dropped
 * once the dialog window detaches, except from a ZaBaseDialog whose Activity is still alive, which
 * may be shown again.
 */
class DetachableClickListener : DialogInterface.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, DialogInterface.OnCancelListener
{
    private var mDatePickerDialogDelegateOrNull: DatePickerDialog.OnDateSetListener? = null

    private var mTimePickDialogDelegateOrNull: TimePickerDialog.OnTimeSetListener? = null

    private var mCancelDialogDelegateOrNull: DialogInterface.OnCancelListener? = null
    private var mDialogDelegateOrNull: DialogInterface.OnClickListener? = null

    companion object {

        fun wrap(delegate: DialogInterface.OnClickListener): DetachableClickListener
        {
            return DetachableClickListener(delegate)
        }

        fun wrap(delegate: DatePickerDialog.OnDateSetListener): DetachableClickListener
        {
            return DetachableClickListener(delegate)
        }

        fun wrap(delegate: TimePickerDialog.OnTimeSetListener): DetachableClickListener
        {
            return DetachableClickListener(delegate)
        }

        fun wrap(delegate: DialogInterface.OnCancelListener): DetachableClickListener
        {
            return DetachableClickListener(delegate)
        }
    }

    private constructor(delegate: DialogInterface.OnClickListener)
    {
        mDialogDelegateOrNull = delegate
    }

    private constructor(delegate: DatePickerDialog.OnDateSetListener)
    {
        mDatePickerDialogDelegateOrNull = delegate
    }

    private constructor(delegate: TimePickerDialog.OnTimeSetListener)
    {
        mTimePickDialogDelegateOrNull = delegate
    }

    private constructor(delegate: DialogInterface.OnCancelListener)
    {
        mCancelDialogDelegateOrNull = delegate
    }

    // After the window detaches the delegate is null, so a late callback is a no-op.
    override fun onClick(dialog: DialogInterface, which: Int)
    {
        mDialogDelegateOrNull?.onClick(dialog, which)
    }

    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int)
    {
        mDatePickerDialogDelegateOrNull?.onDateSet(view, year, monthOfYear, dayOfMonth)
    }

    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int)
    {
        mTimePickDialogDelegateOrNull?.onTimeSet(view, hourOfDay, minute)
    }

    override fun onCancel(dialog: DialogInterface)
    {
        mCancelDialogDelegateOrNull?.onCancel(dialog)
    }

    fun clearOnDetach(dialog: Dialog?)
    {
        // If the dialog, its window or decor view is null, nothing is registered and the delegate
        // is kept. Each call adds another observer.
        dialog?.window?.decorView?.viewTreeObserver?.addOnWindowAttachListener(object : ViewTreeObserver.OnWindowAttachListener
        {
            override fun onWindowAttached()
            {
                /* Do nothing */
            }

            // All four fields are cleared and never set again, so a detached wrapper stays inert;
            // wrap the delegate again to reuse it. A ZaBaseDialog dismissed while its Activity
            // lives keeps them, so showing it again still runs the caller's listeners.
            override fun onWindowDetached()
            {
                if (dialog is ZaBaseDialog && dialog.isValidContext())
                {
                    return
                }
                mDialogDelegateOrNull = null
                mDatePickerDialogDelegateOrNull = null
                mTimePickDialogDelegateOrNull = null
                mCancelDialogDelegateOrNull = null
            }
        })
    }
}
