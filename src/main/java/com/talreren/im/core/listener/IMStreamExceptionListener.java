package com.talreren.im.core.listener;

import com.talreren.im.core.model.MsgDataPackage;

/**
 * 数据发送异常回调
 */

public interface IMStreamExceptionListener {

    //数据流异常类型
     enum Type {
        //心跳数据发送异常
        TYPE_HEARTBEAT,
         //数据接收异常，读取后解码时出现异常
        TYPE_RECEIVER,
        //数据发送异常，非心跳数据
        TYPE_SENDER

    }
    //数据发送或心跳检测异常，在子线程调用.
    void onStreamException(Type type, MsgDataPackage sendDataPackage, Exception e);
}
