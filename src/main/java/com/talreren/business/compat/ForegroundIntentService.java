package com.talreren.business.compat;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * IntentService that may be started while the app is in the background. From Android O it is
 * started with startForegroundService and promotes itself to the foreground before handling each
 * intent, as the platform requires; below O it is a plain IntentService.
 * <p>
 * Subclasses must call super.onHandleIntent(intent) first.
 */
public abstract class ForegroundIntentService extends IntentService {
    private static final String FOREGROUND_SERVICE_CHANNEL_ID = "TALREREN_CHANEL_ID_INTENT_SERVICE";
    private static final String FOREGROUND_SERVICE_CHANNEL_NAME = "后台任务";
    private static final int FOREGROUND_NOTIFICATION_ID = 0x10011;

    public ForegroundIntentService(String name) {
        super(name);
    }

    /**
     * Starts the service in the way the running platform allows. Failures, such as a start
     * refused in the background, are caught and printed.
     */
    public static void startService(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Promoted here, on the main thread, so the 5 s limit after startForegroundService is met
        // even while an earlier intent is still being handled.
        startForegroundCompat();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        startForegroundCompat();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
    }

    private void startForegroundCompat() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        try {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(new NotificationChannel(FOREGROUND_SERVICE_CHANNEL_ID,
                        FOREGROUND_SERVICE_CHANNEL_NAME, NotificationManager.IMPORTANCE_MIN));
            }
            Notification notification = new Notification.Builder(getApplicationContext(), FOREGROUND_SERVICE_CHANNEL_ID)
                    .setSmallIcon(getApplicationInfo().icon)
                    .build();
            startForeground(FOREGROUND_NOTIFICATION_ID, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
