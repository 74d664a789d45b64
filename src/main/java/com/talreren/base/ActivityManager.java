package com.talreren.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.talreren.base.frame.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the app's activity stack, in creation order, so code without an activity at hand (push
 * receivers, dialogs, routers) can reach the screen on top.
 * <p>
 * The stack is filled by activity lifecycle callbacks, so {@link #init(Application)} must be called
 * once from Application.onCreate, before the first activity is created.
 */
public class ActivityManager {

    /**
     * Bottom first. Activities leave it in onActivityDestroyed, so no reference outlives its
     * activity. Copy-on-write, since some callers read it off the main thread.
     */
    private final CopyOnWriteArrayList<Activity> mActivities = new CopyOnWriteArrayList<>();

    private Application mApplication;

    private ActivityManager() {
    }

    private static class SingleTon {
        static final ActivityManager instance = new ActivityManager();
    }

    /** The activity a context belongs to, unwrapping ContextWrappers; null when there is none. */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static ActivityManager getInstance() {
        return SingleTon.instance;
    }

    /**
     * Starts tracking the activities of the application. Later calls do nothing.
     */
    public synchronized void init(Application application) {
        if (mApplication != null || application == null) {
            return;
        }
        mApplication = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                addActivity(activity);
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
                removeActivity(activity);
            }
        });
    }

    public void addActivity(Activity activity) {
        if (activity != null) {
            mActivities.addIfAbsent(activity);
        }
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * The activity on top of the stack, or null when none is alive.
     */
    public Activity getCurrentActivity() {
        Object[] activities = mActivities.toArray();
        return activities.length == 0 ? null : (Activity) activities[activities.length - 1];
    }

    /**
     * The activity right below the top one, or null when the top one is the only activity.
     */
    public Activity getPreActivity() {
        Object[] activities = mActivities.toArray();
        return activities.length < 2 ? null : (Activity) activities[activities.length - 2];
    }

    /**
     * The topmost {@link BaseActivity} that is neither finishing nor destroyed, or null.
     */
    public Activity getTopBaseActivity() {
        Object[] activities = mActivities.toArray();
        for (int i = activities.length - 1; i >= 0; i--) {
            Activity activity = (Activity) activities[i];
            if (activity instanceof BaseActivity && !activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Whether the top activity is exactly of the given class (subclasses do not count).
     */
    public boolean isCurrentActivityClassOf(Class<?> cls) {
        Activity current = getCurrentActivity();
        return current != null && cls != null && current.getClass() == cls;
    }

    /**
     * Whether an activity of exactly this class is in the stack and not finishing.
     */
    public boolean contains(Class<?> cls) {
        if (cls == null) {
            return false;
        }
        for (Activity activity : mActivities) {
            if (activity.getClass() == cls && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * All activities of exactly this class, bottom first. Never null.
     */
    public List<Activity> getActivities(Class<?> cls) {
        List<Activity> result = new ArrayList<>();
        if (cls == null) {
            return result;
        }
        for (Activity activity : mActivities) {
            if (activity.getClass() == cls) {
                result.add(activity);
            }
        }
        return result;
    }

    /**
     * Finishes every activity whose class name differs from the given fully qualified name.
     */
    public void closeOtherActivity(String className) {
        // Iterates a snapshot, so activities destroyed meanwhile do not disturb the loop.
        for (Activity activity : mActivities) {
            if (!activity.getClass().getName().equals(className) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ActivityManager[");
        Object[] activities = mActivities.toArray();
        for (int i = 0; i < activities.length; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(activities[i].getClass().getSimpleName());
        }
        return builder.append(']').toString();
    }
}
