// Stand-in for com.cheng.lib.launchertasklib.TaskDispatcher (launcher start-up task library, not served by any registry).
package com.cheng.lib.launchertasklib;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.cheng.lib.launchertasklib.task.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Runs start-up {@link Task}s. Main-thread tasks run on the main thread and background tasks on a
 * single shared worker thread, each kind in the order it was added. Tasks limited to the main
 * process are skipped in other processes. A task that throws is logged and the next one still runs.
 */
public class TaskDispatcher {
    private static final String TAG = "TaskDispatcher";
    private static final long AWAIT_TIMEOUT_MS = 10_000;

    private static volatile Context sContext;
    private static volatile boolean sIsMainProcess = true;

    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "TaskDispatcher");
        thread.setDaemon(true);
        return thread;
    });

    private final List<Task> mTasks = new ArrayList<>();
    private volatile CountDownLatch mWaitLatch;

    private TaskDispatcher() {
    }

    /**
     * Must run before tasks are created: tasks read their context from here.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
        sIsMainProcess = isMainProcess(sContext);
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isMainProcess() {
        return sIsMainProcess;
    }

    public static TaskDispatcher createInstance() {
        if (sContext == null) {
            throw new IllegalStateException("TaskDispatcher.init(context) must be called first");
        }
        return new TaskDispatcher();
    }

    public TaskDispatcher addTask(Task task) {
        if (task != null) {
            mTasks.add(task);
        }
        return this;
    }

    /**
     * Queues the background tasks first, then runs the main-thread tasks: right away when called
     * on the main thread, otherwise posted to it.
     */
    public void start() {
        List<Task> mainTasks = new ArrayList<>();
        List<Task> backgroundTasks = new ArrayList<>();
        int waitCount = 0;
        for (Task task : mTasks) {
            if (task.onlyInMainProcess() && !sIsMainProcess) {
                continue;
            }
            if (task.runOnMainThread()) {
                mainTasks.add(task);
            } else {
                backgroundTasks.add(task);
                if (task.needWait()) {
                    waitCount++;
                }
            }
        }
        mTasks.clear();
        final CountDownLatch latch = new CountDownLatch(waitCount);
        mWaitLatch = latch;
        for (final Task task : backgroundTasks) {
            final boolean counted = task.needWait();
            BACKGROUND.execute(() -> {
                runSafely(task);
                if (counted) {
                    latch.countDown();
                }
            });
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (Task task : mainTasks) {
                runSafely(task);
            }
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            for (final Task task : mainTasks) {
                handler.post(() -> runSafely(task));
            }
        }
    }

    /**
     * Blocks until every started background task with {@link Task#needWait()} has finished
     * (at most 10 seconds).
     */
    public void await() {
        CountDownLatch latch = mWaitLatch;
        if (latch == null) {
            return;
        }
        try {
            latch.await(AWAIT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void runSafely(Task task) {
        try {
            task.run();
        } catch (Throwable t) {
            Log.e(TAG, "task " + task.getClass().getName() + " failed", t);
        }
    }

    private static boolean isMainProcess(Context context) {
        String processName = null;
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                processName = Application.getProcessName();
            } else {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
                if (infos != null) {
                    int pid = Process.myPid();
                    for (ActivityManager.RunningAppProcessInfo info : infos) {
                        if (info.pid == pid) {
                            processName = info.processName;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
            // unknown process name counts as the main process
        }
        return processName == null || processName.equals(context.getPackageName());
    }
}
