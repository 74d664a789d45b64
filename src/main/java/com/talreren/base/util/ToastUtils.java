package com.talreren.base.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.talreren.base.ActivityManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows system Toasts from any thread. A new toast replaces the one on screen. Toasts asked for
 * with an Activity context are remembered per Activity, so they can be cancelled when that
 * Activity goes away ({@link #cancelActivityToast(Activity)}, done automatically once
 * {@link #registerToastLifecycle(Application)} has run).
 */
public class ToastUtils {

    /** Delay of the toastDelayed methods, in ms. */
    public static final long TOAST_DELAY = 500L;

    /** Durations from this many ms up show as Toast.LENGTH_LONG (3.5 s), shorter ones as LENGTH_SHORT (2 s). */
    private static final int LONG_DURATION_THRESHOLD = 3000;

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final Map<Activity, Toast> sActivityToasts = new WeakHashMap<>();
    private static Toast sCurrentToast;
    private static boolean sLifecycleRegistered;

    private ToastUtils() {
    }

    /**
     * Cancels an Activity's toast when the Activity is destroyed.
     */
    public static synchronized void registerToastLifecycle(Application application) {
        if (application == null || sLifecycleRegistered) {
            return;
        }
        sLifecycleRegistered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                cancelActivityToast(activity);
            }
        });
    }

    public static void toast(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void toast(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    /**
     * @param duration Toast.LENGTH_SHORT / Toast.LENGTH_LONG, or a time in ms (under 3000 shows
     *                 short, 3000 and over long)
     */
    public static void toast(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        show(context, getText(context, resId), duration);
    }

    /**
     * @param duration Toast.LENGTH_SHORT / Toast.LENGTH_LONG, or a time in ms (under 3000 shows
     *                 short, 3000 and over long)
     */
    public static void toast(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    /**
     * Shows the toast after {@link #TOAST_DELAY} ms, e.g. once the current page has closed.
     */
    public static void toastDelayed(final Context context, final CharSequence text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                show(context, text, Toast.LENGTH_SHORT);
            }
        }, TOAST_DELAY);
    }

    public static void toastDelayed(Context context, int resId) {
        if (context == null) {
            return;
        }
        toastDelayed(context, getText(context, resId));
    }

    /**
     * Cancels the toast shown for activity, if it is still up.
     */
    public static void cancelActivityToast(final Activity activity) {
        if (activity == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast toast;
                synchronized (sActivityToasts) {
                    toast = sActivityToasts.remove(activity);
                }
                if (toast != null) {
                    toast.cancel();
                    if (toast == sCurrentToast) {
                        sCurrentToast = null;
                    }
                }
            }
        });
    }

    /**
     * Cancels every toast shown through this class.
     */
    public static void cancelAllToast() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ArrayList<Toast> toasts;
                synchronized (sActivityToasts) {
                    toasts = new ArrayList<>(sActivityToasts.values());
                    sActivityToasts.clear();
                }
                for (Toast toast : toasts) {
                    toast.cancel();
                }
                if (sCurrentToast != null) {
                    sCurrentToast.cancel();
                    sCurrentToast = null;
                }
            }
        });
    }

    private static CharSequence getText(Context context, int resId) {
        try {
            return context.getResources().getText(resId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void show(final Context context, final CharSequence text, final int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity activity = ActivityManager.findActivity(context);
                if (activity != null && activity.isFinishing()) {
                    activity = null;
                }
                Context appContext = context.getApplicationContext();
                Toast toast = Toast.makeText(appContext != null ? appContext : context, text, toLength(duration));
                if (sCurrentToast != null) {
                    sCurrentToast.cancel();
                }
                sCurrentToast = toast;
                if (activity != null) {
                    synchronized (sActivityToasts) {
                        sActivityToasts.put(activity, toast);
                    }
                }
                toast.show();
            }
        });
    }

    private static int toLength(int duration) {
        if (duration == Toast.LENGTH_SHORT || duration == Toast.LENGTH_LONG) {
            return duration;
        }
        return duration >= LONG_DURATION_THRESHOLD ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sHandler.post(runnable);
        }
    }
}
