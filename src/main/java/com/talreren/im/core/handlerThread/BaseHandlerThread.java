/*
 * Runs a dedicated HandlerThread with a Handler bound to its Looper, and routes every message back
 * to the subclass's handleMessage. All work posted through these helpers therefore runs one item
 * at a time on that single thread. The thread starts in the constructor. stopThread() clears the
 * queue and ends the looper, while release() only clears pending messages and leaves the thread
 * running.
 */
package com.talreren.im.core.handlerThread;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.talreren.im.core.listener.LogListener;
import com.talreren.im.core.log.BaseLogPoxy;
import com.talreren.im.core.model.MsgDataPackage;

abstract class BaseHandlerThread extends BaseLogPoxy implements Handler.Callback {

  static final int MESSAGE_TYPE_DEFAULT = 0;
  public final String TAG = BaseHandlerThread.class.getSimpleName();

  private HandlerThread mHandlerThread;
  Handler mHandler;

  BaseHandlerThread(String threadName, LogListener logListener) {
    super(logListener);
    //创建一个HandlerThread并启动它
    mHandlerThread = new HandlerThread(threadName);
    mHandlerThread.start();
    // Passing this as the callback sends every message to this object's handleMessage instead of
    // to a Handler subclass.
    mHandler = new Handler(mHandlerThread.getLooper(), this); //关联HandlerThread的Looper对象
  }

  /**
   * Sends what code 0 with no payload.
   */
  void sendEmptyMessage() {
    mHandler.sendEmptyMessage(MESSAGE_TYPE_DEFAULT);
  }

  public void sendMessage(MsgDataPackage msgData) {
    Message message = Message.obtain();
    message.what = MESSAGE_TYPE_DEFAULT;
    message.obj = msgData;
    mHandler.sendMessage(message);
  }

  public void sendMessage(MsgDataPackage msgData, int what) {
    Message message = Message.obtain();
    message.what = what;
    message.obj = msgData;
    mHandler.sendMessage(message);
  }

  public void sendMessage(MsgDataPackage msgData, int what, long delay) {
    Message message = Message.obtain();
    message.what = what;
    message.obj = msgData;
    // The delay is in milliseconds, counted from the time of this call.
    mHandler.sendMessageDelayed(message, delay);
  }

  public void removeMessage(int what) {
    mHandler.removeMessages(what);
  }

  public void stopThread() {
    //清空消息队列
    mHandler.removeCallbacksAndMessages(null);
    //退出HandlerThread，须在Handler清空消息队列之后调用
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      mHandlerThread.quitSafely();
    } else {
      mHandlerThread.quit();
    }
  }

  public boolean isThreadAlive() {
    return mHandlerThread != null && mHandlerThread.isAlive();
  }

  public boolean sendMessage(Message msg) {
    return mHandler.sendMessage(msg);
  }

  public boolean sendMessageDelay(Message msg, long delayTime) {
    return mHandler.sendMessageDelayed(msg, delayTime);
  }

  /**
   * Clears pending messages and runnables but does not end the looper, so isThreadAlive() stays
   * true afterwards.
   */
  @Override
  public void release() {
    super.release();
    mHandler.removeCallbacksAndMessages(null);
  }

  public void postDelayed(Runnable runnable, long delayMillis) {
    mHandler.postDelayed(runnable, delayMillis);
  }

  public void post(Runnable runnable) {
    mHandler.post(runnable);
  }

  public void removeCallbacks(Runnable runnable) {
    mHandler.removeCallbacks(runnable);
  }
}
