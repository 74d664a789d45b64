/*
 * Binder contract for the IM service: user and connection info, chat and instruction messages, a
 * callback listener, lifecycle calls, a state query, config and custom heartbeats. Stub.onTransact
 * turns each transaction code into a call on the service, and Proxy writes the same arguments in
 * the same order and waits for the reply. Parcelables cross both ways through
 * ZAIMListener.ParcelHelper, while the listener crosses as a binder. Proxy and Stub must agree on
 * codes, descriptor and parcel layout, or calls land on the wrong method or fail.
 */
package com.talreren.im;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.talreren.im.api.config.IMConfig;
import com.talreren.im.api.entity.ZAIMConnect;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMState;
import com.talreren.im.api.entity.ZAIMUserInfo;

/**
 * Binder interface of ZAIMService, written in the shape the AIDL tool generates. ZAIMManager gets
 * it through Stub.asInterface in onServiceConnected: in the same process that is the service's
 * stub itself, in another process a proxy that marshals each call.
 */
public interface IZAIMService extends IInterface {

    /**
     * Each method here has a TRANSACTION_ code in Stub, with a matching case in onTransact and a
     * matching method in Proxy.
     */
    void setUserInfo(ZAIMUserInfo info) throws RemoteException;

    void setConnectInfo(ZAIMConnect connectInfo) throws RemoteException;

    void sendChat(ZAIMMessage zaimMessage) throws RemoteException;

    void sendInstruction(ZAIMMessage zaimMessage) throws RemoteException;

    /**
     * The listener goes over as a binder, so the service side can call back into it across
     * processes.
     */
    void setListener(ZAIMListener listener) throws RemoteException;

    void start() throws RemoteException;

    void pause() throws RemoteException;

    void resume() throws RemoteException;

    void release() throws RemoteException;

    void checkIMConnecting(String reason) throws RemoteException;

    /**
     * The one call that returns data; the state comes back in the reply parcel.
     */
    ZAIMState getIMState() throws RemoteException;

    void setConfig(IMConfig config) throws RemoteException;

    /**
     * Marshalled as the message followed by an int, 1 for true and 0 for false.
     */
    void sendCustomHeartBeat(ZAIMMessage zaimMessage, boolean isNeedReply) throws RemoteException;

    abstract class Stub extends Binder implements IZAIMService {
        /**
         * Written as the interface token by every proxy call and checked by enforceInterface here;
         * it is also the key under which attachInterface registers the stub for
         * queryLocalInterface.
         */
        static final String DESCRIPTOR = "com.talreren.im.IZAIMService";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION (1), so getIMState travels as 11.
         * Renumbering one side breaks a caller compiled against the other.
         */
        static final int TRANSACTION_setUserInfo = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setConnectInfo = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_sendChat = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_sendInstruction = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setListener = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_resume = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_checkIMConnecting = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getIMState = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_setConfig = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_sendCustomHeartBeat = IBinder.FIRST_CALL_TRANSACTION + 12;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it in-process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local stub when the binder lives in this process, otherwise a proxy. A null
         * binder gives null.
         */
        public static IZAIMService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Non-null only for a binder created in this process with this descriptor.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IZAIMService) {
                return (IZAIMService) local;
            }
            // Any other binder, including one from another process, gets a new Proxy on each call.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder.
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers descriptor queries such as IBinder.getInterfaceDescriptor.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setUserInfo:
                    // Reads the token written by the proxy and rejects a parcel meant for another
                    // interface.
                    data.enforceInterface(DESCRIPTOR);
                    setUserInfo(ZAIMListener.ParcelHelper.read(data, ZAIMUserInfo.CREATOR));
                    // The proxy's readException reads this header before anything else in the
                    // reply.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setConnectInfo:
                    data.enforceInterface(DESCRIPTOR);
                    setConnectInfo(ZAIMListener.ParcelHelper.read(data, ZAIMConnect.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendChat:
                    data.enforceInterface(DESCRIPTOR);
                    sendChat(ZAIMListener.ParcelHelper.read(data, ZAIMMessage.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendInstruction:
                    data.enforceInterface(DESCRIPTOR);
                    sendInstruction(ZAIMListener.ParcelHelper.read(data, ZAIMMessage.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setListener:
                    data.enforceInterface(DESCRIPTOR);
                    // The binder is turned back into a ZAIMListener, either a local object or a
                    // proxy.
                    setListener(ZAIMListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_start:
                    data.enforceInterface(DESCRIPTOR);
                    start();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_pause:
                    data.enforceInterface(DESCRIPTOR);
                    pause();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_resume:
                    data.enforceInterface(DESCRIPTOR);
                    resume();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_release:
                    data.enforceInterface(DESCRIPTOR);
                    release();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_checkIMConnecting:
                    data.enforceInterface(DESCRIPTOR);
                    checkIMConnecting(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getIMState: {
                    data.enforceInterface(DESCRIPTOR);
                    ZAIMState state = getIMState();
                    // Header first, then the state: the proxy reads them in this order.
                    reply.writeNoException();
                    ZAIMListener.ParcelHelper.write(reply, state);
                    return true;
                }
                case TRANSACTION_setConfig:
                    data.enforceInterface(DESCRIPTOR);
                    setConfig(ZAIMListener.ParcelHelper.read(data, IMConfig.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendCustomHeartBeat: {
                    data.enforceInterface(DESCRIPTOR);
                    ZAIMMessage message = ZAIMListener.ParcelHelper.read(data, ZAIMMessage.CREATOR);
                    // Any non-zero int is true, mirroring the proxy's 1 or 0.
                    boolean isNeedReply = data.readInt() != 0;
                    sendCustomHeartBeat(message, isNeedReply);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes fall through to Binder's own handling, which reports them as
                    // not handled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IZAIMService {
            /**
             * Every call transacts with flags 0, a two-way call that blocks until the service
             * replies.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                // The proxy keeps no state besides the remote binder.
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so passing this proxy on passes the same connection.
                return mRemote;
            }

            @Override
            public void setUserInfo(ZAIMUserInfo info) throws RemoteException {
                // Goes through callWithParcelable, which writes the token and then the value, and
                // waits for the reply.
                callWithParcelable(TRANSACTION_setUserInfo, info);
            }

            @Override
            public void setConnectInfo(ZAIMConnect connectInfo) throws RemoteException {
                callWithParcelable(TRANSACTION_setConnectInfo, connectInfo);
            }

            @Override
            public void sendChat(ZAIMMessage zaimMessage) throws RemoteException {
                callWithParcelable(TRANSACTION_sendChat, zaimMessage);
            }

            @Override
            public void sendInstruction(ZAIMMessage zaimMessage) throws RemoteException {
                callWithParcelable(TRANSACTION_sendInstruction, zaimMessage);
            }

            @Override
            public void setListener(ZAIMListener listener) throws RemoteException {
                // Parcels come from Parcel's pool and go back in finally, even when transact
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder.
                    data.writeStrongBinder(listener == null ? null : listener.asBinder());
                    mRemote.transact(TRANSACTION_setListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void start() throws RemoteException {
                // No argument: only the token is written, which is all the stub reads for this
                // code.
                callWithParcelable(TRANSACTION_start, null, false);
            }

            @Override
            public void pause() throws RemoteException {
                callWithParcelable(TRANSACTION_pause, null, false);
            }

            @Override
            public void resume() throws RemoteException {
                callWithParcelable(TRANSACTION_resume, null, false);
            }

            @Override
            public void release() throws RemoteException {
                // Same no-argument path as start, pause and resume.
                callWithParcelable(TRANSACTION_release, null, false);
            }

            @Override
            public void checkIMConnecting(String reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeString carries null too; the stub reads it back with readString.
                    data.writeString(reason);
                    mRemote.transact(TRANSACTION_checkIMConnecting, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ZAIMState getIMState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getIMState, data, reply, 0);
                    reply.readException();
                    // Read only after readException, mirroring the stub's write order.
                    return ZAIMListener.ParcelHelper.read(reply, ZAIMState.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setConfig(IMConfig config) throws RemoteException {
                // Same one-argument path as setUserInfo.
                callWithParcelable(TRANSACTION_setConfig, config);
            }

            @Override
            public void sendCustomHeartBeat(ZAIMMessage zaimMessage, boolean isNeedReply) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The message comes first and the flag second, the order the stub reads them
                    // in.
                    ZAIMListener.ParcelHelper.write(data, zaimMessage);
                    // Matches the stub's readInt() != 0.
                    data.writeInt(isNeedReply ? 1 : 0);
                    mRemote.transact(TRANSACTION_sendCustomHeartBeat, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private void callWithParcelable(int code, Parcelable value) throws RemoteException {
                // One-argument calls always write a slot for the value, null included; how null is
                // encoded is up to ParcelHelper.
                callWithParcelable(code, value, true);
            }

            /**
             * A two-way call carrying at most one Parcelable argument; exceptions thrown by the
             * service come back through readException.
             */
            private void callWithParcelable(int code, Parcelable value, boolean hasArgument) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // hasArgument keeps no-argument calls apart from a null argument: false writes
                    // nothing after the token, while true writes a slot that the stub reads.
                    if (hasArgument) {
                        ZAIMListener.ParcelHelper.write(data, value);
                    }
                    mRemote.transact(code, data, reply, 0);
                    // Returns after the no-exception header, or rethrows an exception the service
                    // side recorded in the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
