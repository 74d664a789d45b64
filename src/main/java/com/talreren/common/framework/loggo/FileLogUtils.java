/*
 * Writes log messages to the file of the DataSystem "live" code.
 */
package com.talreren.common.framework.loggo;

import com.talreren.lib.datasystem.DataSystem;

/**
 * <p>
 * Description: 文件日志工具类
 */
public class FileLogUtils {

    private FileLogUtils() {
    }

    public static void fileLive(String msg) {
        DataSystem.code("live")
                .offset(1)
                .toFile(msg);
    }

    /**
     * Tag and message are joined with one space, so ("A", "b") writes "A b".
     */
    public static void fileLive(String tag, String msg) {
        DataSystem.code("live")
                .offset(1)
                .toFile(tag + " " + msg);
    }

}
