// Stand-in for com.cheng.lib.launchertasklib.task.Task (launcher start-up task library, not served by any registry).
package com.cheng.lib.launchertasklib.task;

import android.content.Context;

import com.cheng.lib.launchertasklib.TaskDispatcher;

/**
 * One unit of start-up work. Subclasses put the work in {@link #run()} and tune where and when it
 * runs by overriding the flags below. {@link #mContext} is the context given to
 * {@link TaskDispatcher#init(Context)}.
 */
public abstract class Task implements Runnable {

    protected Context mContext = TaskDispatcher.getContext();

    /**
     * True runs the task on the main thread; false (default) runs it on the dispatcher's
     * background thread.
     */
    public boolean runOnMainThread() {
        return false;
    }

    /**
     * True makes {@link TaskDispatcher#await()} wait until this background task has finished.
     */
    public boolean needWait() {
        return false;
    }

    /**
     * True (default) skips the task in any process other than the app's main process.
     */
    public boolean onlyInMainProcess() {
        return true;
    }
}
