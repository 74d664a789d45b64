/*
 * Registers one broadcast receiver on the application context for connectivity, Wi-Fi
 * network-state, screen-on and user-present broadcasts, and forwards each one to the matching
 * method of the listener given at construction. The constructor both stores the listener and
 * registers the receiver, so the object is live as soon as it exists. release() unregisters it.
 * The first Wi-Fi network-state broadcast is dropped, and later ones are passed on.
 */
package com.talreren.im.core.app.change;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.talreren.log.LogUtils;

/**
 * app行为变化（网络切换，锁屏，亮屏，解锁）监听回调
 */

public class AppActionChangeCallbacks {

  public interface AppActionChangeListener {

    void onConnectivityChange(Intent intent); // ACTION_CONNECTIVITY_CHANGE

    void onNetworkStateChanged(Intent intent);// WifiManager.NETWORK_STATE_CHANGED_ACTION

    void onScreenChange(Intent intent); // ACTION_SCREEN_ON ACTION_USER_PRESENT
  }

  /**
   * One-shot flag that is never reset, so only the first NETWORK_STATE_CHANGED_ACTION in this
   * object's life is swallowed. That action is a sticky broadcast, so registering delivers its
   * current value at once, and that first delivery is the one skipped.
   */
  private boolean isInitCallNetworkStateChange = true; // 忽略 wifi 切换变化的第一次回调
  private Context mAppContext;
  private BroadcastReceiver mActionChangeReceiver;
  private AppActionChangeListener mAppChangeListener;

  public AppActionChangeCallbacks(Context context, AppActionChangeListener listener) {
    // With a null context or listener nothing is registered and the fields stay null, so a later
    // release() does nothing.
    if (context != null && listener != null) {
      mAppContext = context.getApplicationContext();
      mAppChangeListener = listener;
      init();
    }
  }

  private void init() {
    if (mAppContext != null) {
      IntentFilter filter = new IntentFilter();
      filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // NETWORK_CHANGE
      filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
      filter.addAction(Intent.ACTION_SCREEN_ON);
      filter.addAction(Intent.ACTION_USER_PRESENT);

      IntentFilter filter1 = new IntentFilter();
      filter1.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // NETWORK_CHANGE
      filter1.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
      filter1.addAction(Intent.ACTION_SCREEN_ON);
      filter1.addAction(Intent.ACTION_USER_PRESENT);

      // Dispatch is by action. Anything other than the two network actions, which with this filter
      // means screen-on or user-present, goes to onScreenChange.
      mActionChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          String action;
          if (intent == null) {
            return;
          } else {
            action = intent.getAction();
          }
          LogUtils.i("App状态变化：" + action);

          if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // NetworkInfo 有变化(网络中断，连接)
            if (mAppChangeListener != null) {
              mAppChangeListener.onConnectivityChange(intent);
            }
          } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            // WifiManager.NETWORK_STATE_CHANGED_ACTION 监听
            if (isInitCallNetworkStateChange) {
              isInitCallNetworkStateChange = false;
              return;
            }
            if (mAppChangeListener != null) {
              mAppChangeListener.onNetworkStateChanged(intent);
            }
          } else {
            if (mAppChangeListener != null) {
              mAppChangeListener.onScreenChange(intent);
            }
          }
        }
      };
      // Registering on the application context keeps the receiver independent of any single
      // activity's lifetime.
      mAppContext.registerReceiver(mActionChangeReceiver, filter1);
    }
  }

  public void release() {
    if (mActionChangeReceiver != null && mAppContext != null) {
      try {
        // Unregistering a receiver that is no longer registered throws IllegalArgumentException,
        // which the catch absorbs, so calling release() more than once only logs a stack trace.
        mAppContext.unregisterReceiver(mActionChangeReceiver);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
