/*
 * Base Android service that serves as an RxLifecycle provider by pushing ActivityEvent values into
 * a BehaviorSubject: CREATE in onCreate, START on each onStartCommand, DESTROY in onDestroy. On
 * Android O and later it creates a minimal-importance notification channel and runs in the
 * foreground with an empty notification on it, which onDestroy removes.
 */
package com.talreren.base.frame.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public abstract class BaseService extends Service implements LifecycleProvider<ActivityEvent>,IService{
    private static final String FOREGROUND_SERVICE_PUSH_CHANNEL_ID = "TALREREN_PUSH_CHANEL_ID_SERVICE";
    private static final String FOREGROUND_SERVICE_PUSH_CHANNEL_NAME = "后台服务";
    /**
     * Fixed id, so every subclass posts its foreground notification under the same id.
     */
    private static final int DEFAULT_NOTIFICATION_ID = 0x10010;

    /**
     * Replays the latest event to new subscribers, so transformers built later still see the
     * current stage.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    @Override
    public final Observable<ActivityEvent> lifecycle() {
        // hide() stops callers from casting back to the subject and emitting events.
        return lifecycleSubject.hide();
    }

    @Override
    public final <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // Ends the stream at the event RxLifecycle's activity rules pair with the latest emitted
        // event.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel must exist before a notification is posted to it; creating an existing
        // channel id again does not fail.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 设置通道
            createNotificationChannel();
            // 实现前台服务
            startForeground(DEFAULT_NOTIFICATION_ID, new Notification.Builder(getApplicationContext(), FOREGROUND_SERVICE_PUSH_CHANNEL_ID).build());
        }
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    /**
     * 创建通道
     */
    private void createNotificationChannel() {
        final NotificationChannel mChannel = new NotificationChannel(FOREGROUND_SERVICE_PUSH_CHANNEL_ID, FOREGROUND_SERVICE_PUSH_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_MIN);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.createNotificationChannel(mChannel);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lifecycleSubject.onNext(ActivityEvent.START);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Emitted before super so bound streams end while the service is still intact.
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
        stopForeground(true);
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public LifecycleProvider getLifecycleProvider() {
        return this;
    }
}
