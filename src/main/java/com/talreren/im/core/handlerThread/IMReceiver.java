/*
 * Runs the blocking read loop of an IDataReader on its own handler thread. startRead() resumes the
 * reader and posts an empty message, and executeAction then calls startReadData, which keeps the
 * thread busy until the reader stops or throws. Exceptions are passed to the stream exception
 * listener as TYPE_RECEIVER.
 */
package com.talreren.im.core.handlerThread;

import com.talreren.im.core.io.IDataReader;
import com.talreren.im.core.listener.IMStreamExceptionListener;
import com.talreren.im.core.listener.LogListener;
import com.talreren.im.core.model.MsgDataPackage;

/**
 * 接收消息的handler<br>
 * 接收消息线程：因为数据流的读取是阻塞的，所以接收消息线程是一个死循环
 */
public class IMReceiver extends BaseMessageHandlerThread {
    private static final String CLASS_NAME = IMReceiver.class.getSimpleName();

    private IDataReader mIDataReader;

    public IMReceiver(IDataReader iDataReader, LogListener logListener) {
        super(CLASS_NAME, logListener);
        this.mIDataReader = iDataReader;
    }

    public void setIDataReader(IDataReader iDataReader) {
        this.mIDataReader = iDataReader;
    }

    /**
     * The reader is resumed before the message is posted, so the read loop does not exit at once
     * on a flag left over from a pause.
     */
    public void startRead() {
        mIDataReader.resume();
        sendEmptyMessage();
    }

    /**
     * Only flips the reader's flag. With IMDataReader the loop ends once the current blocking read
     * returns.
     */
    public void pauseRead() {
        mIDataReader.pause();
    }

    @Override
    protected void executeAction(MsgDataPackage msgDataPackage) {
        try {
            mIDataReader.startReadData();
        } catch (Exception e) {
            e.printStackTrace();
            if (imStreamExceptionListener != null) {
                imStreamExceptionListener.onStreamException(IMStreamExceptionListener.Type.TYPE_RECEIVER, msgDataPackage, e);
            }
        }
    }

    /**
     * Releases the handler thread first and then the reader.
     */
    @Override
    public void release() {
        super.release();
        if (mIDataReader != null) {
            mIDataReader.release();
        }
    }
}
