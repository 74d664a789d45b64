/*
 * Writes one package per call to the output stream in the frame layout that IMDataReader parses: a
 * version short, a type short, an int length, the content bytes, and then a single zero trailer
 * byte that the length includes. writeData is synchronized, so calls from different threads cannot
 * interleave their frames. A null package is logged and skipped.
 */
package com.talreren.im.core.io;

import com.talreren.im.core.listener.LogListener;
import com.talreren.im.core.log.BaseLogPoxy;
import com.talreren.im.core.model.MessageType;
import com.talreren.im.core.model.MsgDataPackage;
import com.talreren.im.utils.AESUtils;

import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * IM数据流Writer
 */
public class IMDataWriter extends BaseLogPoxy implements IDataWriter {
    private DataOutputStream mDataOutputStream;

    public IMDataWriter(OutputStream outputStream, LogListener logListener) {
        super(logListener);

        mDataOutputStream = new DataOutputStream(outputStream);
    }


    @Override
    public synchronized void writeData(MsgDataPackage msgDataPackage) throws Exception {
        if (msgDataPackage == null) {
            onLog(5, "【写入socket开始】 msgDataPackage is null!");
            return;
        }

        long start = System.currentTimeMillis();

        onLog(4, "【写入socket开始】 messageType:" + msgDataPackage.messageType + "\ncontent:" + msgDataPackage.content, msgDataPackage.messageType != MessageType.MESSAGE_TYPE_LOGIN, 0);

        byte[] content;
        int contentLength;

        //加密
        if (AESUtils.encrypt && msgDataPackage.messageType == MessageType.MESSAGE_TYPE_CHAT) {
            // For chat frames with encryption on, the length comes from the ciphertext plus the
            // trailer. For example, 32 cipher bytes give 33, and null ciphertext gives 1.
            content = AESUtils.encrypt(msgDataPackage.content, AESUtils.SECRET_KEY);
            // 数据长度
            contentLength = content == null ? 1 : content.length + 1;
        } else {
            // Here the length comes from the package's contentLength field plus 1 rather than from
            // the bytes, so that field must match the encoded content. For example, 10 gives 11.
            content = msgDataPackage.content == null ? null : msgDataPackage.content.getBytes();
            // 数据长度
            contentLength = msgDataPackage.contentLength + 1;
        }

        mDataOutputStream.writeShort(msgDataPackage.protocolVersion);
        mDataOutputStream.writeShort(msgDataPackage.messageType);
        mDataOutputStream.writeInt(contentLength);
        if (content != null) {
            mDataOutputStream.write(content);
        }
        // The trailer byte that the reader reads and throws away.
        mDataOutputStream.writeByte(0);
        // Flushes so the whole frame leaves at once instead of waiting in the stream buffer.
        mDataOutputStream.flush();

        onLog(4, "【写入socket完成】：writeData() 耗時：" + (System.currentTimeMillis() - start) + "ms");
    }
}
