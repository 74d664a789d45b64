/*
 * Posts runnables and ICallback results to a Handler on the main looper, so a result produced on
 * any thread reaches its callback on the main thread. The success and fail helpers skip a null
 * callback, and release discards everything posted but not yet run.
 */
package com.talreren.meet.message.im.thread;

import android.os.Handler;
import android.os.Looper;

import com.talreren.common.framework.im.callback.ICallback;

/**
 * 把回调切到主线程执行
 */
public class MainThreadCallbackHelper<T> {

    protected Handler mHandler;

    public MainThreadCallbackHelper() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void runInMainThread(Runnable runnable) {
        if (mHandler != null && runnable != null) {
            mHandler.post(runnable);
        }
    }

    protected void callbackSuccess2MainThread(final ICallback<T> callback, final T data) {
        if (callback == null) {
            return;
        }
        runInMainThread(() -> callback.onSuccess(data));
    }

    protected void callbackFail2MainThread(final ICallback<T> callback, final int code, final String msg) {
        if (callback == null) {
            return;
        }
        runInMainThread(() -> callback.onFail(code, msg));
    }

    /**
     * Passing null removes all pending posts of this handler, so results still queued are never
     * delivered.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
