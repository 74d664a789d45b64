/*
 * Declares the client-side operations of the IM API: passing in the user and connect info, sending
 * chat, instruction and custom heartbeat messages, registering a listener, applying a config,
 * querying the current state and driving the lifecycle through start, pause, resume and release.
 */
package com.talreren.im.api;

import com.talreren.im.api.config.IMConfig;
import com.talreren.im.api.entity.ZAIMConnect;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMState;
import com.talreren.im.api.entity.ZAIMUserInfo;
import com.talreren.im.api.listener.ZAIMListener;

/**
 * Client-side IM API implemented by ZAIMManager.
 */
public interface ZAIMClientInterface {

    void setUserInfo(ZAIMUserInfo info);

    void setConnectInfo(ZAIMConnect connectInfo);

    void sendChat(ZAIMMessage zaimMessage);

    void sendInstruction(ZAIMMessage zaimMessage);

    void setListener(ZAIMListener listener);

    void start();

    void pause();

    void resume();

    void release();

    void checkIMConnecting(String reason);

    ZAIMState getIMState();

    void setConfig(IMConfig config);

    void sendCustomHeartBeat(ZAIMMessage zaimMessage, boolean isNeedReply);
}
