/*
 * Adapts the ZAPushManager operations to the Getui ("igexin") PushManager singleton. init first
 * registers PushDynamicActivity through reflection, then starts the SDK with ZAPushService and
 * sends its callbacks to ZAIntentService. The other methods forward alias binding, push on/off
 * switching, silent-time setup and client-id lookup to the same singleton, logging most calls.
 * getPushName names this implementation "igexin".
 */
package com.talreren.push.igexin;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.talreren.push.ZAPushManager;
import com.talreren.push.view.PushDynamicActivity;

import java.lang.reflect.Method;

public class IgexinPushManager extends ZAPushManager {
    private static final String PUSH_NAME = "igexin";

    @Override
    public void init(Context context) {
        // A null context skips all SDK setup, but the log line below still runs, so that log alone
        // does not prove initialization happened.
        if (context != null) {
            // Runs before initialize; any failure inside it is caught, so the SDK start-up below
            // goes ahead either way.
            initPushDynamicActivity(context);
            PushManager.getInstance().initialize(context.getApplicationContext(), ZAPushService.class);
            // SDK callbacks, including transparent message payloads, go to ZAIntentService, which
            // hands payloads to the ZAPush config.
            PushManager.getInstance().registerPushIntentService(context.getApplicationContext(), ZAIntentService.class);
        }
        Log.i("IgexinPushManager", "init push service");
    }

    private static final int DEFAULT_SEQUENCE = 256;

    private void initPushDynamicActivity(Context context) {
        //设置个推动态注册的Activity
        try {
            // The method is looked up by name with getDeclaredMethod and opened with
            // setAccessible, so it is reached even when not public; any Throwable, such as a
            // missing method, is printed and ignored.
            Method registerPushActivityMethod = PushManager.class.getDeclaredMethod("registerPushActivity", Context.class, Class.class);
            registerPushActivityMethod.setAccessible(true);
            registerPushActivityMethod.invoke(PushManager.getInstance(), context.getApplicationContext(), PushDynamicActivity.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Log.i("IgexinPushManager", "initPushDynamicActivity push service");
    }

    @Override
    public void bindAlias(Context context, String alias) {
        PushManager.getInstance().bindAlias(context, alias);
        Log.i("IgexinPushManager", "bindAlias: " + alias);
    }

    @Override
    public void unBindAlias(Context context, String alias, boolean isSelf) {
        PushManager.getInstance().unBindAlias(context, alias, isSelf);
        Log.i("IgexinPushManager", "unBindAlias: " + alias);
    }

    @Override
    public void turnOffPush(Context context) {
        PushManager.getInstance().turnOffPush(context);
        Log.i("IgexinPushManager", "turnOffPush");
    }

    @Override
    public void turnOnPush(Context context) {
        PushManager.getInstance().turnOnPush(context);
        Log.i("IgexinPushManager", "turnOnPush");
    }

    @Override
    public boolean isPushTurnedOn(Context context) {
        return PushManager.getInstance().isPushTurnedOn(context);
    }

    @Override
    public void setPushTime(Context context, int startTimeHour, int endTimeHour) {
        int num = endTimeHour - startTimeHour;
        // Turns the allowed push window into a silent window starting at endTimeHour. With 8→22,
        // num is 14 and the silence runs 10 hours from 22. With 22→8, it runs 14 hours from 8.
        // Equal hours give 0.
        int duration = num > 0 ? (24 - num) : (startTimeHour - endTimeHour);
        // The SDK call takes a start hour and a length in hours, not an end hour, which is why the
        // duration is computed above.
        PushManager.getInstance().setSilentTime(context, endTimeHour, duration);
        Log.i("IgexinPushManager", "setPushTime startTimeHour:" + startTimeHour + ",endTimeHour:" + endTimeHour);
    }

    @Override
    public String getClientId(Context context) {
        String clientId = PushManager.getInstance().getClientid(context);
        Log.i("IgexinPushManager", "clientId: " + clientId);
        return clientId;
    }

    @Override
    public String getPushName() {
        return PUSH_NAME;
    }


}
