/*
 * Each call creates a fresh UseCaseManager for a single task. The no-argument form passes no
 * provider, so that task is never bound to a lifecycle.
 */
package com.talreren.common.framework.use_case;

import com.trello.rxlifecycle3.LifecycleProvider;

/**
 * 功能描述：异步任务工具类，基于lifecycle, rxjava2分装
 */
public class UseCaseUtil {

    public static UseCaseManager with() {
        return new UseCaseManager(null);
    }

    public static <T> UseCaseManager with(LifecycleProvider<T> lifecycleProvider) {
        return new UseCaseManager(lifecycleProvider);
    }
}
