/*
 * Tracks whether the app is in the foreground by counting activities that have started but not yet
 * stopped, through the activity lifecycle callbacks. The listener is notified only when that count
 * moves between zero and one. The object must be registered with
 * Application.registerActivityLifecycleCallbacks to receive events, and only the started and
 * stopped callbacks do any work.
 */
package com.talreren.im.core.app.change;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.talreren.log.LogUtils;

/**
 * 判断app是否切换到后台或者前台
 */
public class AppSwitchBackOrForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

  public interface AppSwitchBackOrForegroundListener {

    void onSwitchBackOrForeground(boolean isForeground);
  }

  /**
   * Begins true, so isAppForeground() reports foreground before any activity has started.
   */
  private boolean isForeground = true;
  private AppSwitchBackOrForegroundListener mAppSwitchBackOrForegroundListener; // 监听器
  /**
   * When moving from activity A to activity B, B starts before A stops, so the count goes 1, 2, 1
   * and no background event fires in between.
   */
  private int activityCount; // 跳转activity计数

  public void setAppSwitchBackOrForegroundListener(AppSwitchBackOrForegroundListener mAppSwitchBackOrForegroundListener) {
    this.mAppSwitchBackOrForegroundListener = mAppSwitchBackOrForegroundListener;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

  }

  @Override
  public void onActivityStarted(Activity activity) {
    // Only the step from 0 to 1 is treated as coming to the foreground.
    if (activityCount == 0) {
      isForeground = true;
      LogUtils.i("App is going to foreground!");
      if (mAppSwitchBackOrForegroundListener != null) {
        mAppSwitchBackOrForegroundListener.onSwitchBackOrForeground(isForeground);
      }
    }
    activityCount++;
  }

  @Override
  public void onActivityResumed(Activity activity) {
    // app从start到stop 或直接到Destroyed 中间函数执行时详细request如下
    // onActivityCreated -> onActivityStarted -> onActivityResumed ->
    // onActivityPause -> onActivitySaveInstanceState -> onActivityStopped | onActivityDestroyed
  }

  @Override
  public void onActivityPaused(Activity activity) {

  }

  @Override
  public void onActivityStopped(Activity activity) {
    activityCount--;
    // Reaching zero means no started activity is left, which is reported as going to the
    // background.
    if (activityCount == 0) {
      isForeground = false;
      LogUtils.i("App is going to background!");
      if (mAppSwitchBackOrForegroundListener != null) {
        mAppSwitchBackOrForegroundListener.onSwitchBackOrForeground(isForeground);
      }
    }
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

  }

  @Override
  public void onActivityDestroyed(Activity activity) {

  }

  /**
   * 是否是前台
   */
  public boolean isAppForeground() {
    return isForeground;
  }
}
