/*
 * Wraps another LogListener and forwards each log call to it, adding one to the call depth so the
 * wrapper's own frame is counted.
 */
package com.talreren.im.core.log;

import com.talreren.im.core.listener.LogListener;

/**
 * Description:可传递调用层级的日志监听器
 */
public class BaseLogPoxy implements LogListener {
    /**
     * Wrapped target; null after release(), which turns every later call into a no-op.
     */
    private LogListener mLogListener;

    public BaseLogPoxy(LogListener logListener) {
        mLogListener = logListener;
    }

    /**
     * Drops the target, so log calls after this point are silently ignored.
     */
    public void release() {
        mLogListener = null;
    }

    /**
     * Short form: sendEvent false and depth 1. The target then receives depth 2.
     */
    public void onLog(int messageLevel, String TAG) {
        onLog(messageLevel, TAG, false, 1);
    }

    @Override
    public void onLog(int messageLevel, String TAG, boolean sendEvent, int traceIndex) {
        // Forwards with traceIndex + 1. For example, a depth of 1 passed in arrives as 2 at the
        // wrapped listener.
        if (mLogListener != null) {
            mLogListener.onLog(messageLevel, TAG, sendEvent, traceIndex + 1);
        }
    }
}
