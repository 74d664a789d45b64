/*
 * Queues outgoing packages and writes each one through an IDataWriter on the handler thread.
 * Callers enqueue either a prepared package with sendMessage or an ack built by sendAck, and
 * executeAction writes them one at a time. Write failures go to the stream exception listener as
 * TYPE_SENDER.
 */
package com.talreren.im.core.handlerThread;

import com.talreren.im.core.io.IDataWriter;
import com.talreren.im.core.listener.IMStreamExceptionListener;
import com.talreren.im.core.listener.LogListener;
import com.talreren.im.core.model.MessageType;
import com.talreren.im.core.model.MsgDataPackage;
import com.talreren.im.model.message.MessageAckSend;
import com.talreren.im.utils.JsonUtils;

/**
 * 发送消息的handler<br>
 */
public class IMSender extends BaseMessageHandlerThread {
    private static final String TAG = IMSender.class.getSimpleName();

    private IDataWriter mIDataWriter;

    public IMSender(IDataWriter iDataWriter, LogListener logListener) {
        super(TAG, logListener);
        this.mIDataWriter = iDataWriter;
    }

    public void setIDataWriter(IDataWriter iDataWriter) {
        this.mIDataWriter = iDataWriter;
    }

    @Override
    public void sendMessage(MsgDataPackage msgDataPackage) {
        super.sendMessage(msgDataPackage);
    }

    /**
     * Wraps a MessageAckSend JSON built from the id and flag in a MESSAGE_TYPE_ACK package and
     * queues it like any other message.
     */
    public void sendAck(String ackMsgId, boolean isOrderId) {
        String content = JsonUtils.toJson(new MessageAckSend(ackMsgId, isOrderId));

        MsgDataPackage msgDataPackage = new MsgDataPackage(MessageType.MESSAGE_TYPE_ACK, content);
        super.sendMessage(msgDataPackage);
    }

    @Override
    protected void executeAction(MsgDataPackage msgDataPackage) {
        try {
            onLog(4, "【发送消息包】");
            mIDataWriter.writeData(msgDataPackage);
        } catch (Exception e) {
            e.printStackTrace();
            // Here an exception thrown by the listener is not caught, so it propagates out of
            // executeAction.
            if (imStreamExceptionListener != null) {
                imStreamExceptionListener.onStreamException(IMStreamExceptionListener.Type.TYPE_SENDER, msgDataPackage, e);
            }
        }
    }

    @Override
    public void release() {
        // Releases the handler thread first and then the writer.
        super.release();
        if (mIDataWriter != null) {
            mIDataWriter.release();
        }
    }
}
