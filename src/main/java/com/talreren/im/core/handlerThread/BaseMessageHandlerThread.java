/*
 * Base for handler threads whose messages carry a MsgDataPackage. Messages with the default or
 * heartbeat code are unpacked and passed to the subclass's executeAction on the handler thread,
 * and other codes are ignored. An optional stream-exception listener is stored here for subclasses
 * to use.
 */
package com.talreren.im.core.handlerThread;

import android.os.Message;

import com.talreren.im.core.listener.IMStreamExceptionListener;
import com.talreren.im.core.listener.LogListener;
import com.talreren.im.core.model.MsgDataPackage;

/// handlerThread 处理 IMMessagePackage
abstract class BaseMessageHandlerThread extends BaseHandlerThread {

  static final int MESSAGE_TYPE_HEARTBEAT = 1;

  public final String TAG = BaseMessageHandlerThread.class.getSimpleName();

  IMStreamExceptionListener imStreamExceptionListener;

  public BaseMessageHandlerThread(String threadName, LogListener logListener) {
    super(threadName, logListener);
  }

  public void setImStreamExceptionListener(IMStreamExceptionListener imStreamExceptionListener) {
    this.imStreamExceptionListener = imStreamExceptionListener;
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case MESSAGE_TYPE_DEFAULT:
      case MESSAGE_TYPE_HEARTBEAT: {
        // obj is cast without a type check, so a message with either code must carry a
        // MsgDataPackage or null; any other type throws ClassCastException.
        executeAction((MsgDataPackage) msg.obj);
      }
      break;
    }
    // Returning false lets Handler.handleMessage run as well, which does nothing for a plain
    // Handler.
    return false;
  }

  abstract void executeAction(MsgDataPackage messageDataPackage);
}
