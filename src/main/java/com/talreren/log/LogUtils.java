/*
 * Static logging front end over android.util.Log: every v/d/i/w/a/e overload forwards to log or
 * logThrowable with a level, an optional tag and a frame offset. When no tag is given, the tag is
 * the simple name of the calling class, found through StackTraceUtils. Each message gets a header
 * of the current thread, then the caller's class.method(file:line), then a newline and the
 * message. Non-String messages are turned into JSON with Gson. All output goes through the single
 * static enableLog switch.
 */
package com.talreren.log;

import android.util.Log;

import com.google.gson.Gson;

public final class LogUtils {

    /**
     * Shared switch read by log, logThrowable and println on every call; it starts true, and once
     * setEnableLog(false) runs, all three emit nothing.
     */
    private static boolean enableLog = true;

    private LogUtils() {
    }

    /**
     * The offset is the number of extra wrapper frames between the real caller and this overload,
     * so a helper that wraps LogUtils passes 1 to have its own caller reported instead of itself.
     */
    public static void v(Object msg) {
        log(Log.VERBOSE, null, msg, 0);
    }

    public static void v(Object msg, int offset) {
        log(Log.VERBOSE, null, msg, offset);
    }

    public static void v(String tag, Object msg) {
        log(Log.VERBOSE, tag, msg, 0);
    }

    public static void v(String tag, Object msg, int offset) {
        log(Log.VERBOSE, tag, msg, offset);
    }

    public static void d(Object msg) {
        log(Log.DEBUG, null, msg, 0);
    }

    public static void d(Object msg, int offset) {
        log(Log.DEBUG, null, msg, offset);
    }

    public static void d(String tag, Object msg) {
        log(Log.DEBUG, tag, msg, 0);
    }

    public static void d(String tag, Object msg, int offset) {
        log(Log.DEBUG, tag, msg, offset);
    }

    public static void i(Object msg) {
        log(Log.INFO, null, msg, 0);
    }

    public static void i(Object msg, int offset) {
        log(Log.INFO, null, msg, offset);
    }

    public static void i(String tag, Object msg) {
        log(Log.INFO, tag, msg, 0);
    }

    public static void i(String tag, Object msg, int offset) {
        log(Log.INFO, tag, msg, offset);
    }

    public static void w(Object msg) {
        log(Log.WARN, null, msg, 0);
    }

    public static void w(Object msg, int offset) {
        log(Log.WARN, null, msg, offset);
    }

    public static void w(String tag, Object msg) {
        log(Log.WARN, tag, msg, 0);
    }

    public static void w(String tag, Object msg, int offset) {
        log(Log.WARN, tag, msg, offset);
    }

    /**
     * Overloads that take only a Throwable pass an empty string as the message, so the logged text
     * is the header, a newline and nothing else, followed by the stack trace that Log adds.
     */
    public static void w(Throwable tr) {
        logThrowable(Log.WARN, null, "", tr, 0);
    }

    public static void w(Throwable tr, int offset) {
        logThrowable(Log.WARN, null, "", tr, offset);
    }

    public static void w(String tag, Object msg, Throwable tr) {
        logThrowable(Log.WARN, tag, msg, tr, 0);
    }

    public static void w(String tag, Object msg, Throwable tr, int offset) {
        logThrowable(Log.WARN, tag, msg, tr, offset);
    }

    public static void a(Object msg, int offset) {
        log(Log.ASSERT, null, msg, offset);
    }

    public static void a(Object msg) {
        log(Log.ASSERT, null, msg, 0);
    }

    public static void a(String tag, Object msg) {
        log(Log.ASSERT, tag, msg, 0);
    }

    public static void a(String tag, Object msg, int offset) {
        log(Log.ASSERT, tag, msg, offset);
    }

    public static void e(Object msg) {
        log(Log.ERROR, null, msg, 0);
    }

    public static void e(Object msg, int offset) {
        log(Log.ERROR, null, msg, offset);
    }

    public static void e(String tag, Object msg) {
        log(Log.ERROR, tag, msg, 0);
    }

    public static void e(String tag, Object msg, int offset) {
        log(Log.ERROR, tag, msg, offset);
    }

    public static void e(Throwable tr) {
        logThrowable(Log.ERROR, null, "", tr, 0);
    }

    public static void e(Throwable tr, int offset) {
        logThrowable(Log.ERROR, null, "", tr, offset);
    }

    public static void e(String tag, Object msg, Throwable tr) {
        logThrowable(Log.ERROR, tag, msg, tr, 0);
    }

    public static void e(String tag, Object msg, Throwable tr, int offset) {
        logThrowable(Log.ERROR, tag, msg, tr, offset);
    }

    /**
     * Passes offset 1 because file adds one frame: d(msg, 1) reaches log with 1, and the lookup
     * then lands on file's caller rather than on file itself.
     */
    @Deprecated
    public static void file(Object msg) {
        d(msg, 1);
    }

    /**
     * Only WARN and ERROR have a branch in the switch below; any other level builds the message
     * and then drops it.
     */
    private static void logThrowable(int type, String tagStr, Object objectMsg, Throwable tr, int offset) {
        if (enableLog) {
            String tag;
            if (tagStr != null) {
                tag = tagStr;
            } else {
                // The offset is raised by 2 to skip this method and the public overload. For w(tr)
                // with offset 0 the lookup gets 2, reads frame index 3 (helper, logThrowable, w,
                // caller), and yields the caller's class.
                tag = StackTraceUtils.getStackTraceClassName(offset + 2);
            }
            // Example result: "Thread[main,5,main], com.x.Foo.bar(Foo.java:12)", then a newline
            // and the message text.
            String msgStr = Thread.currentThread().toString() + ", " + StackTraceUtils.getStackTraceInfo
                    (offset  + 2 ) + "\n" + objectToString(objectMsg);
            switch (type) {
                case Log.WARN:
                    Log.w(tag, msgStr, tr);
                    break;
                case Log.ERROR:
                    Log.e(tag, msgStr, tr);
                    break;
            }
        }
    }

    /**
     * Writes the given tag and text as they are, with no thread or caller header and no JSON
     * conversion; only the enableLog switch is applied.
     */
    public static void println(int type, String tagStr, String msgStr) {
        if (enableLog) {
            Log.println(type, tagStr, msgStr);
        }
    }

    /**
     * Same tag and header rules as logThrowable, but without a Throwable. Log.println takes the
     * level directly, so every level works here, including ASSERT.
     */
    private static void log(int type, String tagStr, Object objectMsg, int offset) {
        if (enableLog) {
            String tag;
            if (tagStr != null) {
                tag = tagStr;
            } else {
                tag = StackTraceUtils.getStackTraceClassName(offset + 2);
            }
            String msgStr = Thread.currentThread().toString() + ", " + StackTraceUtils.getStackTraceInfo(offset + 2)
                    + "\n" + objectToString(objectMsg);
            // A null message from objectToString is joined by string concatenation, so the line
            // ends in the text "null".
            Log.println(type, tag, msgStr);
        }
    }

    public static void setEnableLog(boolean enableLog) {
        LogUtils.enableLog = enableLog;
    }

    /**
     * Returns null for null input and returns Strings unchanged. Any other object is serialized
     * with a new Gson instance each call, so a list [1,2] is logged as "[1,2]".
     */
    private static String objectToString(Object objectMsg) {
        if (objectMsg == null) {
            return null;
        }

        if (objectMsg instanceof String) {
            return (String) objectMsg;
        }

        // If serialization throws, the error is printed to stderr and null is returned, so the log
        // line still goes out and ends in "null".
        try {
            return new Gson().toJson(objectMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
