/*
 * Lets callers subscribe to connectivity changes per Context and receive a network type as an int.
 * The singleton picks one mechanism from the OS version: a CONNECTIVITY_ACTION broadcast receiver
 * below Lollipop, and a ConnectivityManager NetworkCallback from Lollipop on. The Context passed
 * to register is the map key, so unregister must receive that same Context to release the receiver
 * or callback.
 */
package com.talreren.common.framework.network_change;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import com.talreren.common.application.BaseApplication;
import com.talreren.common.framework.device.DeviceInfoManager;

import java.util.HashMap;

/***
 * 网络状态变化管理器
 */
public class NetworkChangeManager {

    /**
     * Android 5.0以下的广播监听器
     */
    private HashMap<Context, NetworkChangeReceiver> networkChangeReceivers;

    /**
     * Android 5.0+的网络请求监听器
     */
    private HashMap<Context, NetworkChangeCallback> networkChangeCallbacks;

    private static NetworkChangeManager instance;

    private NetworkChangeManager() {
        // Only the map for this OS version is created, so each later branch must use the same
        // version check to reach a non-null map.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            networkChangeReceivers = new HashMap<>();
        } else {
            networkChangeCallbacks = new HashMap<>();
        }
    }

    public synchronized static NetworkChangeManager getInstance() {
        if (instance == null) {
            instance = new NetworkChangeManager();
        }
        return instance;
    }

    /**
     * 注册网络变化监听器
     */
    public void register(Context context, NetworkChangeListener networkChangeListener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            NetworkChangeReceiver receiver = new NetworkChangeReceiver(networkChangeListener);
            context.registerReceiver(receiver, intentFilter);
            // Keyed by Context. Registering again with the same context replaces the stored entry
            // in the map.
            networkChangeReceivers.put(context, receiver);
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkChangeCallback callback = new NetworkChangeCallback(networkChangeListener);
            // A request built with the default Builder settings. onAvailable then reports only
            // connected networks.
            connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), callback);
            networkChangeCallbacks.put(context, callback);
        }
    }

    /**
     * 移除网络变化监听器
     */
    public void unregister(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // For a context that was never registered, only the harmless remove runs.
            if (networkChangeReceivers.containsKey(context)) {
                context.unregisterReceiver(networkChangeReceivers.get(context));
            }
            networkChangeReceivers.remove(context);
        } else {
            if (networkChangeCallbacks.containsKey(context)) {
                ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkChangeCallbacks.get(context));
            }
            networkChangeCallbacks.remove(context);
        }
    }

    public class NetworkChangeReceiver extends BroadcastReceiver {

        private NetworkChangeListener networkChangeListener;

        public NetworkChangeReceiver(NetworkChangeListener networkChangeListener) {
            this.networkChangeListener = networkChangeListener;
        }

        /**
         * Runs for each connectivity broadcast received and reports the current type from
         * DeviceInfoManager. The intent's contents are not inspected.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (networkChangeListener != null) {
                networkChangeListener.onNetworkChange(DeviceInfoManager.getInstance().getNetworkType());
            }
        }
    }

    public class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {

        private NetworkChangeListener networkChangeListener;

        public NetworkChangeCallback(NetworkChangeListener networkChangeListener) {
            this.networkChangeListener = networkChangeListener;
        }

        /**
         * Reports only when the newly available network is connected. The type sent comes from
         * DeviceInfoManager, not from this particular network.
         */
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            if (network != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkChangeListener != null && networkInfo != null && networkInfo.isConnected()) {
                        networkChangeListener.onNetworkChange(DeviceInfoManager.getInstance().getNetworkType(BaseApplication.getContext()));
                    }
                }
            }
        }

        /**
         * A loss is reported, as -1, only when DeviceInfoManager also returns -1. Otherwise
         * nothing is sent.
         */
        @Override
        public void onLost(Network network) {
            super.onLost(network);
            if (networkChangeListener != null && DeviceInfoManager.getInstance().getNetworkType() == -1) {
                networkChangeListener.onNetworkChange(-1);
            }
        }
    }

    /**
     * Receives whatever type DeviceInfoManager returned, or the literal -1 from onLost.
     */
    public interface NetworkChangeListener {
        void onNetworkChange(int networkType);
    }
}
