/*
 * Callback that hands each received MsgDataPackage to whoever listens on the channel.
 */
package com.talreren.im.core.listener;

import com.talreren.im.core.model.MsgDataPackage;

/**
 * Description: 监听到通信消息，在通信信道内部直接触发
 */
public interface IMDataPackageReceiveListener {
    void onReceive(MsgDataPackage manager);
}
