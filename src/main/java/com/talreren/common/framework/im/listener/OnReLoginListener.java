/*
 * Callback raised when the IM connection has dropped and must reconnect.
 */
package com.talreren.common.framework.im.listener;

public interface OnReLoginListener {
    //需要重连=连接断开或者长时间断开
    void onReLogin();
}
