/*
 * Single-method sink for IM log events, carrying level, tag, thread hint and call depth.
 */
package com.talreren.im.core.listener;

/**
 * IM日志监听器.
 */

public interface LogListener {
    void onLog(int messageLevel /*日志级别*/, String TAG/*日志类别*/, boolean sendEvent /*是否发送事件，默认在网络线程中发送。若此参数为true，则需要使用者跳转到UI线程中打印日志，否则直接在原线程中打印*/, int traceIndex /*从底向上调用的层级，建议直接取值为1*/);

}
