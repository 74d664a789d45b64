/*
 * Schedules heartbeat packages on its handler thread and watches how long it has been since the
 * last heartbeat or ack arrived. start() queues one delayed heartbeat. Each executeAction writes
 * that heartbeat through the data writer, queues the next one while the loop flag is set, and then
 * checks the receive timeout. pause() clears the flag and removes the pending heartbeat, which
 * ends the chain. mLastReceiveHeartBeatTimestamp is updated by the receive-side callers and read
 * by the timeout check, and a value of zero means no timeout is ever reported.
 */
package com.talreren.im.core.handlerThread;

import com.talreren.im.api.config.IMConfig;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.core.IMCoreProcessor;
import com.talreren.im.core.io.IDataWriter;
import com.talreren.im.core.listener.IMStreamExceptionListener;
import com.talreren.im.core.listener.LogListener;
import com.talreren.im.core.model.MessageType;
import com.talreren.im.core.model.MsgDataPackage;
import com.talreren.im.model.message.MessageAckSend;
import com.talreren.im.utils.JsonUtils;

/**
 * 发送心跳的handler
 */
public class IMHeartBeat extends BaseMessageHandlerThread {
    private static final String TAG = IMHeartBeat.class.getSimpleName();

    /**
     * 最大未接受到心跳包时长, 即30秒还未接受到心跳包，重连
     */
    private static final int MAX_TIME_NOT_RECEIVE_HEARTBEAT_TIMESTAMP = 1000 * 30;

    /**
     * Can be swapped through setIDataWriter, so a heartbeat that runs after the swap is written to
     * the new writer.
     */
    private IDataWriter mIDataWriter;
    /**
     * Guarded by this object's lock together with start(), pause() and the rescheduling step in
     * executeAction.
     */
    private boolean mLoopFlag = true;
    /**
     * 接受心跳的监听器
     */
    private HeartbeatReceiveTimeOutListener mHeartbeatReceiveTimeOutListener;

    /**
     * 最后一次接受到心跳包的时间戳
     */
    private long mLastReceiveHeartBeatTimestamp = 0;


    public IMHeartBeat(IDataWriter IDataWriter, LogListener logListener) {
        super(TAG, logListener);
        this.mIDataWriter = IDataWriter;
    }

    public void setIDataWriter(IDataWriter IDataWriter) {
        this.mIDataWriter = IDataWriter;
    }


    public synchronized void start() {
        mLoopFlag = true;
        sendHeartBeat(false);
    }

    public synchronized void pause() {
        mLoopFlag = false;
        removeMessage(MESSAGE_TYPE_HEARTBEAT);
    }

    /**
     * With now=false the heartbeat runs one configured interval later. For example, a
     * heartBeatInterval of 10 gives a delay of 10 * 1000 = 10000 ms.
     */
    public void sendHeartBeat(boolean now) {
        String content;

        ZAIMMessage zaimMessage = IMCoreProcessor.getCustomHeartBeatMessage();
        if (zaimMessage != null) {
            // Uses the totalJson of a ZAIMMessage built from the custom heartbeat when one is
            // configured, and falls back to a default ack JSON otherwise.
            content = new ZAIMMessage(zaimMessage).totalJson;
        } else {
            content = JsonUtils.toJson(new MessageAckSend());
        }

        MsgDataPackage msgDataPackage = new MsgDataPackage(MessageType.MESSAGE_TYPE_HEARTBEAT, content);
        // Drops any heartbeat that is already queued, so repeated calls reschedule the heartbeat
        // rather than stack several.
        removeMessage(MESSAGE_TYPE_HEARTBEAT);
        if (now) {
            sendMessage(msgDataPackage, MESSAGE_TYPE_HEARTBEAT, 0L);
        } else {
            sendMessage(msgDataPackage, MESSAGE_TYPE_HEARTBEAT, getHeartBeatInterval() * 1000L);
        }
    }

    /**
     * The value is in seconds, since the caller multiplies it by 1000, and it defaults to 10 when
     * there is no config.
     */
    private long getHeartBeatInterval() {
        IMConfig imConfig = IMCoreProcessor.getConfig();
        if (imConfig != null) {
            return imConfig.heartBeatInterval;
        }
        return 10;
    }

    @Override
    protected void executeAction(MsgDataPackage msgDataPackage) {
        try {
            onLog(4, "【发送心跳包】");
            mIDataWriter.writeData(msgDataPackage);
        } catch (Exception e) {
            e.printStackTrace();
            if (imStreamExceptionListener != null) {
                try {
                    imStreamExceptionListener.onStreamException(IMStreamExceptionListener.Type.TYPE_HEARTBEAT, msgDataPackage, e);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }

        // The flag check and the reschedule share the lock with pause(). Once pause() has
        // returned, this call cannot queue another heartbeat.
        synchronized (this) {
            if (mLoopFlag) {
                sendHeartBeat(false);
            }
        }

        //接受心跳超时
        long interval = receiveHeartBeatTimeOutInterval();
        // The timeout is only checked after each send, so detection lags by up to one heartbeat
        // interval.
        if (interval > 0 && mHeartbeatReceiveTimeOutListener != null) {
            try {
                mHeartbeatReceiveTimeOutListener.onHeartbeatReceiveTimeOut(interval);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新最近一次心跳包到达的时间戳
     */
    public void setLastReceiveHeartBeatTimestamp(boolean isHeartbeat) {
        // isHeartbeat only changes the log text. Both heartbeats and acks refresh the same
        // timestamp.
        long now = System.currentTimeMillis();
        onLog(4, "【接收到最新" + (isHeartbeat ? "心跳" : "ACK") + "】心跳间隔:" + (now - mLastReceiveHeartBeatTimestamp) / 1000.0 + "秒");
        mLastReceiveHeartBeatTimestamp = now;
    }

    public void setHeartbeatReceiveTimeOut(HeartbeatReceiveTimeOutListener HeartbeatReceiveTimeOutListener) {
        this.mHeartbeatReceiveTimeOutListener = HeartbeatReceiveTimeOutListener;
    }

    /**
     * Setting the timestamp to zero turns off timeout reporting until the next heartbeat or ack is
     * recorded.
     */
    public void reset() {
        mLastReceiveHeartBeatTimestamp = 0;
    }

    /**
     * Returns the elapsed milliseconds only when they exceed 30000, and returns 0 otherwise. For
     * example, a last receive 35000 ms ago returns 35000 and one 20000 ms ago returns 0.
     */
    private long receiveHeartBeatTimeOutInterval() {
        if (mLastReceiveHeartBeatTimestamp <= 0) {
            return 0;
        }
        long interval = System.currentTimeMillis() - mLastReceiveHeartBeatTimestamp;
        double duration = interval / 1000.0;
        onLog(4, "接收心跳时间间隔:" + duration + "秒");
        if (mLastReceiveHeartBeatTimestamp > 0 && interval > MAX_TIME_NOT_RECEIVE_HEARTBEAT_TIMESTAMP) {
            onLog(6, "【接收心跳超时】心跳间隔:" + duration + "秒 mHeartbeatReceiveTimeOutListener:" + (mHeartbeatReceiveTimeOutListener != null ? "not " : " ") + "null");
            return interval;
        }

        return 0;
    }

    public boolean isReceiveHeartBeatTimeOut() {
        return receiveHeartBeatTimeOutInterval() > 0;
    }

    /**
     * Treats a sent ack like a receive by refreshing the timestamp, then pushes the next heartbeat
     * a full interval later.
     */
    public void updateSendAckTime() {
        long now = System.currentTimeMillis();
        onLog(4, "【更新心跳发送时间】心跳间隔:" + (now - mLastReceiveHeartBeatTimestamp) / 1000.0 + "秒");
        mLastReceiveHeartBeatTimestamp = now;
        sendHeartBeat(false);
    }

    /**
     * interval is the elapsed milliseconds since the last heartbeat or ack, and it is only passed
     * when it exceeds 30000.
     */
    public interface HeartbeatReceiveTimeOutListener {
        void onHeartbeatReceiveTimeOut(long interval);
    }
}
