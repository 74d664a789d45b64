/*
 * Writes a text entry to the "page" DataSystem channel for each activity and fragment lifecycle
 * event, plus app foreground and background transitions and per-page visible time.
 * registerActivityLifecycle installs one activity callback on the Application. That callback
 * creates a FragmentLifecycleCallbacks for each FragmentActivity when it is created and
 * unregisters it when the activity is destroyed. Both levels add up resume-to-pause time in
 * weak-keyed maps and log it as a DURATION entry on destroy or detach. The isBackground flag links
 * a stop in one activity to the next start in any activity.
 */
package com.talreren.lib.qms.page_log;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.talreren.lib.datasystem.DataSystem;
import com.talreren.lib.qms.api.ZAQMSFormat;
import com.talreren.zaloggo.utils.SystemUtils;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Description : 记录页面变化
 */
public class PageLogHelper {

    /**
     * Shared by all activities. It is written on every stop and read and cleared on the next start,
     * so a foreground entry follows only a stop that reported going to background. It starts false, so
     * the first launch logs no foreground entry.
     */
    private boolean isBackground;

    /**
     * Prefixes with a trailing space; the class name of the activity that triggered the transition
     * is appended.
     */
    private static final String APP_FOREGROUND = "App is going to foreground. ";
    private static final String APP_BACKGROUND = "App is going to background. ";

    /**
     * Suffixes appended to the fully qualified class name, so an entry reads like
     * "...MainActivity:onCreate()".
     */
    private static final String ACTIVITY_CREATE = ":onCreate()";
    private static final String ACTIVITY_START = ":onStart()";
    private static final String ACTIVITY_RESUME = ":onResume()";
    private static final String ACTIVITY_PAUSE = ":onPause()";
    private static final String ACTIVITY_STOP = ":onStop()";
    private static final String ACTIVITY_DESTROY = ":onDestroy()";
    /**
     * Fragment entries put the owning activity's class name and ", " before the fragment class
     * name and the suffix.
     */
    private static final String FRAGMENT_ATTACH = ":onAttach()";
    private static final String FRAGMENT_CREATE = ":onCreate()";
    private static final String FRAGMENT_ACTIVITY_CREATE = ":onActivityCreate()";
    private static final String FRAGMENT_VIEW_CREATE = ":onViewCreate()";
    private static final String FRAGMENT_START = ":onStart()";
    private static final String FRAGMENT_RESUME = ":onResume()";
    private static final String FRAGMENT_PAUSE = ":onPause()";
    private static final String FRAGMENT_STOP = ":onStop()";
    private static final String FRAGMENT_DESTROY = ":onDestroy()";
    private static final String FRAGMENT_VIEW_DESTROY = ":onViewDestroy()";
    private static final String FRAGMENT_DETACH = ":onDetach()";

    /**
     * 监听 activity 生命周期
     */
    public void registerActivityLifecycle(Application application) {

        // Each call adds another callback with its own maps, so calling this twice writes every
        // entry twice.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            // Accumulated visible milliseconds per activity; weak keys let a collected activity
            // drop out even if destroy never removes it.
            private Map<Context, Long> durationMap = new WeakHashMap<>();
            // Time of the latest resume per activity; each resume overwrites it, so each
            // resume-to-pause span is counted once.
            private Map<Context, Long> resumeTimeMap = new WeakHashMap<>();
            // Keyed by activity class name; onActivityDestroyed looks the entry up and removes it
            // by the same name.
            private Map<String, FragmentLifecycleCallbacks> fragmentLifecycleCallbacksMap = new WeakHashMap<>();

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
                // Seeds the total with 0. onActivityPaused only adds time when an entry exists, so
                // an activity created before registration is never timed.
                durationMap.put(activity, 0L);

                String activityName = activity.getClass().getName();
                DataSystem.code("page")
                        .toFile(ZAQMSFormat.getPageLog(PageLogType.ACTIVITY,
                                activityName + ACTIVITY_CREATE));

                // Only a FragmentActivity has a support fragment manager; passing true also
                // delivers events from child fragment managers, so nested fragments are logged
                // too.
                if (activity instanceof FragmentActivity) {
                    FragmentLifecycleCallbacks fragmentLifecycleCallbacks = new FragmentLifecycleCallbacks(activityName);
                    fragmentLifecycleCallbacksMap.put(activityName, fragmentLifecycleCallbacks);
                    ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks
                            (fragmentLifecycleCallbacks, true);
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // The flag is cleared after logging, so later starts of other activities do not
                // repeat the foreground entry.
                if (isBackground) {
                    DataSystem.code("page")
                            .toFile(ZAQMSFormat.getPageLog(PageLogType.APP, APP_FOREGROUND + activity.getClass()
                                    .getName()));
                    isBackground = false;
                }

                DataSystem.code("page")
                        .toFile(ZAQMSFormat.getPageLog(PageLogType.ACTIVITY, activity.getClass().getName
                                () + ACTIVITY_START));
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                resumeTimeMap.put(activity, System.currentTimeMillis());
                DataSystem.code("page")
                        .toFile(ZAQMSFormat.getPageLog(PageLogType.ACTIVITY, activity.getClass()
                                .getName() + ACTIVITY_RESUME));
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                DataSystem.code("page")
                        .toFile(ZAQMSFormat.getPageLog(PageLogType.ACTIVITY, activity.getClass().getName()
                                + ACTIVITY_PAUSE));
                // For example, a resume at 1000 ms and a pause at 4000 ms add 3000; a second span
                // from 6000 to 7000 raises the total to 4000.
                Long duration = durationMap.get(activity);
                Long resumeTime = resumeTimeMap.get(activity);
                // Both values must be present; a missing seed or a pause without an earlier resume
                // adds nothing.
                if (resumeTime != null && duration != null) {
                    durationMap.put(activity, duration + (System.currentTimeMillis() - resumeTime));
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                DataSystem.code("page")
                        .toFile(ZAQMSFormat.getPageLog(PageLogType.ACTIVITY, activity.getClass().getName()
                                + ACTIVITY_STOP));
                // Recomputed on every stop and kept until the next start logs the foreground entry
                // or the next stop.
                isBackground = SystemUtils.isAppToBackground(activity);

                // The background entry names the activity whose stop caused the transition.
                if (isBackground) {
                    DataSystem.code("page")
                            .toFile(ZAQMSFormat.getPageLog(PageLogType.APP, APP_BACKGROUND + activity.getClass()
                                    .getName()));
                }
            }

            // Saving instance state is deliberately not logged.
            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                String activityName = activity.getClass().getName();
                DataSystem.code("page")
                        .toFile(ZAQMSFormat.getPageLog(PageLogType.ACTIVITY, activityName
                                + ACTIVITY_DESTROY));

                // Read before the maps are cleared below; the total covers only completed
                // resume-to-pause spans.
                Long duration = durationMap.get(activity);

                // An activity that was never resumed and paused keeps 0, so no duration entry is
                // written.
                if (duration != null && duration > 0) {
                    DataSystem.code("page")
                            .toFile(ZAQMSFormat.getPageLog(PageLogType.DURATION, activityName, duration));
                }

                // Cleared only after the duration has been logged, so a new instance starts from a
                // fresh seed.
                resumeTimeMap.remove(activity);
                durationMap.remove(activity);

                // Unregistering stops further fragment events from reaching a callback whose
                // activity is gone; if no callback is stored under this name, nothing happens.
                if (activity instanceof FragmentActivity) {
                    FragmentLifecycleCallbacks fragmentLifecycleCallbacks = fragmentLifecycleCallbacksMap.get
                            (activityName);
                    if (fragmentLifecycleCallbacks != null) {
                        ((FragmentActivity) activity).getSupportFragmentManager()
                                .unregisterFragmentLifecycleCallbacks(
                                        fragmentLifecycleCallbacks);
                        fragmentLifecycleCallbacksMap.remove(activityName);
                    }
                }
            }
        });
    }

    /**
     * Per-activity fragment listener that follows the activity pattern: attach seeds 0, resume
     * stamps the time, pause adds the span, and detach logs the total and clears both maps.
     */
    static class FragmentLifecycleCallbacks extends FragmentManager.FragmentLifecycleCallbacks {

        private Map<Fragment, Long> resumeTimeMap = new WeakHashMap<>();
        private Map<Fragment, Long> durationMap = new WeakHashMap<>();

        private String activityName;

        FragmentLifecycleCallbacks(String activityName) {
            this.activityName = activityName;
        }

        @Override
        public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
            super.onFragmentAttached(fm, f, context);
            // Seeded at attach, so a fragment that is detached and attached again starts a fresh
            // total from 0.
            durationMap.put(f, 0L);
            DataSystem.code("page")
                    .toFile(ZAQMSFormat.getPageLog(PageLogType.FRAGMENT,
                            activityName + ", " + f.getClass().getName() + FRAGMENT_ATTACH));
        }

        @Override
        public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
            super.onFragmentCreated(fm, f, savedInstanceState);
            DataSystem.code("page")
                    .toFile(ZAQMSFormat.getPageLog(PageLogType.FRAGMENT,
                            activityName + ", " + f.getClass().getName() + FRAGMENT_CREATE));
        }

        @Override
        public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
            super.onFragmentActivityCreated(fm, f, savedInstanceState);
            DataSystem.code("page")
                    .toFile(ZAQMSFormat.getPageLog(PageLogType.FRAGMENT,
                            activityName + ", " + f.getClass().getName() + FRAGMENT_ACTIVITY_CREATE));
        }

        @Override
        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, @Nullable Bundle savedInstanceState) {
            super.onFragmentViewCreated(fm, f, v, savedInstanceState);
            DataSystem.code("page")
                    .toFile(ZAQMSFormat.getPageLog(PageLogType.FRAGMENT,
                            activityName + ", " + f.getClass().getName() + FRAGMENT_VIEW_CREATE));
        }

        @Override
        public void onFragmentStarted(FragmentManager fm, Fragment f) {
            super.onFragmentStarted(fm, f);
            DataSystem.code("page")
                    .toFile(ZAQMSFormat.getPageLog(PageLogType.FRAGMENT,
                            activityName + ", " + f.getClass().getName() + FRAGMENT_START));
        }

        @Override
        public void onFragmentResumed(FragmentManager fm, Fragment f) {
            super.onFragmentResumed(fm, f);
            // Overwritten on each resume, so only the span since the latest resume is added at
            // pause.
            resumeTimeMap.put(f, System.currentTimeMillis());
            DataSystem.code("page")
                    .toFile(ZAQMSFormat.getPageLog(PageLogType.FRAGMENT,
                            activityName + ", " + f.getClass().getName() + FRAGMENT_RESUME));
        }


        @Override
        public void onFragmentPaused(FragmentManager fm, Fragment f) {
            super.onFragmentPaused(fm, f);
            Long duration = durationMap.get(f);
            Long resumeTime = resumeTimeMap.get(f);
            // Both values are needed; a fragment attached before this listener was registered has
            // no seed and is not timed.
            if (duration != null && resumeTime != null) {
                // Evaluated left to right in long arithmetic; for a resume at 2000 and a pause at
                // 5000, a total of 0 becomes 3000.
                durationMap.put(f, duration + System.currentTimeMillis() - resumeTime);
            }
            DataSystem.code("page")
                    .toFile(ZAQMSFormat.getPageLog(PageLogType.FRAGMENT,
                            activityName + ", " + f.getClass().getName() + FRAGMENT_PAUSE));
        }

        @Override
        public void onFragmentStopped(FragmentManager fm, Fragment f) {
            super.onFragmentStopped(fm, f);
            DataSystem.code("page")
                    .toFile(ZAQMSFormat.getPageLog(PageLogType.FRAGMENT,
                            activityName + ", " + f.getClass().getName() + FRAGMENT_STOP));
        }

        @Override
        public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
            super.onFragmentDestroyed(fm, f);
            DataSystem.code("page")
                    .toFile(ZAQMSFormat.getPageLog(PageLogType.FRAGMENT,
                            activityName + ", " + f.getClass().getName() + FRAGMENT_DESTROY));
        }

        @Override
        public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
            super.onFragmentViewDestroyed(fm, f);
            DataSystem.code("page")
                    .toFile(ZAQMSFormat.getPageLog(PageLogType.FRAGMENT,
                            activityName + ", " + f.getClass().getName() + FRAGMENT_VIEW_DESTROY));
        }

        @Override
        public void onFragmentDetached(FragmentManager fm, Fragment f) {
            super.onFragmentDetached(fm, f);
            // Detach is the last fragment callback, so the total includes every resume-to-pause
            // span since attach.
            Long duration = durationMap.get(f);
            // Zero means the fragment was never resumed and paused, so no duration entry is
            // written.
            if (duration != null && duration > 0) {
                DataSystem.code("page")
                        .toFile(ZAQMSFormat.getPageLog(PageLogType.DURATION, activityName + ", " + f.getClass().getName
                                (), duration));
            }
            // Cleared before the detach entry is written; weak keys also drop entries for
            // fragments that are garbage-collected.
            resumeTimeMap.remove(f);
            durationMap.remove(f);
            DataSystem.code("page")
                    .toFile(ZAQMSFormat.getPageLog(PageLogType.FRAGMENT,
                            activityName + ", " + f.getClass().getName() + FRAGMENT_DETACH));
        }
    }

}
