/*
 * Reads raw chunks from the input stream and reassembles them into frames of a 2-byte version, a
 * 2-byte type, a 4-byte big-endian length and then that many bytes, the last of which is a
 * trailer. startReadData loops while the volatile flag is set. Each pass blocks on one read of up
 * to 64 KB and hands the chunk to handlePackage, which appends it to a ByteBuffer accumulator.
 * handlePackage extracts every complete frame and keeps a partial frame for the next chunk. It
 * decrypts chat frames when decryption is on and delivers each package to the listener on the
 * reading thread.
 */
package com.talreren.im.core.io;

import com.talreren.im.core.listener.IMDataPackageReceiveListener;
import com.talreren.im.core.listener.LogListener;
import com.talreren.im.core.log.BaseLogPoxy;
import com.talreren.im.core.model.MessageType;
import com.talreren.im.core.model.MsgDataPackage;
import com.talreren.im.utils.AESUtils;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * IM数据流Reader
 */
public class IMDataReader extends BaseLogPoxy implements IDataReader {

    /**
     * 协议头部的长度, 协议版本号(2byte)+消息类型(2byte)+数据长度(4byte)
     */
    private static final int MSG_PROTOCOL_HEADER_LENGTH = 8;

    private static final int DEFAULT_BYTE_BUFFER = 64 * 1024;// 默认缓存 64k

    private DataInputStream mDataInputStream;
    private ByteBuffer byteBuffer;
    private byte[] readDataCache;
    private IMDataPackageReceiveListener mImDataPackageReceiveListener;
    private volatile boolean mLoopFlag = true;

    public IMDataReader(InputStream inputStream, LogListener logListener) {
        super(logListener);

        mDataInputStream = new DataInputStream(inputStream);
    }

    @Override
    public void setIMDataPackageReceiveListener(IMDataPackageReceiveListener mImDataPackageReceiveListener) {
        this.mImDataPackageReceiveListener = mImDataPackageReceiveListener;
    }


    @Override
    public void startReadData() throws Exception {
        onLog(4, "【启动读消息线程】");

        // Drops bytes left over from an earlier run, so a restarted loop does not join an old
        // partial frame to new data.
        if (byteBuffer != null) {
            byteBuffer.clear();
        }

        // The flag is only checked between reads, so pause() takes effect after the blocking read
        // in progress returns.
        while (mLoopFlag) {
            byte[] msg = readStreamToBuffer();
            try {
                handlePackage(msg);
            } catch (Exception e) {
                e.printStackTrace();

                // Discards the accumulator and any partial frame in it, and the next chunk starts
                // a fresh buffer.
                if (byteBuffer != null) {
                    byteBuffer.clear();
                    byteBuffer = null;
                }
            }
        }
    }

    /**
     * 把从流里面读取的的数据写入缓冲区
     */
    @SuppressWarnings("ConstantConditions")
    private byte[] readStreamToBuffer() throws Exception {

        long start = System.currentTimeMillis();

        // Lazily allocates one 64 KB array and reuses it for every read.
        if (readDataCache == null) {
            readDataCache = new byte[DEFAULT_BYTE_BUFFER];
        }

        // One read may return part of a frame or several frames, and framing is left to
        // handlePackage.
        int length = mDataInputStream.read(readDataCache);
        if (length != -1) {
            // Copies only the bytes actually read.
            byte[] dest = Arrays.copyOf(readDataCache, length);
            onLog(4, "【收到数据包】  长度:" + length + " 【流阻塞时长：" + (System.currentTimeMillis() - start) / 1000F + "秒】");
            return dest;
        }
        // A return of -1 means the peer closed the stream.
        throw new EOFException("end of stream");
    }


    /**
     * 处理网络数据包
     */
    private void handlePackage(byte[] mergedBytes) throws UnsupportedEncodingException {

        if (mergedBytes == null || mergedBytes.length == 0) {
            return;
        }

        // Allocated lazily, and allocated again after a parse error has dropped it.
        if (byteBuffer == null) {
            byteBuffer = ByteBuffer.allocate(DEFAULT_BYTE_BUFFER);
        }

        // If the chunk does not fit in the space left, put throws BufferOverflowException, and
        // startReadData handles it by dropping the buffer.
        byteBuffer.put(mergedBytes);
        // At the top of each pass the buffer is in write mode, with position at the end of the
        // buffered data.
        while (true) {
            // Position and limit are saved so an incomplete frame can be put back into write mode
            // and the next chunk appended after it.
            int position = byteBuffer.position();
            int oldLimit = byteBuffer.limit();
            byteBuffer.flip();
            // For example, with 5 bytes buffered, 5 is less than 8, so position returns to 5 and
            // limit to capacity to wait for more data.
            if (byteBuffer.remaining() < MSG_PROTOCOL_HEADER_LENGTH) {
                byteBuffer.position(position);
                byteBuffer.limit(oldLimit);
                break;
            }

            short protocolVersion = byteBuffer.getShort();
            short messageType = byteBuffer.getShort();
            int contentLength = byteBuffer.getInt();

            // The largest allowed length is 65536 - 8 = 65528, the most a whole frame can carry
            // within the 64 KB buffer.
            if (contentLength < 0 || contentLength > DEFAULT_BYTE_BUFFER - MSG_PROTOCOL_HEADER_LENGTH) {
                throw new IllegalStateException("invalid content length: " + contentLength);
            }

            // For example, a header announcing 100 bytes with only 60 after it restores write
            // mode, and the header is read again on the next chunk.
            if (byteBuffer.remaining() < contentLength) {
                byteBuffer.position(position);
                byteBuffer.limit(oldLimit);
                break;
            }

            // The length includes the trailer byte, so a length of 0 or 1 carries no content. The
            // frame is skipped, and compact returns the buffer to write mode for the next pass.
            if (contentLength <= 1) {
                byteBuffer.position(byteBuffer.position() + contentLength);
                byteBuffer.compact();
                continue;
            }

            MsgDataPackage msgDataPackage = new MsgDataPackage();
            msgDataPackage.protocolVersion = protocolVersion;
            msgDataPackage.messageType = messageType;

            // For example, a length of 11 gives 10 content bytes followed by the 1 trailer byte
            // that is skipped below.
            msgDataPackage.contentLength = contentLength - 1;
            byte[] content = new byte[msgDataPackage.contentLength];
            byteBuffer.get(content, 0, msgDataPackage.contentLength);

            // 砍掉解析没用的结尾字节
            byteBuffer.get();

            //把读取了的数据移动出缓冲区
            byteBuffer.compact();

            //解密
            if (AESUtils.decrypt && msgDataPackage.messageType == MessageType.MESSAGE_TYPE_CHAT) {
                // Only chat frames are decrypted, and only when AESUtils.decrypt is set.
                content = AESUtils.decrypt(content, AESUtils.SECRET_KEY);
            }

            // Null or empty content leaves the package's content field at its default.
            if (content != null && content.length > 0) {
                msgDataPackage.content = new String(content, "UTF-8");
            }
            onLog(4
                    , "【解析收到的数据】  类型:" + msgDataPackage.messageType +
                            " 长度:" + msgDataPackage.contentLength +
                            "\n內容:" + msgDataPackage.content);
            // The listener runs on the reading thread, so a slow listener delays the next frame
            // and the next read.
            if (mImDataPackageReceiveListener != null) {
                mImDataPackageReceiveListener.onReceive(msgDataPackage);
            }
        }
    }

    @Override
    public void pause() {
        // The flag is volatile, so the reading thread sees the change made from another thread.
        mLoopFlag = false;
    }

    @Override
    public void resume() {
        mLoopFlag = true;
    }
}
