/*
 * Declares what a push backend must provide: starting the SDK, binding and unbinding an alias,
 * switching push on and off and querying that state, limiting the delivery hours, and returning
 * the client id and the backend's name.
 */
package com.talreren.push;

import android.content.Context;

/**
 * Vendor push backend, returned by ZAPush.getPush().
 */
public abstract class ZAPushManager {

    public abstract void init(Context context);

    public abstract void bindAlias(Context context, String alias);

    public abstract void unBindAlias(Context context, String alias, boolean isSelf);

    public abstract void turnOffPush(Context context);

    public abstract void turnOnPush(Context context);

    public abstract boolean isPushTurnedOn(Context context);

    /**
     * Pushes are allowed from startTimeHour to endTimeHour (0-23).
     */
    public abstract void setPushTime(Context context, int startTimeHour, int endTimeHour);

    public abstract String getClientId(Context context);

    public abstract String getPushName();
}
