/*
 * Factory for dialogs that need a live Activity. Each builder first resolves the given Context to
 * an Activity, falling back to ActivityManager.getTopBaseActivity when the Context is not one, and
 * throws IllegalArgumentException if the result is null or already destroyed.
 */
package com.talreren.base.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.talreren.base.ActivityManager;

public class DialogUtil {

    public static CommonDialog buildCommonDialog(Context context) {
        return new CommonDialog(getActivity(context));
    }

    public static CommonDialog buildCommonDialog(Context context, int themeResId) {
        return new CommonDialog(getActivity(context), themeResId);
    }

    public static AlertDialog.Builder buildSysDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(context));
        // System dialogs start non-cancelable, so callers who want back-key or outside-tap
        // dismissal must turn it back on.
        builder.setCancelable(false);
        return builder;
    }

    private static Activity getActivity(Context context) {
        Activity actContext = null;
        if (context instanceof Activity) {
            actContext = (Activity) context;
        } else {
            //非Activity的context时取栈顶的Activity
            actContext = ActivityManager.getInstance().getTopBaseActivity();
        }
        if (actContext == null || actContext.isDestroyed()) {
            throw new IllegalArgumentException("CommonDialog build error -> activity not valid");
        }
        return actContext;
    }
}
