/*
 * Defines the callback contract from the IM service to its client, and the binder code that
 * carries it. A caller in another process gets a Proxy, which writes the interface token and then
 * each argument in a fixed order. Stub.onTransact picks the method by transaction code, reads the
 * arguments back in that same order and calls the abstract method that a subclass implements.
 * ParcelHelper puts a presence int before each Parcelable so null values survive the trip. Both
 * ends must agree on the codes and the field order, or arguments are misread.
 */
package com.talreren.im;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.talreren.im.api.entity.ZAIMLogEntity;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMResult;
import com.talreren.im.api.entity.ZAIMState;

/**
 * Binder callback interface from ZAIMService to ZAIMManager, written in the shape the AIDL tool
 * generates. All calls are one-way, so the IM threads in the service never wait on the client.
 * In the same process, Stub.asInterface returns the stub itself and calls are direct.
 */
public interface ZAIMListener extends IInterface {

    void onConnectIMServer(int errorCode, ZAIMResult zaimResult) throws RemoteException;

    void onLogin(boolean isSuccess, ZAIMResult zaimResult) throws RemoteException;

    void onBeKickedAway(ZAIMResult zaimResult) throws RemoteException;

    void onSendChat(boolean isSuccess, ZAIMResult zaimResult) throws RemoteException;

    void onSendInstruction(boolean isSuccess, ZAIMResult zaimResult) throws RemoteException;

    void onReceiveChatMessage(ZAIMMessage zaimMessage) throws RemoteException;

    void onReceiveNotification(ZAIMMessage zaimMessage) throws RemoteException;

    void onStateChange(ZAIMState zaimState, String msg) throws RemoteException;

    void onLog(ZAIMLogEntity zaimLogEntity) throws RemoteException;

    abstract class Stub extends Binder implements ZAIMListener {
        /**
         * Interface token that every Proxy call writes first and every onTransact branch checks
         * with enforceInterface; a mismatch makes enforceInterface throw instead of dispatching.
         */
        static final String DESCRIPTOR = "com.talreren.im.ZAIMListener";

        /**
         * Codes are positional: FIRST_CALL_TRANSACTION is 1, so onLog is 9, and inserting or
         * reordering an entry shifts every later code on both ends.
         */
        static final int TRANSACTION_onConnectIMServer = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onLogin = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onBeKickedAway = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onSendChat = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onSendInstruction = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onReceiveChatMessage = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onReceiveNotification = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onStateChange = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onLog = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            // Registering this under DESCRIPTOR is what lets queryLocalInterface in asInterface
            // find the stub without a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local stub when the binder lives in this process, otherwise a proxy. A null
         * binder gives null.
         */
        public static ZAIMListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface gives null for a binder from another process, so that case fails
            // the instanceof and falls through to a Proxy.
            if (local instanceof ZAIMListener) {
                return (ZAIMListener) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Framework query for the interface name; unlike the one-way calls it writes into
                // reply.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onConnectIMServer: {
                    // enforceInterface consumes the token, so the reads that follow start at the
                    // first argument and must follow the Proxy's write order exactly.
                    data.enforceInterface(DESCRIPTOR);
                    int errorCode = data.readInt();
                    onConnectIMServer(errorCode, ParcelHelper.read(data, ZAIMResult.CREATOR));
                    return true;
                }
                case TRANSACTION_onLogin: {
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as an int; the Proxy writes 1 or 0, and any nonzero value
                    // reads as true.
                    boolean isSuccess = data.readInt() != 0;
                    onLogin(isSuccess, ParcelHelper.read(data, ZAIMResult.CREATOR));
                    return true;
                }
                case TRANSACTION_onBeKickedAway:
                    data.enforceInterface(DESCRIPTOR);
                    onBeKickedAway(ParcelHelper.read(data, ZAIMResult.CREATOR));
                    return true;
                case TRANSACTION_onSendChat: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean isSuccess = data.readInt() != 0;
                    onSendChat(isSuccess, ParcelHelper.read(data, ZAIMResult.CREATOR));
                    return true;
                }
                case TRANSACTION_onSendInstruction: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean isSuccess = data.readInt() != 0;
                    onSendInstruction(isSuccess, ParcelHelper.read(data, ZAIMResult.CREATOR));
                    return true;
                }
                case TRANSACTION_onReceiveChatMessage:
                    data.enforceInterface(DESCRIPTOR);
                    onReceiveChatMessage(ParcelHelper.read(data, ZAIMMessage.CREATOR));
                    return true;
                case TRANSACTION_onReceiveNotification:
                    data.enforceInterface(DESCRIPTOR);
                    onReceiveNotification(ParcelHelper.read(data, ZAIMMessage.CREATOR));
                    return true;
                case TRANSACTION_onStateChange: {
                    data.enforceInterface(DESCRIPTOR);
                    // The state is read before the string because the Proxy writes it first;
                    // reading the string first would misparse both.
                    ZAIMState state = ParcelHelper.read(data, ZAIMState.CREATOR);
                    onStateChange(state, data.readString());
                    return true;
                }
                case TRANSACTION_onLog:
                    data.enforceInterface(DESCRIPTOR);
                    onLog(ParcelHelper.read(data, ZAIMLogEntity.CREATOR));
                    return true;
                default:
                    // Codes outside this interface go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Used only when asInterface is given a binder from another process; each call marshals
         * into a pooled Parcel and returns without a reply.
         */
        private static class Proxy implements ZAIMListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this proxy, so callers that compare or pass
                // binders see the same object the service holds.
                return mRemote;
            }

            @Override
            public void onConnectIMServer(int errorCode, ZAIMResult zaimResult) throws RemoteException {
                // The pooled Parcel goes back to the pool in finally, even when transact throws.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(errorCode);
                    ParcelHelper.write(data, zaimResult);
                    // With a null reply and FLAG_ONEWAY, transact does not wait for the receiver
                    // to run; it can still throw RemoteException, for example when the remote
                    // process has died.
                    mRemote.transact(TRANSACTION_onConnectIMServer, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onLogin(boolean isSuccess, ZAIMResult zaimResult) throws RemoteException {
                sendFlagAndResult(TRANSACTION_onLogin, isSuccess, zaimResult);
            }

            @Override
            public void onBeKickedAway(ZAIMResult zaimResult) throws RemoteException {
                sendParcelable(TRANSACTION_onBeKickedAway, zaimResult);
            }

            @Override
            public void onSendChat(boolean isSuccess, ZAIMResult zaimResult) throws RemoteException {
                sendFlagAndResult(TRANSACTION_onSendChat, isSuccess, zaimResult);
            }

            @Override
            public void onSendInstruction(boolean isSuccess, ZAIMResult zaimResult) throws RemoteException {
                sendFlagAndResult(TRANSACTION_onSendInstruction, isSuccess, zaimResult);
            }

            @Override
            public void onReceiveChatMessage(ZAIMMessage zaimMessage) throws RemoteException {
                sendParcelable(TRANSACTION_onReceiveChatMessage, zaimMessage);
            }

            @Override
            public void onReceiveNotification(ZAIMMessage zaimMessage) throws RemoteException {
                sendParcelable(TRANSACTION_onReceiveNotification, zaimMessage);
            }

            @Override
            public void onStateChange(ZAIMState zaimState, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    ParcelHelper.write(data, zaimState);
                    data.writeString(msg);
                    mRemote.transact(TRANSACTION_onStateChange, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onLog(ZAIMLogEntity zaimLogEntity) throws RemoteException {
                sendParcelable(TRANSACTION_onLog, zaimLogEntity);
            }

            /**
             * Shared layout for onLogin, onSendChat and onSendInstruction: token, flag as 1 or 0,
             * then the nullable result, matching their three branches in onTransact.
             */
            private void sendFlagAndResult(int code, boolean flag, ZAIMResult zaimResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(flag ? 1 : 0);
                    ParcelHelper.write(data, zaimResult);
                    mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Shared layout for the callbacks that carry a single nullable Parcelable after the
             * token.
             */
            private void sendParcelable(int code, Parcelable value) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    ParcelHelper.write(data, value);
                    mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    /**
     * Nullable Parcelable encoding used by AIDL: an int presence flag, then the object.
     */
    final class ParcelHelper {
        private ParcelHelper() {
        }

        /**
         * For example, a null result writes only the int 0, while a non-null one writes 1 and then
         * the object's own fields; flags 0 marks it as a plain argument, not a return value.
         */
        static void write(Parcel dest, Parcelable value) {
            if (value != null) {
                dest.writeInt(1);
                value.writeToParcel(dest, 0);
            } else {
                dest.writeInt(0);
            }
        }

        static <T> T read(Parcel source, Parcelable.Creator<T> creator) {
            // The presence int is read first; 0 returns null without touching the creator, so the
            // creator only ever sees bytes that write put there.
            if (source.readInt() != 0) {
                return creator.createFromParcel(source);
            }
            return null;
        }
    }
}
