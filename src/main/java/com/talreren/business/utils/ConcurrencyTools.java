/*
 * Runs each submitted task in the background on one shared pool of five fixed threads, queueing
 * tasks beyond five.
 */
package com.talreren.business.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 使用线程池简单操作的工具类
 *
 */
public class ConcurrencyTools {
    private static ExecutorService executorService = Executors.newFixedThreadPool(5);

    public static void submitTask(Runnable task) {
        executorService.submit(task);
    }
}
