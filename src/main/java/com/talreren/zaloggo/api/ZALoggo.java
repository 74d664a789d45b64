package com.talreren.zaloggo.api;

import android.os.Looper;
import android.util.Log;

import com.talreren.log.StackTraceUtils;
import com.talreren.zaloggo.code_log.CodeLogEntity;
import com.talreren.zaloggo.core.OnLoggoProtocolStatus;
import com.talreren.zaloggo.core.SendLogRunnable;

import java.io.File;
import java.util.Map;

/**
 * Public entry point that forwards to Loggo. Call init before write, send, flush or the file
 * queries.
 */
public class ZALoggo {

    /**
     * 初始化Loggo
     *
     * @param config Loggo初始化状态
     */
    public static void init(Config config) {
        Loggo.init(config);
    }

    /**
     * 埋点方法
     *
     * @param d        埋点详情。例如api接口返回的数据详情
     * @param dataType 埋点类型。例如api接口埋点类型为api {@link DataType#API}
     */
    public static void write(String d, @DataType String dataType) {
        // Uses rate 1, so the entry is never sampled out, and a null source.
        write(d, dataType, 1, null);
    }

    /**
     * 埋点方法
     *
     * @param d        埋点详情。例如api接口返回的数据详情
     * @param dataType 埋点类型。例如api接口埋点类型为api {@link DataType#API}
     * @param logRate  采样率。若不足1，则算作1；若大于1，则有1/logRate的可能生成埋点日志
     */
    public static void write(String d, @DataType String dataType, int logRate) {
        write(d, dataType, logRate, null);
    }

    /**
     * 埋点方法
     *
     * @param d        埋点详情。例如api接口返回的数据详情
     * @param dataType 埋点类型。例如api接口埋点类型为api {@link DataType#API}
     * @param s        埋点想要显示的来源。例如发生以上接口的类、方法
     */
    public static void write(String d, @DataType String dataType, String s) {
        write(d, dataType, 1, s);
    }

    /**
     * 埋点方法
     *
     * @param d        埋点详情。例如api接口返回的数据详情
     * @param dataType 埋点类型。例如api接口埋点类型为api {@link DataType#API}
     * @param logRate  采样率。若不足1，则算作1；若大于1，则有1/logRate的可能生成埋点日志
     * @param s        埋点想要显示的来源。例如发生以上接口的类、方法
     */
    public static void write(String d, @DataType String dataType, int logRate, String s) {
        Loggo.write(d, dataType, logRate, s);
    }

    /**
     * 写入代码日志，默认INFO级别
     *
     * @param tag 当前日志的TAG
     * @param msg 日志内容
     */
    public static void writeCodeLog(String tag, String msg) {
        writeCodeLog(Log.INFO, tag, msg, 1);
    }

    /**
     * The int level is turned into its string form by ZALoggoFormat. The default skip of 1
     * accounts for this overload's own frame.
     */
    public static void writeCodeLog(int logLevel, String tag, String msg) {
        writeCodeLog(logLevel, tag, msg, 1);
    }

    public static void writeCodeLog(int logLevel, String tag, String msg, int skip) {
        String logLevelStr = ZALoggoFormat.getLogLevelString(logLevel);
        writeCodeLog(logLevelStr, tag, msg, skip);
    }

    /**
     * 由当前线程信息生成代码日志
     *
     * @param logLevelStr 日志等级
     * @param tag         日志TAG
     * @param msg         日志内容
     * @param skip        调用栈中跳过的层数
     */
    private static void writeCodeLog(String logLevelStr, String tag, String msg, int skip) {
        // Thread id, thread name, main-thread flag and pid are taken from the calling thread at
        // this moment.
        CodeLogEntity codeLogEntity = new CodeLogEntity(msg, logLevelStr, tag,
                Thread.currentThread().getId(), Thread.currentThread().getName(),
                Looper.getMainLooper() == Looper.myLooper(),
                android.os.Process.myPid());
        // Adds 2 to skip for this method and the int-level overload, which are also on the stack
        // above the real caller.
        String skipInfo = StackTraceUtils.getStackTraceInfo(skip + 2);
        // Code logs are written at rate 1 and are never sampled out. The stack info goes into the
        // source field.
        write(codeLogEntity.toString(), DataType.CODE_LOG, skipInfo);
    }

    /**
     * 日志级别、线程信息全部有调用者传入
     *
     * @param logLevel        日志等级
     * @param tag             日志TAG
     * @param msg             日志内容
     * @param threadId        线程ID
     * @param threadName      线程名称
     * @param isMainThread    是否是主线程
     * @param processId       所属进程ID
     * @param logWriteDetails 打印该条日志的方法信息
     */
    public static void writeCodeLog(int logLevel, String tag, String msg,
                                    long threadId, String threadName, boolean isMainThread,
                                    int processId, String logWriteDetails) {
        // The caller supplies the thread and process details, so a log recorded on another thread
        // keeps its origin. No stack lookup is done, and logWriteDetails becomes the source.
        CodeLogEntity codeLogEntity = new CodeLogEntity(msg, ZALoggoFormat.getLogLevelString(logLevel),
                tag, threadId, threadName, isMainThread, processId);
        write(codeLogEntity.toString(), DataType.CODE_LOG, logWriteDetails);
    }

    /**
     * 上传方法
     *
     * @param time     希望上传的日志时间标识
     * @param runnable 上传行为接口
     */
    public static void send(Long[] time, SendLogRunnable runnable) {
        // time holds the log time labels to upload. The control center passes the matching files
        // to runnable.
        Loggo.send(time, runnable);
    }

    /**
     * 获取所有日志文件的名称与大小
     *
     * @return 文件信息，目录不存在时为null
     */
    public static Map<String, Long> getAllFilesInfo() {
        // Returns null when the log directory is missing or cannot be listed.
        return Loggo.getAllFilesInfo();
    }

    /**
     * 获取纤维数据存储目录
     *
     * @return 返回目录
     */
    public static File getFileDir() {
        return Loggo.getFileDir();
    }

    /**
     * 立即将内存数据写入本地文件
     */
    public static void flush() {
        Loggo.flush();
    }

    /**
     * 设置是否开启Debug模式
     *
     * @param enable true开启，false关闭
     */
    public static void setDebug(boolean enable) {
        Loggo.setDebug(enable);
    }

    /**
     * {@link #setDebug(boolean)}
     *
     * @return 是否开启debug
     */
    public static boolean isDebug() {
        return Loggo.isDebug();
    }

    /**
     * 将埋点状态通知给状态监听器
     *
     * @param message   触发信息
     * @param errorCode 状态标识码
     */
    public static void onListenerLogWriteStatus(String message, int errorCode) {
        Loggo.onListenerLogWriteStatus(message, errorCode);
    }

    /**
     * 设置状态监听器，监听对外埋点行为信息
     *
     * @param statusListener 状态监听
     */
    public static void setOnLoggoProtocolStatus(OnLoggoProtocolStatus statusListener) {
        Loggo.setOnLoggoProtocolStatus(statusListener);
    }

    /**
     * 获取当前SDK版本
     *
     * @return SDK版本号
     */
    public static String getSDKVersion() {
        return "0.4.1.0";
    }
}
