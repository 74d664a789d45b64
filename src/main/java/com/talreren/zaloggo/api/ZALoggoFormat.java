package com.talreren.zaloggo.api;

import android.os.Looper;
import android.util.Log;

import com.talreren.log.StackTraceUtils;
import com.talreren.zaloggo.code_log.CodeLogEntity;

/**
 * Builds the JSON log lines that go to the data-system server, in the same LogJson envelope that
 * Loggo writes to file.
 */
public class ZALoggoFormat {

    private ZALoggoFormat() {
    }

    /**
     * Maps an android.util.Log priority to its letter: V, D, I, W, E or A. Unknown values are
     * written as the number.
     */
    public static String getLogLevelString(int logLevel) {
        switch (logLevel) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            case Log.ASSERT:
                return "A";
            default:
                return String.valueOf(logLevel);
        }
    }

    /**
     * A code log line with the calling thread's details. skip counts the frames above this method
     * to pass over; 0 records the direct caller.
     */
    public static String getCodeLog(int logLevel, String tag, String msg, int skip) {
        CodeLogEntity codeLogEntity = new CodeLogEntity(msg, getLogLevelString(logLevel), tag,
                Thread.currentThread().getId(), Thread.currentThread().getName(),
                Looper.getMainLooper() == Looper.myLooper(),
                android.os.Process.myPid());
        // Must be called from this method directly: +1 passes over this frame.
        String stackInfo = StackTraceUtils.getStackTraceInfo(skip + 1);
        return new LogJson(codeLogEntity.toString(), DataType.CODE_LOG, System.currentTimeMillis(), stackInfo).toString();
    }

    /**
     * Wraps a ZARTC monitor report as is.
     */
    public static String getZARTCLog(String json) {
        return new LogJson(json, DataType.ZARTC, System.currentTimeMillis(), null).toString();
    }
}
