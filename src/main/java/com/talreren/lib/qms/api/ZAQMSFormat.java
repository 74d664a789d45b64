/*
 * Builds the log strings for each quality-monitoring kind: a builder fills an entity, serializes
 * it to JSON and passes the text to getWrite, which wraps it in a LogJson with a type tag, the
 * current time, an optional sampling rate and optional caller stack info. Page logs are the
 * exception and return the bare entity JSON without that wrapper.
 */
package com.talreren.lib.qms.api;

import com.talreren.lib.qms.QMS;
import com.talreren.lib.qms.action.ActionLogEntity;
import com.talreren.lib.qms.api_log.ApiLogEntity;
import com.talreren.lib.qms.crash_log.CrashLogEntity;
import com.talreren.lib.qms.exception_log.ExceptionLogEntity;
import com.talreren.lib.qms.network.NetworkInfoEntity;
import com.talreren.lib.qms.page_log.PageLogEntity;
import com.talreren.log.StackTraceUtils;
import com.talreren.zaloggo.api.LogJson;

import java.util.Arrays;
import java.util.Map;

public class ZAQMSFormat {
    public static String getApiLog(String url, int callStatus, long cost, String exceptionStackTrace, String httpStatus, String methodName, int samplingRate) {
        // Arguments fill ApiLogEntity by position: callStatus becomes type, exceptionStackTrace
        // becomes code, httpStatus becomes msg and methodName becomes platform.
        ApiLogEntity zaApiLogEntity = new ApiLogEntity(callStatus, url, cost, exceptionStackTrace, httpStatus, methodName);
        return getWrite(zaApiLogEntity.toString(), "api", samplingRate);
    }

    public static String getCrashLog(String message, String throwableInfo, String threadSystemInfo) {
        CrashLogEntity zaCrashEntity = new CrashLogEntity(message, throwableInfo, threadSystemInfo);
        return getWrite(zaCrashEntity.toString(), "crash");
    }

    public static String getExceptionLog(Throwable e) {
        return getExceptionLog(e, 1);
    }

    public static String getExceptionLog(Throwable e, int depth) {
        // Each exception overload adds one to depth before delegating, so the count grows with the
        // wrapper frames between the caller and StackTraceUtils; getExceptionLog(e) reaches it
        // with 4, getExceptionLog(stackTrace, message) with 2.
        return getExceptionLog(e, e.getMessage(), depth + 1);
    }

    public static String getExceptionLog(Throwable e, String message) {
        return getExceptionLog(e, message, 1);
    }

    public static String getExceptionLog(Throwable e, String message, int depth) {
        // The stack is flattened with Arrays.toString, giving one bracketed, comma-separated line
        // of frames.
        return getExceptionLog(Arrays.toString(e.getStackTrace()), message, depth + 1);
    }

    public static String getExceptionLog(String stackTrace, String message) {
        return getExceptionLog(stackTrace, message, 1);
    }

    public static String getExceptionLog(String stackTrace, String message, int depth) {
        ExceptionLogEntity exceptionLogEntity = new ExceptionLogEntity(stackTrace, message);
        return getWrite(exceptionLogEntity.toString(), "error", 1, StackTraceUtils.getStackTraceInfo(depth + 1));
    }

    public static String getNetworkMonitorLog(NetworkInfoEntity networkInfoEntity) {
        // The sampling rate is read from QMS.getConfig() on each call rather than passed in.
        return getWrite(networkInfoEntity.toString(), "networking", QMS.getConfig().getNetworkMonitorSamplingRate());
    }

    public static String getPageLog(String url, String message) {
        PageLogEntity entity = new PageLogEntity(url, message);
        return entity.toString();
    }

    public static String getPageLog(String url, String message, long startTime) {
        PageLogEntity entity = new PageLogEntity(url, message, startTime);
        return entity.toString();
    }

    public static String getActionLog(String event_id, Map<String, Object> extra) {
        ActionLogEntity actionLogEntity = new ActionLogEntity(event_id, extra);
        return getWrite(actionLogEntity.toString(), "count");
    }

    //--------getWrite---------

    public static String getWrite(String logContent, String type) {
        return getWrite(logContent, type, 1, null);
    }

    public static String getWrite(String logContent, String type, int samplingRate) {
        return getWrite(logContent, type, samplingRate, null);
    }

    public static String getWrite(String logContent, String type, String stackInfo) {
        return getWrite(logContent, type, 1, stackInfo);
    }

    public static String getWrite(String logContent, String type, int samplingRate, String stackInfo) {
        // A sampling rate of 1 is passed to LogJson as null and any other value as itself (1 gives
        // null, 10 gives 10); the timestamp is taken here at format time, not when the event
        // happened.
        return new LogJson(logContent, type, System.currentTimeMillis(), samplingRate == 1 ? null : samplingRate, stackInfo).toString();
    }
}
