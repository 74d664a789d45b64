/*
 * Wraps one dialog callback (button click, date set, time set or cancel) and forwards each event
 * to it while it is set. A factory overload picks which of the four delegate fields is filled; the
 * other three stay null, so their callbacks do nothing. After clearOnDetach has been registered on
 * a dialog, detaching that dialog's window nulls every delegate, and any later event is ignored.
 * This lets the dialog stop holding a reference to the caller once its window is gone.
 */
package com.talreren.common.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.TimePicker;

/**
 * 包装对话框回调，在对话框窗口分离时释放对委托的引用
 */
public final class DetachableClickListener implements DialogInterface.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, DialogInterface.OnCancelListener {

    /**
     * Only the field matching the wrap overload used is non-null, and only until a detach clears
     * it.
     */
    private DatePickerDialog.OnDateSetListener mDatePickerDialogDelegateOrNull;
    private DialogInterface.OnCancelListener mCancelDialogDelegateOrNull;
    private DialogInterface.OnClickListener mDialogDelegateOrNull;
    private TimePickerDialog.OnTimeSetListener mTimePickDialogDelegateOrNull;

    /**
     * The constructors are private, so these overloads are the only way to create an instance;
     * Java picks one by the static type of the argument.
     */
    public static DetachableClickListener wrap(DialogInterface.OnClickListener delegate) {
        return new DetachableClickListener(delegate);
    }

    public static DetachableClickListener wrap(DatePickerDialog.OnDateSetListener delegate) {
        return new DetachableClickListener(delegate);
    }

    public static DetachableClickListener wrap(TimePickerDialog.OnTimeSetListener delegate) {
        return new DetachableClickListener(delegate);
    }

    public static DetachableClickListener wrap(DialogInterface.OnCancelListener delegate) {
        return new DetachableClickListener(delegate);
    }

    private DetachableClickListener(DialogInterface.OnClickListener delegateOrNull) {
        mDialogDelegateOrNull = delegateOrNull;
    }

    private DetachableClickListener(DatePickerDialog.OnDateSetListener delegateOrNull) {
        mDatePickerDialogDelegateOrNull = delegateOrNull;
    }

    private DetachableClickListener(TimePickerDialog.OnTimeSetListener delegateOrNull) {
        mTimePickDialogDelegateOrNull = delegateOrNull;
    }

    private DetachableClickListener(DialogInterface.OnCancelListener delegateOrNull) {
        mCancelDialogDelegateOrNull = delegateOrNull;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The null check covers both a wrapper built for another callback type and one cleared
        // after detach.
        if (mDialogDelegateOrNull != null) {
            mDialogDelegateOrNull.onClick(dialog, which);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (mDatePickerDialogDelegateOrNull != null) {
            mDatePickerDialogDelegateOrNull.onDateSet(view, year, monthOfYear, dayOfMonth);
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (mTimePickDialogDelegateOrNull != null) {
            mTimePickDialogDelegateOrNull.onTimeSet(view, hourOfDay, minute);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mCancelDialogDelegateOrNull != null) {
            mCancelDialogDelegateOrNull.onCancel(dialog);
        }
    }

    /**
     * Call this once the dialog's window exists, because the decor view is taken from it. Clearing
     * affects only this wrapper, so it has to be the same instance that was passed to the dialog.
     */
    public void clearOnDetach(Dialog dialog) {
        View view = dialog.getWindow().getDecorView();
        if (view != null) {
            view.getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                @Override
                public void onWindowAttached() {

                }

                @Override
                public void onWindowDetached() {
                    mDialogDelegateOrNull = null;
                    mDatePickerDialogDelegateOrNull = null;
                    mTimePickDialogDelegateOrNull = null;
                    mCancelDialogDelegateOrNull = null;
                }
            });
        }
    }
}
