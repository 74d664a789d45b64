package com.talreren.live.base.entity;

import android.content.Context;

/**
 * What an engine is created with: the context, the RTC app id, the channel profile and this side's uid (as text).
 */
public class EngineInitArgs {
    public Context context;
    public String appID;
    public int channelProfile;
    public String uid;
}
