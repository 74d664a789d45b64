package com.talreren.album.internal.entity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Why an item cannot be selected, and how to tell the user.
 */
public class IncapableCause {

    /** shown as a Toast */
    public static final int TOAST = 0x00;
    /** shown in a dialog (a Toast when there is no Activity to show it in) */
    public static final int DIALOG = 0x01;
    /** not shown */
    public static final int NONE = 0x02;

    private final int mForm;
    private final String mMessage;

    /**
     * @param form    TOAST, DIALOG or NONE
     * @param message text shown to the user
     */
    public IncapableCause(int form, String message) {
        mForm = form;
        mMessage = message;
    }

    /**
     * Tells the user about cause in its form. Null cause, null context or empty message does
     * nothing.
     */
    public static void handleCause(Context context, IncapableCause cause) {
        if (cause == null || context == null || TextUtils.isEmpty(cause.mMessage)) {
            return;
        }
        switch (cause.mForm) {
            case NONE:
                break;
            case DIALOG:
                Activity activity = findActivity(context);
                if (activity != null && !activity.isFinishing()) {
                    new AlertDialog.Builder(activity)
                            .setMessage(cause.mMessage)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                    break;
                }
                Toast.makeText(context, cause.mMessage, Toast.LENGTH_SHORT).show();
                break;
            case TOAST:
            default:
                Toast.makeText(context, cause.mMessage, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
