/*
 * Contract giving services a toast helper, a Context and the lifecycle provider used for Rx
 * bindings.
 */
package com.talreren.base.frame.service;

import android.content.Context;

import com.trello.rxlifecycle3.LifecycleProvider;

public interface IService {
    /**
     * 展示Toast
     * @param resId
     */
    void showToast(int resId);

    /**
     * 获取上下文
     * @return
     */
    Context getContext();

    /**
     * 获取生命周期提供者
     * @return
     */
    LifecycleProvider getLifecycleProvider();
}
