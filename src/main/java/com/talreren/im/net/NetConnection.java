package com.talreren.im.net;

import android.util.Log;

import com.talreren.im.core.listener.LogListener;
import com.talreren.im.net.listener.NetworkListener;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP long connection to the IM server over a plain java.net.Socket.
 * <p>
 * connect() blocks the calling thread (the IM core handler thread) until the socket is connected
 * or fails, then reports the result to the NetworkListener on that same thread. The streams are
 * valid from onConnectSuccess until release().
 */
public class NetConnection {

    public enum ConnectionState {
        //未连接
        IDLE,
        //连接中
        CONNECTING,
        //已连接
        CONNECTED,
        //连接失败
        CONNECT_FAIL,
        //连接已释放
        RELEASED
    }

    /**
     * 建立TCP连接的超时时间
     */
    private static final int CONNECT_TIMEOUT_MILLIS = 15 * 1000;

    private final LogListener mLogListener;
    private volatile NetworkListener mNetworkListener;

    private final Object mLock = new Object();
    private volatile Socket mSocket;
    private volatile InputStream mInputStream;
    private volatile OutputStream mOutputStream;
    private volatile ConnectionState mConnectionState = ConnectionState.IDLE;

    public NetConnection(LogListener logListener) {
        mLogListener = logListener;
    }

    public void setNetworkListener(NetworkListener networkListener) {
        mNetworkListener = networkListener;
    }

    /**
     * Any earlier socket is closed first. The new socket is published before connecting, so a
     * release() from another thread aborts a connect that is still in progress.
     */
    public void connect(String ip, int port) {
        Socket socket = new Socket();
        synchronized (mLock) {
            closeQuietly();
            mSocket = socket;
            mConnectionState = ConnectionState.CONNECTING;
        }
        onLog(Log.INFO, "【TCP连接】开始 " + ip + ":" + port);
        long start = System.currentTimeMillis();
        InputStream inputStream;
        OutputStream outputStream;
        try {
            socket.setKeepAlive(true);
            socket.setTcpNoDelay(true);
            socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MILLIS);
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
        } catch (Exception e) {
            synchronized (mLock) {
                if (mSocket == socket) {
                    closeQuietly();
                    mConnectionState = ConnectionState.CONNECT_FAIL;
                } else {
                    closeSocket(socket);
                }
            }
            onLog(Log.ERROR, "【TCP连接】失败 " + ip + ":" + port + " " + e);
            NetworkListener listener = mNetworkListener;
            if (listener != null) {
                listener.onConnectFail(e);
            }
            return;
        }

        synchronized (mLock) {
            if (mSocket != socket) {
                // Released or replaced while connecting.
                closeSocket(socket);
                onLog(Log.WARN, "【TCP连接】连接过程中被释放 " + ip + ":" + port);
                NetworkListener listener = mNetworkListener;
                if (listener != null) {
                    listener.onConnectFail(new IOException("connection released while connecting"));
                }
                return;
            }
            mInputStream = inputStream;
            mOutputStream = outputStream;
            mConnectionState = ConnectionState.CONNECTED;
        }
        onLog(Log.INFO, "【TCP连接】成功 " + ip + ":" + port + " 耗时:" + (System.currentTimeMillis() - start) + "ms");
        NetworkListener listener = mNetworkListener;
        if (listener != null) {
            listener.onConnectSuccess();
        }
    }

    public boolean isConnected() {
        Socket socket = mSocket;
        return mConnectionState == ConnectionState.CONNECTED
                && socket != null && socket.isConnected() && !socket.isClosed();
    }

    public ConnectionState getConnectionState() {
        return mConnectionState;
    }

    public InputStream getInputStream() {
        return mInputStream;
    }

    public OutputStream getOutputStream() {
        return mOutputStream;
    }

    /**
     * Closes the socket and its streams. Blocked reads and writes on them fail with an
     * IOException. No listener callback is made; a later connect() opens a new socket.
     */
    public void release() {
        synchronized (mLock) {
            if (mSocket != null) {
                onLog(Log.INFO, "【TCP连接】释放 state:" + mConnectionState);
            }
            closeQuietly();
            mConnectionState = ConnectionState.RELEASED;
        }
    }

    private void closeQuietly() {
        close(mInputStream);
        close(mOutputStream);
        closeSocket(mSocket);
        mInputStream = null;
        mOutputStream = null;
        mSocket = null;
    }

    private static void closeSocket(Socket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void onLog(int level, String log) {
        if (mLogListener != null) {
            mLogListener.onLog(level, log, false, 1);
        }
    }
}
