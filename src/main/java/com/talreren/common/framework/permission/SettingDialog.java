/*
 * Shows a non-cancelable alert saying a permission was refused and offering to open the system
 * settings page. The first three overloads resolve a string resource or supply a null cancel
 * listener, and all of them end in the last overload, which builds and shows the dialog.
 */
package com.talreren.common.framework.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.talreren.common.R;
import com.talreren.common.utils.DetachableClickListener;
import com.talreren.permission.lib.ZAPermission;

/**
 * 让用户去设置授权
 */
public class SettingDialog {
    public static void show(Context context, int msgId) {
        show(context, null, context.getString(msgId));
    }

    public static void show(Context context, String msg) {
        show(context, null, msg);
    }

    public static void show(Context context, DialogInterface.OnClickListener cancelListener,
                            int msgId) {
        show(context, cancelListener, context.getString(msgId));
    }

    /**
     * Returns quietly for a null context or an activity that is finishing or destroyed, so no
     * dialog is shown on a window that is going away.
     */
    public static void show(Context context, DialogInterface.OnClickListener cancelListener, String msg) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }

        // The positive action opens the settings page for the same context and is wrapped so it
        // can be bound to the dialog after it is shown.
        DetachableClickListener clickListener = DetachableClickListener.wrap(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ZAPermission.goSettingPage(context);
            }
        });

        // setCancelable(false) leaves the two buttons as the only way out; a null cancelListener
        // still lets Cancel close the dialog.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.permission_fail_title)
                .setMessage(msg)
                .setPositiveButton(R.string.permission_setting, clickListener)
                .setNegativeButton(R.string.cancel, cancelListener)
                .show();

        // Runs after show() because the dialog has to exist before the wrapped listener can be
        // tied to it.
        clickListener.clearOnDetach(dialog);
    }
}
