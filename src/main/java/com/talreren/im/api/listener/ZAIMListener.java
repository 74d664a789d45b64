package com.talreren.im.api.listener;

import com.talreren.im.api.entity.ZAIMLogEntity;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMResult;
import com.talreren.im.api.entity.ZAIMState;

/**
 * Callbacks from the IM layer to the app. They cover connection state, login, sending, receiving
 * and being kicked.
 */
public interface ZAIMListener {

    void onStateChange(ZAIMState state, String version); // status change callback

    void onConnectIMServer(int code, ZAIMResult result); // connect IM server callback

    void onLogin(boolean onLine, ZAIMResult result); // login to IM server callback

    void onSendChat(boolean serverReceive, ZAIMResult result); // send message to IM server callback

    void onSendInstruction(boolean serverReceive, ZAIMResult result); // send instruction to IM server callback

    void onReceiveNotification(ZAIMMessage data); // receive message from IM server callback

    void onReceiveChatMessage(ZAIMMessage data); // receive chat message from IM server callback

    void onBeKickedAway(ZAIMResult result); // receive instruction when be kicked away

    void onLog(ZAIMLogEntity entity); // log
}
