/*
 * Provides the static entry point for logging. It holds one LoggoControlCenter created by init,
 * plus a debug flag and an optional status listener. write samples each call by logRate before
 * handing it to the control center. send, flush and the directory queries also use the control
 * center.
 */
package com.talreren.zaloggo.api;

import com.talreren.log.LogUtils;
import com.talreren.zaloggo.core.LoggoControlCenter;
import com.talreren.zaloggo.core.OnLoggoProtocolStatus;
import com.talreren.zaloggo.core.SendLogRunnable;
import com.talreren.zaloggo.utils.TimeUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class Loggo {

    /**
     * Set only by init; write checks it for null, but send, flush, getAllFilesInfo and getFileDir
     * dereference it directly, so init must run first.
     */
    private static LoggoControlCenter sLoggoControlCenter;

    private static OnLoggoProtocolStatus sLoggoProtocolStatus;

    private static boolean sDebug;

    static void init(Config config) {
        sLoggoControlCenter = LoggoControlCenter.instance(config);
    }

    static void write(String detail, @DataType String dataType, int logRate, String source) {
        if (sLoggoControlCenter == null) {
            LogUtils.w("LOGGO_SDK", "Loggo never init. sLoggoControlCenter is null");
            return;
        }
        // Sampling happens before the record reaches the control center, so a dropped sample is
        // never buffered or written.
        if (!isNeed2Write(logRate)) {
            LogUtils.i("LOGGO_SDK", "Sample rate is " + logRate + ". It's not the sample. It doesn't need to write into file.");
            return;
        }
        sLoggoControlCenter.write(detail, dataType, logRate, source);
    }

    static void send(Long[] time, SendLogRunnable runnable) {
        sLoggoControlCenter.send(time, runnable);
    }

    /**
     * Returns null when the log directory is missing or cannot be listed. Otherwise it maps each
     * non-empty file whose name has no dot to its size in bytes.
     */
    static Map<String, Long> getAllFilesInfo() {
        File loggoDir = sLoggoControlCenter.getDir();
        if (!loggoDir.exists()) {
            return null;
        }
        File[] files = loggoDir.listFiles();
        if (files == null) {
            return null;
        }

        Map<String, Long> map = new HashMap<>();
        for (File file : files) {
            if (file.exists() && file.isFile() && file.length() > 0 && !file.getName().contains(".")) {
                try {
                    // The key is the file name, three spaces, then that name parsed as a
                    // millisecond time and formatted by TimeUtils. Names that are not numbers are
                    // skipped.
                    map.put(file.getName() + "   " + TimeUtils.getDateStr(Long.parseLong(file.getName())), file.length());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

    static File getFileDir() {
        return sLoggoControlCenter.getDir();
    }

    /**
     * 立即将内存数据写入本地文件
     */
    public static void flush() {
        sLoggoControlCenter.flush();
    }

    /**
     * 设置是否开启Debug模式
     *
     * @param enable true开启，false关闭
     */
    public static void setDebug(boolean enable) {
        sDebug = enable;
    }

    /**
     * {@link #setDebug(boolean)}
     *
     * @return 是否开启debug
     */
    public static boolean isDebug() {
        return sDebug;
    }

    /**
     * 将埋点状态通知给状态监听器
     *
     * @param message 触发信息
     * @param level   状态标识码
     */
    public static void onListenerLogWriteStatus(String message, int level) {
        // With no listener registered, the status is dropped silently.
        if (sLoggoProtocolStatus != null) {
            sLoggoProtocolStatus.loggoProtocolStatus(message, level);
        }
    }

    /**
     * 设置状态监听器，监听对外埋点行为信息
     *
     * @param statusListener 状态监听
     */
    public static void setOnLoggoProtocolStatus(OnLoggoProtocolStatus statusListener) {
        sLoggoProtocolStatus = statusListener;
    }

    /**
     * Keeps one call in logRate on average. Values of 1 or less, including 0 and negatives, always
     * write; a rate of 10 writes only when nextInt(10) returns 0, a one in ten chance. A new
     * Random is created on each call.
     */
    static boolean isNeed2Write(int logRate) {
        if (logRate <= 1) {
            return true;
        } else {
            Random random = new Random();
            return random.nextInt(logRate) == 0;
        }
    }
}
