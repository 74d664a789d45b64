// Stand-in for com.igexin.sdk.PushManager (Getui push SDK, not served by any registry).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Push vendor entry point without a push server: it keeps the settings the app makes (on/off
 * switch, alias, silent hours) in local preferences; what the push channel would bring is handed to
 * {@link #deliver(Context, String, byte[])}.
 */
public class PushManager {
    private static final String TAG = "PushManager";
    private static final String PREFS = "igexin_push_stub";
    private static final String KEY_PUSH_ON = "push_on";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_SILENT_BEGIN = "silent_begin";
    private static final String KEY_SILENT_DURATION = "silent_duration";
    private static final String KEY_CLIENT_ID = "client_id";

    private static volatile PushManager instance;

    private volatile Class<?> userServiceClass;
    private volatile Class<?> intentServiceClass;
    private volatile Class<?> pushActivityClass;

    private PushManager() {
    }

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
        this.userServiceClass = userServiceClass;
        Log.i(TAG, "initialize service=" + (userServiceClass == null ? null : userServiceClass.getName()));
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentServiceClass) {
        this.intentServiceClass = intentServiceClass;
    }

    /** Looked up by reflection by the app. */
    private void registerPushActivity(Context context, Class<?> activityClass) {
        this.pushActivityClass = activityClass;
    }

    public boolean bindAlias(Context context, String alias) {
        if (context == null || alias == null || alias.isEmpty()) {
            return false;
        }
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        if (context == null || alias == null) {
            return false;
        }
        SharedPreferences prefs = prefs(context);
        if (!alias.equals(prefs.getString(KEY_ALIAS, null))) {
            return false;
        }
        prefs.edit().remove(KEY_ALIAS).apply();
        return true;
    }

    public void turnOffPush(Context context) {
        if (context != null) {
            prefs(context).edit().putBoolean(KEY_PUSH_ON, false).apply();
        }
    }

    public void turnOnPush(Context context) {
        if (context != null) {
            prefs(context).edit().putBoolean(KEY_PUSH_ON, true).apply();
        }
    }

    public boolean isPushTurnedOn(Context context) {
        return context != null && prefs(context).getBoolean(KEY_PUSH_ON, true);
    }

    /**
     * Silent period of {@code duration} hours from {@code beginHour}; both 0..23, duration 0 turns
     * silence off.
     */
    public boolean setSilentTime(Context context, int beginHour, int duration) {
        if (context == null || beginHour < 0 || beginHour > 23 || duration < 0 || duration > 23) {
            return false;
        }
        prefs(context).edit().putInt(KEY_SILENT_BEGIN, beginHour).putInt(KEY_SILENT_DURATION, duration).apply();
        return true;
    }

    /** The client id the push channel assigned (see deliver), or an empty string before it did. */
    public String getClientid(Context context) {
        return prefs(context).getString(KEY_CLIENT_ID, "");
    }

    /**
     * Stands for the push channel handing a transmission to this device: the first one assigns a client id (told to
     * the registered intent service first), then the payload is started into the intent service, unless push is
     * turned off or no intent service is registered (then it is dropped, as Getui would).
     */
    public void deliver(Context context, String appId, byte[] payload) {
        Class<?> service = intentServiceClass;
        if (service == null || !isPushTurnedOn(context)) {
            Log.i(TAG, "deliver: dropped (no intent service or push off)");
            return;
        }
        String clientId = getClientid(context);
        if (clientId.isEmpty()) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString(KEY_CLIENT_ID, clientId).apply();
            context.startService(new Intent(context, service).putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
        }
        context.startService(new Intent(context, service)
                .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId)
                .putExtra(GTIntentService.EXTRA_APP_ID, appId)
                .putExtra(GTIntentService.EXTRA_MESSAGE_ID, UUID.randomUUID().toString())
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
