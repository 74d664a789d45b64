package com.talreren.base.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talreren.base.ActivityManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One modal loading dialog per Activity: a spinner with an optional message on a dark rounded
 * panel. Calls may come from any thread; a Context that is not (or does not wrap) an Activity is
 * ignored, as is an Activity that is finishing. Showing again while shown only updates the
 * message and cancelable flag; hiding when nothing is shown does nothing.
 */
public class LoadingManager {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Values are weak too: a dialog holds its Activity, and a strong value would keep the
     * WeakHashMap key alive. A showing dialog stays reachable through its window.
     */
    private static final Map<Activity, WeakReference<LoadingDialog>> sDialogs = new WeakHashMap<>();

    private LoadingManager() {
    }

    /**
     * Spinner only, cancelable with the back key.
     */
    public static void showLoading(Context context) {
        show(context, 0, true);
    }

    /**
     * Spinner with the message messageRes (0 for none), cancelable with the back key.
     */
    public static void showLoading(Context context, int messageRes) {
        show(context, messageRes, true);
    }

    /**
     * @param cancelable whether the back key dismisses the dialog
     */
    public static void showLoading(Context context, int messageRes, boolean cancelable) {
        show(context, messageRes, cancelable);
    }

    public static void hideLoading(Context context) {
        final Activity activity = ActivityManager.findActivity(context);
        if (activity == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                LoadingDialog dialog = get(sDialogs.remove(activity));
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        // the window may already be gone with its activity
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private static void show(Context context, final int messageRes, final boolean cancelable) {
        final Activity activity = ActivityManager.findActivity(context);
        if (activity == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    sDialogs.remove(activity);
                    return;
                }
                LoadingDialog dialog = get(sDialogs.get(activity));
                if (dialog == null) {
                    dialog = new LoadingDialog(activity);
                    sDialogs.put(activity, new WeakReference<>(dialog));
                }
                dialog.setMessage(messageRes == 0 ? null : activity.getString(messageRes));
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(false);
                if (!dialog.isShowing()) {
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        sDialogs.remove(activity);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private static LoadingDialog get(WeakReference<LoadingDialog> ref) {
        return ref == null ? null : ref.get();
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sHandler.post(runnable);
        }
    }

    private static int dp(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    private static final class LoadingDialog extends Dialog {
        private final TextView mMessageView;

        LoadingDialog(Activity activity) {
            super(activity);
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            LinearLayout panel = new LinearLayout(activity);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setGravity(Gravity.CENTER);
            int padding = dp(activity, 20);
            panel.setPadding(padding, padding, padding, padding);
            panel.setMinimumWidth(dp(activity, 100));
            panel.setMinimumHeight(dp(activity, 100));
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xCC000000);
            background.setCornerRadius(dp(activity, 8));
            panel.setBackground(background);

            ProgressBar progressBar = new ProgressBar(activity);
            progressBar.setIndeterminate(true);
            int size = dp(activity, 40);
            panel.addView(progressBar, new LinearLayout.LayoutParams(size, size));

            mMessageView = new TextView(activity);
            mMessageView.setTextColor(Color.WHITE);
            mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mMessageView.setGravity(Gravity.CENTER);
            mMessageView.setVisibility(View.GONE);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.topMargin = dp(activity, 12);
            panel.addView(mMessageView, textParams);

            setContentView(panel, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setDimAmount(0f);
            }
        }

        void setMessage(CharSequence message) {
            mMessageView.setText(message);
            mMessageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }
}
