/*
 * Turns push payloads into system notifications from one process-wide instance. A payload is
 * parsed into a PushDataEntity, optionally rebroadcast, and checked for sound through
 * PushPresenter. A notification is then posted under a random id, with the push photo as large
 * icon when one loads and the launcher icon otherwise. Tapping it sends a broadcast to
 * PushNotificationClickReceiver carrying the raw payload and the entity. The manager field and the
 * sound flag are shared between calls, and channel creation must run before posting because it
 * assigns the manager.
 */
package com.talreren.meet.framework.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.util.DateUtils;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.business.push.PushDataEntity;
import com.talreren.common.application.BaseApplication;
import com.talreren.common.framework.use_case.Callback;
import com.talreren.common.framework.use_case.UseCase;
import com.talreren.common.framework.use_case.UseCaseUtil;
import com.talreren.common.utils.PhotoUrlUtils;
import com.talreren.lib.image.loader.ZAImageLoader;
import com.talreren.lib.image.loader.target.SimpleBitmapTarget;
import com.talreren.meet.R;
import com.talreren.meet.constants.IntentConstants;
import com.talreren.meet.constants.PreferenceKey;
import com.talreren.meet.ui.push.presenter.PushPresenter;

import java.util.List;
import java.util.Random;

public class ZAPushHandler {

    /**
     * Action set on the click intent; the intent also names the receiver class, so the broadcast
     * goes to PushNotificationClickReceiver.
     */
    private static final String ACTION_PUSH_NOTIFICATION_CLICK = "com.xuanjian.android.action.push.click";
    /**
     * Assigned by createNotificationChannel on every post, and null until the first notification
     * is built.
     */
    private NotificationManager mNotificationManager;

    /**
     * Decoded from the launcher mipmap on first need, then kept for every later notification
     * without a photo.
     */
    private Bitmap launcherBitmap;

    private static ZAPushHandler instance;

    /**
     * Lazy singleton; getInstance is synchronized so concurrent first calls create only one
     * instance.
     */
    public static synchronized ZAPushHandler getInstance() {
        if (instance == null) {
            instance = new ZAPushHandler();
        }
        return instance;
    }

    private ZAPushHandler() {
    }

    private Bitmap getLauncherBitmap(Context context) {
        if (launcherBitmap == null) {
            launcherBitmap = BitmapFactory.decodeResource(context.getResources(), R
                    .mipmap.ic_launcher);
        }
        return launcherBitmap;
    }

    /**
     * One presenter is shared by all pushes this instance handles.
     */
    private PushPresenter pushPresenter = new PushPresenter();

    /**
     * Defaults to sending the broadcast.
     */
    public void handlePush(Context context, String msgData) {
        handlePush(context, msgData, true);
    }

    /**
     * For callers that have already parsed the payload; this overload always broadcasts.
     */
    public void handlePush(Context context, String data, PushDataEntity pushDataEntity) {
        handlePush(context, pushDataEntity, data, true);
    }

    /**
     * Parses the raw string; an unparseable payload yields null and is dropped by the main
     * overload.
     */
    public void handlePush(Context context, String data, boolean sendBroadcast) {
        PushDataEntity pushDataEntity = PushDataEntity.getDataEntity(data);
        handlePush(context, pushDataEntity, data, sendBroadcast);
    }

    /**
     * Main path, run in order: broadcast first, then the sound decision, then the notification,
     * which is built either right away or after the photo load.
     */
    public void handlePush(Context context, PushDataEntity pushDataEntity, String data, boolean sendBroadcast) {
        if (pushDataEntity == null) {
            return;
        }
        if (sendBroadcast) {
            sendBroadcast(context, data, pushDataEntity);
        }
        // isSound is shared state set per push and read only when the notification is built, which
        // for photo pushes happens later, in the image callback, after it restores this push's value.
        isSound = pushPresenter.isSound(pushDataEntity, sendBroadcast);
        // A random int, so the id can be negative and is not tied to the payload. It also serves
        // as the PendingIntent request code.
        int notificationId = new Random().nextInt();
        // Any non-null entity passes this check.
        if (!isShowNotification(pushDataEntity)) {
            return;
        }
        Intent intent = getClickIntent(context, data, pushDataEntity);
        // A push with a non-empty photo takes the async path, so its notification appears only
        // after the load ends, whether it succeeds or fails.
        if (isNotificationNeedLoadPhoto(pushDataEntity)) {
            loadPhotoBitmapAndShowNotification(context, notificationId, pushDataEntity.title, pushDataEntity.msg,
                    PhotoUrlUtils.format(pushDataEntity.photo, 160), intent,
                    pushDataEntity.pushChannelId, pushDataEntity.pushChannelName);
        } else {
            showNotification(context, notificationId, pushDataEntity.title, pushDataEntity.msg, intent,
                    pushDataEntity.pushChannelId, pushDataEntity.pushChannelName);
        }
    }

    /**
     * The bundle carries the entity and the raw string under the same keys the click intent uses.
     * The entity's biz value is passed to BroadcastUtil as a string.
     */
    private void sendBroadcast(Context context, String data, PushDataEntity pushDataEntity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(IntentConstants.PUSH_ENTITY_DATA, pushDataEntity);
        bundle.putString(IntentConstants.PUSH_SOURCE_DATA, data);
        BroadcastUtil.sendBroadcast(context, bundle, String.valueOf(pushDataEntity.getBiz()));
    }

    private boolean isNotificationNeedLoadPhoto(PushDataEntity pushDataEntity) {
        return pushDataEntity != null && !TextUtils.isEmpty(pushDataEntity.photo);
    }

    private boolean isSound;

    private void loadPhotoBitmapAndShowNotification(final Context context, final int notificationId,
                                                    final String title, final String msg, final String photoUrl,
                                                    final Intent intent, final String pushChannelId, final String pushChannelName) {
        // An empty formatted URL falls back to a plain notification right away.
        if (TextUtils.isEmpty(photoUrl)) {
            showNotification(context, notificationId, title, msg, intent, pushChannelId, pushChannelName);
        } else {
            // Captures this push's flag now, because another push may overwrite isSound before the
            // image arrives.
            final boolean sound = isSound;
            UseCaseUtil.with(null).exe(new UseCase<String>() {
                @Override
                public String exe() {
                    return photoUrl;
                }
            }).callback(new Callback<String>() {


                @Override
                public void onNext(String photoUrl) {
                    super.onNext(photoUrl);
                    // 80dp converted to pixels; the image is requested at this square size for the
                    // large icon.
                    int icon_size = DensityUtils.dp2px(BaseApplication
                            .getContext(), 80f);
                    ZAImageLoader.get().with(BaseApplication.getContext()).load(photoUrl).override(icon_size,
                            icon_size).into(new SimpleBitmapTarget() {
                        @Override
                        public void onResourceReady(Bitmap bitmap) {
                            isSound = sound;
                            // A null or zero-sized bitmap falls back to the overload without a
                            // bitmap, which uses the launcher icon.
                            if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                                ZAPushHandler.this.showNotification(context, notificationId, title, msg, intent, pushChannelId, pushChannelName);
                            } else {
                                ZAPushHandler.this.showNotification(context, notificationId, title, msg, intent, bitmap, pushChannelId, pushChannelName);
                            }
                        }
                    });
                }

                @Override
                public void onError(Throwable error) {
                    super.onError(error);
                    isSound = sound;
                    showNotification(context, notificationId, title, msg, intent, pushChannelId, pushChannelName);
                }
            });

        }
    }

    private void showNotification(final Context context, int notificationId, String title, String msg,
                                  Intent intent, String pushChannelId, String pushChannelName) {
        showNotification(context, notificationId, title, msg, intent, null, pushChannelId, pushChannelName);
    }

    /**
     * Returns the channel id to build with. On Android O and later it creates a high-importance
     * channel under the push's id and name, using a fixed default id and name when these are
     * empty. Below O it returns null, which NotificationCompat does not use there. Creating an
     * existing id again is allowed by the platform and keeps the user's importance setting.
     */
    private String createNotificationChannel(Context context, String pushChannelId, String pushChannelName) {

        // Sets the shared manager field that showNotification and reportCloseNotification depend
        // on.
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String share_id = pushChannelId;
            if (TextUtils.isEmpty(pushChannelId)) {
                share_id = "XUANJIAN_PUSH_CHANEL_ID_0";
            }
            String share_name = pushChannelName;
            if (TextUtils.isEmpty(pushChannelName)) {
                share_name = "其他";
            }
            //参数：渠道ID、渠道名称、重要级别
            NotificationChannel notificationChannel = new NotificationChannel(share_id, share_name, NotificationManager.IMPORTANCE_HIGH);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
            return share_id;
        }
        return null;
    }

    private void showNotification(final Context context, int notificationId, String title, String msg,
                                  Intent intent, Bitmap iconBitmap, String pushChannelId, String pushChannelName) {
        // Must run first: it creates the channel and assigns mNotificationManager.
        String notificationChannelId = createNotificationChannel(context, pushChannelId, pushChannelName);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationChannelId);

        // A loaded photo is used when present; otherwise the cached launcher bitmap is used.
        if (iconBitmap != null) {
            builder.setLargeIcon(iconBitmap);
        } else {
            builder.setLargeIcon(getLauncherBitmap(context));
        }
        // FLAG_UPDATE_CURRENT replaces the extras of a pending intent with the same request code,
        // so two pushes sharing notificationId would both open the later payload.
        builder.setSmallIcon(R.drawable.notification_small_icon)
                .setContentIntent(PendingIntent.getBroadcast(context, notificationId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT))
                .setTicker(context.getString(R.string
                        .notification_ticker))
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setContentTitle(title)
                .setColor(context.getResources().getColor(R.color.color_accent_za_7))
                .setContentText(msg)
                .setOngoing(false)
                .setAutoCancel(true);
        // DEFAULT_ALL adds the default sound, vibration and lights only for pushes whose flag is
        // set.
        if (isSound) {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // With no notification service nothing is posted, and the daily check below also does
        // nothing.
        if (mNotificationManager != null) {
            mNotificationManager.notify(notificationId, notification);
        }
        reportCloseNotification(context);
    }

    /**
     * Explicit broadcast intent carrying the raw payload and the serialized entity, which the
     * receiver reads back under the same keys.
     */
    private Intent getClickIntent(Context context, String msgData, PushDataEntity pushDataEntity) {
        Intent intent;
        intent = new Intent(context, PushNotificationClickReceiver.class);
        intent.setAction(ACTION_PUSH_NOTIFICATION_CLICK);
        intent.putExtra(IntentConstants.PUSH_SOURCE_DATA, msgData);
        intent.putExtra(IntentConstants.PUSH_ENTITY_DATA, pushDataEntity);
        return intent;
    }


    /**
     * clear notification
     *
     * @param context Context
     * @param id      notification id {@link #showNotification(Context, int, String, String, Intent, String, String)}
     */
    public void clearNotification(Context context, int id) {
        // id is the notificationId value the notification was posted with.
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }

    /**
     * 每天检查一次通知通道是否关闭
     */
    private void reportCloseNotification(Context context) {
        // Runs at most once per calendar day, judged by DateUtils.isSameDay against the stored
        // time; the default of 0 lets the first run proceed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mNotificationManager != null) {
            long timeStamp = PreferenceUtil.getLong(context, PreferenceKey.REPORT_CLOSE_NOTIFICATION_TIME, 0L);
            if (!DateUtils.isSameDay(timeStamp, System.currentTimeMillis())) {
                try {
                    List<NotificationChannel> channelList = mNotificationManager.getNotificationChannels();
                    for (NotificationChannel channel : channelList) {
                        if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                            TextUtils.isEmpty(channel.getName());
                        }
                    }
                    // The time is saved only after the scan finishes. An exception skips the save,
                    // so the check runs again on the next notification.
                    PreferenceUtil.saveValue(context, PreferenceKey.REPORT_CLOSE_NOTIFICATION_TIME, System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean isShowNotification(PushDataEntity pushDataEntity) {
        return pushDataEntity != null;
    }
}
