package com.talreren.im.net.listener;

/**
 * TCP connection events from NetConnection. They are called on the thread that runs connect().
 */
public interface NetworkListener {

    //连接IM服务器成功，此时可以获取输入输出流
    void onConnectSuccess();

    //连接IM服务器失败
    void onConnectFail(Exception e);

    //与IM服务器的连接断开
    void onDisconnected(Exception e);
}
