/*
 * Runs the IM client's core traffic on one handler thread: connect requests, packages received
 * from the server, timeout checks on sent messages and clearing of the duplicate filter all arrive
 * as messages and are handled in order. Received packages are parsed by type, acknowledged when
 * they ask for it, filtered against a short window of recent packages, and then routed to the
 * IMMessageListener as chat, notification, kick, heartbeat or send-result events. Each outgoing
 * package is cached by id with a delayed check. An ACK for that id removes it and reports the
 * result; otherwise the check asks the listener to resend until ten seconds past the message
 * timestamp, then reports a timeout.
 */
package com.talreren.im.core.handlerThread;

import android.os.Message;

import com.talreren.im.api.entity.ZAIMConnect;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMResult;
import com.talreren.im.core.cache.MessageCache;
import com.talreren.im.core.listener.IMDataPackageReceiveListener;
import com.talreren.im.core.listener.IMMessageListener;
import com.talreren.im.core.listener.LogListener;
import com.talreren.im.core.model.MessageType;
import com.talreren.im.core.model.MsgDataPackage;
import com.talreren.im.model.base.MessageBaseBody;
import com.talreren.im.net.NetConnection;
import com.talreren.im.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

// 处理发送消息和接收消息
public class IMCoreProcessorHandlerThread extends BaseHandlerThread implements IMDataPackageReceiveListener {

  private static final String TAG = IMCoreProcessorHandlerThread.class.getSimpleName();

  /**
   * These what codes replace the base class's meanings because handleMessage is overridden. Code 0
   * therefore means connect, and a base sendMessage(MsgDataPackage) or sendEmptyMessage() lands
   * here and is dropped by the ZAIMConnect type check.
   */
  private static final int CONNECT_IM_SERVER = 0; // 链接IM服务器
  private static final int RECONNECT_IM_SERVER = 1; // 重连IM服务器
  private static final int RECEIVE_MESSAGE_FROM_IM_SERVER = 2;
  private static final int CHECK_SEND_MESSAGE_TIME_OUT = 3; // 检测超时
  private static final int CLEAR_REPEAT_MSG_DATA_PACKAGE = 4; // 清楚重复消息

  /**
   * At most 16 recent keys are kept for duplicate detection, and the oldest is evicted first.
   */
  private static final int CACHE_QUEUE_MAX_SIZE = 16;
  /**
   * The resend limit is measured against the message's own timestamp.
   */
  private static final int MESSAGE_TIMEOUT_MAX = 10000; // 10秒后放弃
  /**
   * Delay before the first check after a send, and between checks after each resend.
   */
  public static final int MESSAGE_TIMEOUT_MIN = 2000; // 2秒后检测

  private IMMessageListener mImMessageListener;
  private NetConnection mNetConnection;
  private MessageCache mMessageCache; // 发送消息缓存
  private ConcurrentLinkedQueue<String> mCacheQueue; // 接收IM服务器的消息队列（key: id + messageType + body）
  /**
   * Time of the previous connect, used only for the logged interval; 0 means there has been no
   * connect yet.
   */
  private long lastConnectTimeMillis = 0;


  public IMCoreProcessorHandlerThread(NetConnection netConnection, LogListener logListener) {
    super(TAG, logListener);
    this.mNetConnection = netConnection;
    mMessageCache = new MessageCache();
    mCacheQueue = new ConcurrentLinkedQueue<>();
  }

  public void setImMessageListener(IMMessageListener listener) {
    this.mImMessageListener = listener;
  }

  @Override
  public boolean handleMessage(Message msg) {
    if (msg == null) {
      return false;
    }
    switch (msg.what) {
      case CONNECT_IM_SERVER: {
        connectIMServer(msg, false);
      }
      break;
      case RECONNECT_IM_SERVER:
        connectIMServer(msg, true);
        break;
      case RECEIVE_MESSAGE_FROM_IM_SERVER:
        handleIMDataPackageFromIMServer(msg);
        break;
      case CHECK_SEND_MESSAGE_TIME_OUT:
        checkSendMessageTimeOut(msg);
        break;
      case CLEAR_REPEAT_MSG_DATA_PACKAGE:
        clearRepeatMsgDataPackage(msg);
        break;
    }
    return false;
  }

  ///------------------------------------------------------
  ///---- 连接 IM 服务器 ----
  ///------------------------------------------------------

  public void connectIMServer(ZAIMConnect msg) {
    // Posted rather than run directly so that the connect happens on the handler thread.
    Message message = Message.obtain();
    message.what = CONNECT_IM_SERVER;
    message.obj = msg;
    sendMessage(message);
  }

  private synchronized void connectIMServer(Message msg, boolean reconnect) {
    if (msg == null || !(msg.obj instanceof ZAIMConnect)) {
      return;
    }
    long curTimeMillis = System.currentTimeMillis();
    // Logs the milliseconds since the previous connect, or 0 for the first; connects at t=1000 and
    // t=4000 log 3000.
    onLog(4, "connectIMServer(isReconnect:" + reconnect + ") consume time:" + (lastConnectTimeMillis == 0 ? 0 : curTimeMillis - lastConnectTimeMillis));
    lastConnectTimeMillis = curTimeMillis;
    // The reconnect flag only changes the log line; both paths connect the same way.
    mNetConnection.connect(((ZAIMConnect) msg.obj).ip, ((ZAIMConnect) msg.obj).port);
  }

  ///------------------------------------------------------
  ///---- 处理收到 IM 服务器的消息 ----
  ///------------------------------------------------------

  // 接收到消息(收到服务返回数据)，发送到队列，子线程执行处理
  @Override
  public void onReceive(MsgDataPackage protocol) {
    // Reposts the package so that parsing and listener callbacks run on this handler thread, not
    // on the caller's thread.
    Message message = Message.obtain();
    message.what = RECEIVE_MESSAGE_FROM_IM_SERVER;
    message.obj = protocol;
    sendMessage(message);
  }

  /**
   * Reports whether the same id, type and body arrived recently, recording the key if not. Because
   * the oldest key is evicted before the lookup, a full queue compares against only the 15
   * remaining keys, and the new key then brings it back to 16.
   */
  private boolean checkRepeatMsgDataPackage(String id, MsgDataPackage msgDataPackage) {
    if (id == null || msgDataPackage == null) {
      return false;
    }
    short messageType = msgDataPackage.messageType;
    String bodyJsonStr = JsonUtils.getMessagePackageBodyJsonString(msgDataPackage.content);
    if (mCacheQueue.size() >= CACHE_QUEUE_MAX_SIZE) {
      mCacheQueue.poll();
    }
    // The key joins id, type and body without separators, so id "a1", type 3 and body "{}" give
    // "a13{}". A package with the same id but a different body is therefore not a duplicate.
    String keyCache = id + messageType + bodyJsonStr;

    if (mCacheQueue.contains(keyCache)) {
      onLog(5, "【收到重复ID数据包】接收到IM服务器重复数据包，丢弃本条消息！[id:" + id + " messageType:" + messageType + " body:" + bodyJsonStr + "]");
      return true;
    } else {
      mCacheQueue.offer(keyCache);
    }
    return false;
  }

  /**
   * 清除所有该id对应的缓存
   */
  private void clearRepeatMsgDataPackage(Message msg) {
    // obj is cast to String without a type check.
    String id = (String) msg.obj;
    if (id == null || mCacheQueue.isEmpty()) {
      return;
    }

    List<String> list = new ArrayList<>();
    Iterator<String> iterator = mCacheQueue.iterator();
    while (iterator.hasNext()) {
      String idCache = iterator.next();
      // Matches the id as a substring anywhere in the key, not only as a prefix, so every key
      // containing it is removed.
      if (idCache.contains(id)) {
        list.add(idCache);
        continue;
      }
    }

    // Keys are collected during the scan and removed afterwards in one removeAll call.
    if (!list.isEmpty()) {
      mCacheQueue.removeAll(list);
    }
  }

  public void sendClearRepeatMsgDataPackageMessage(String id) {
    Message message = Message.obtain();
    message.what = CLEAR_REPEAT_MSG_DATA_PACKAGE;
    message.obj = id;
    // Posted to the handler so that it runs in order with the duplicate checks, which also touch
    // mCacheQueue.
    mHandler.sendMessage(message);
  }

  private void handleIMDataPackageFromIMServer(Message msg) {
    if (msg == null || !(msg.obj instanceof MsgDataPackage)) {
      return;
    }
    MsgDataPackage msgDataPackage = (MsgDataPackage) msg.obj;
    ZAIMResult result;
    MsgDataPackage dataPackageCache;
    String id;
    ZAIMMessage message;

    // 根据消息类型解析消息数据包body
    switch (msgDataPackage.messageType) {
      case MessageType.MESSAGE_TYPE_CHAT: // 聊天消息
        message = JsonUtils.messageCommonFromJson(msgDataPackage.content);
        if (message != null && message.isValid()) {
          // The ACK goes out before the duplicate check, so a repeated package is acknowledged
          // again even though it is not delivered twice.
          if (message.getNeedAck()) {
            sendAckWhenReceiveIMSuccess(message.getId()); // 发送ack
          }
          if (checkRepeatMsgDataPackage(message.getId(), msgDataPackage)) {
            return;
          }
          if (mImMessageListener != null) {
            mImMessageListener.onReceiveChatMessage(message);
          }
        }
        break;
      case MessageType.MESSAGE_TYPE_SERVER_NOTIFICATION: // 通知
        result = JsonUtils.fromJson(msgDataPackage.content, ZAIMResult.class);
        if (result != null && result.isValid()) {
          if (result.getNeedAck()) {
            sendAckWhenReceiveIMSuccess(result.getId()); // 发送ack
          }
          if (checkRepeatMsgDataPackage(result.getId(), msgDataPackage)) {
            return;
          }
          // Code -2 with a body is delivered as onBeKickedAway and ends handling, so no
          // notification is raised for it.
          if (result.getBody() != null && result.getCode() == -2) {
            // 被踢掉了
            if (mImMessageListener != null) {
              mImMessageListener.onBeKickedAway(result);
            }
            return;
          }
          // The same content is parsed a second time as a ZAIMMessage for the notification
          // callback.
          message = JsonUtils.messageCommonFromJson(msgDataPackage.content);
          if (message != null && message.isValid()) {
            if (mImMessageListener != null) {
              mImMessageListener.onReceiveNotification(message);
            }
          }
        }
        break;
      case MessageType.MESSAGE_TYPE_ACK: // ACK
        result = JsonUtils.fromJson(msgDataPackage.content, ZAIMResult.class);
        if (result != null && result.isValid()) {
          if (result.getNeedAck()) {
            sendAckWhenReceiveIMSuccess(result.getId()); // 发送ack
          }
          if (checkRepeatMsgDataPackage(result.getId(), msgDataPackage)) {
            return;
          }
          id = result.getId();
          // An ACK without a body counts as a heartbeat reply. It skips the send-cache lookup and
          // updateReceiveAckTime.
          if (result.getBody() == null) { // 心跳包
            onLog(4, "【接收到心跳包】 id:" + id);
            if (mImMessageListener != null) {
              mImMessageListener.onReceiveHeartbeat(id);
            }
            return;
          }
          // After onUnLogin is called for code -4, handling still goes on to the cache lookup
          // below.
          if (result.getCode() == -4) {
            mImMessageListener.onUnLogin(result);
          }
          // Removing the cached package is what ends the resend loop: the next pending timeout
          // check finds no entry and returns. Success is taken from result.isCodeSuccess().
          dataPackageCache = mMessageCache.getSendMessageCache(id);
          if (dataPackageCache != null) {
            mMessageCache.removeSendMessageCache(id);
            switch (dataPackageCache.messageType) {
              case MessageType.MESSAGE_TYPE_CHAT: // 发送聊天消息ACK
                if (mImMessageListener != null) {
                  mImMessageListener.onSendChatMessage(result.isCodeSuccess(), result);
                }
                break;
              case MessageType.MESSAGE_TYPE_INSTRUCTION: // 发送消息指令ACK
                if (mImMessageListener != null) {
                  mImMessageListener.onSendInstruction(result.isCodeSuccess(), result);
                }
                break;
              case MessageType.MESSAGE_TYPE_LOGIN: // 登录ACK
                if (mImMessageListener != null) {
                  mImMessageListener.onLogin(result.isCodeSuccess(), result);
                }
                break;
            }
          }
          // The receive-ACK time is updated for every ACK with a body, whether or not a cached
          // send matched.
          if (mImMessageListener != null) {
            mImMessageListener.updateReceiveAckTime(id);
          }
        }
        break;
    }
  }

  /**
   * 收到消息后发ack
   */
  private void sendAckWhenReceiveIMSuccess(String id) {
    if (mImMessageListener != null) {
      mImMessageListener.onSendAck(id);
      // 更新sendAck时间
      mImMessageListener.updateSendAckTime(id);
    }
  }

  ///------------------------------------------------------
  ///---- 处理发送消息到 IM 服务器 ----
  ///------------------------------------------------------

  // 发送的消息添加到缓存
  public void addSendMessageCache(String id, MsgDataPackage messageDataPackage) {
    // Each add posts its own check 2000 ms later. If an id is added twice, the second package
    // replaces the first while both checks still run.
    mMessageCache.addSendMessageCache(id, messageDataPackage);
    sendTimeOutCheck(id);
  }

  public MsgDataPackage getSendMessageCache(String id) {
    return mMessageCache.getSendMessageCache(id);
  }

  public void removeSendMessageCache(String id) {
    mMessageCache.removeSendMessageCache(id);
  }


  // 延时发送超时检测
  private void sendTimeOutCheck(String id) {
    Message message = Message.obtain();
    message.what = CHECK_SEND_MESSAGE_TIME_OUT;
    message.obj = id;
    mHandler.sendMessageDelayed(message, MESSAGE_TIMEOUT_MIN);
  }

  private void checkSendMessageTimeOut(Message msg) {
    if (msg == null || !(msg.obj instanceof String)) {
      return;
    }
    String id = (String) msg.obj;
    MsgDataPackage dataPackage = mMessageCache.getSendMessageCache(id);
    if (dataPackage == null) {
      return;
    }
    // Age is taken from the timestamp inside the package content, not from when the package was
    // cached. Content that does not parse to a valid message stays cached with no further check.
    ZAIMMessage message = JsonUtils.messageCommonFromJson(dataPackage.content);
    if (message == null || !message.isValid()) {
      return;
    }
    long sendTime = System.currentTimeMillis() - message.getTimestamp();
    // If the timestamp matches the send time, checks near 2000, 4000, 6000, 8000 and 10000 ms each
    // resend, and the check near 12000 ms reports the timeout.
    if (sendTime <= MESSAGE_TIMEOUT_MAX) {
      onLog(5, "IM消息发送超时，重发消息： id:" + id + " 超时时间:" + sendTime);
      reSentMessage(id, dataPackage);
    } else {
      mMessageCache.removeSendMessageCache(id);
      // The timeout result carries the given id and code -100000004 in its body.
      ZAIMResult result = new ZAIMResult(id);
      ((MessageBaseBody) result.getBody()).code = -100000004;
      switch (dataPackage.messageType) {
        case MessageType.MESSAGE_TYPE_CHAT:
          result.setContent("聊天消息发送超时!");
          if (mImMessageListener != null) {
            mImMessageListener.onSendChatMessage(false, result);
          }
          break;
        case MessageType.MESSAGE_TYPE_INSTRUCTION:
          result.setContent("指令消息发送超时!");
          if (mImMessageListener != null) {
            mImMessageListener.onSendInstruction(false, result);
          }
          break;
        case MessageType.MESSAGE_TYPE_LOGIN:
          result.setContent("登录超时!");
          if (mImMessageListener != null) {
            mImMessageListener.onLogin(false, result);
          }
          break;
        // Other package types leave the cache with no callback and no log.
        default:
          return;
      }
      onLog(6, "IM消息发送超时： id:" + id + " errorMsg:" + result.getContent());
    }
  }

  private void reSentMessage(String id, MsgDataPackage dataPackage) {
    if (mImMessageListener != null) {
      mImMessageListener.onResendIMMsgBecauseTimeOut(dataPackage);
    }
    // Each resend schedules another check, so the loop runs until an ACK removes the entry or the
    // age limit passes.
    sendTimeOutCheck(id);
  }

}
