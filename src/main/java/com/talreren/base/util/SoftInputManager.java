package com.talreren.base.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * Shows and hides the soft keyboard.
 */
public class SoftInputManager {

    /** Delay of {@link #showDelayedSoftInput(Activity)}, long enough for the window to get focus. */
    public static final long DEFAULT_SHOW_DELAY = 200L;

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private SoftInputManager() {
    }

    /**
     * Shows the keyboard for the focused view of activity after {@link #DEFAULT_SHOW_DELAY} ms.
     */
    public static void showDelayedSoftInput(Activity activity) {
        showDelayedSoftInput(activity, DEFAULT_SHOW_DELAY);
    }

    /**
     * Shows the keyboard for the focused view of activity after delayMillis. When nothing has
     * focus, the first focusable EditText of the window takes it. Nothing happens if the activity
     * is gone by then.
     */
    public static void showDelayedSoftInput(Activity activity, long delayMillis) {
        if (activity == null) {
            return;
        }
        final WeakReference<Activity> ref = new WeakReference<>(activity);
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity act = ref.get();
                if (act == null || act.isFinishing()) {
                    return;
                }
                View focus = act.getCurrentFocus();
                if (!(focus instanceof EditText)) {
                    Window window = act.getWindow();
                    EditText editText = window == null ? null : findEditText(window.getDecorView());
                    if (editText != null) {
                        editText.requestFocus();
                        focus = editText;
                    }
                }
                if (focus == null) {
                    return;
                }
                InputMethodManager imm = getImm(act);
                if (imm != null) {
                    imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, Math.max(0L, delayMillis));
    }

    /**
     * Hides the keyboard of activity's window.
     */
    public static void hideActivitySoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null && activity.getWindow() != null) {
            view = activity.getWindow().getDecorView();
        }
        hideFromWindow(activity, view);
    }

    /**
     * Hides the keyboard of activity's window and takes focus away from the focused view.
     */
    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        hideActivitySoftInput(activity);
        if (focus != null) {
            focus.clearFocus();
        }
    }

    /**
     * Hides the keyboard shown for an EditText inside view (or view itself) and clears that
     * focus.
     */
    public static void hideSoftInputWithEditText(Context context, View view) {
        if (view == null) {
            if (context instanceof Activity) {
                hideActivitySoftInput((Activity) context);
            }
            return;
        }
        Context ctx = context != null ? context : view.getContext();
        View focus = view.findFocus();
        hideFromWindow(ctx, focus != null ? focus : view);
        if (focus != null) {
            focus.clearFocus();
        }
    }

    private static void hideFromWindow(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = getImm(context);
        if (imm != null && view.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static InputMethodManager getImm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return view.isFocusable() && view.isEnabled() && view.isShown() ? (EditText) view : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
