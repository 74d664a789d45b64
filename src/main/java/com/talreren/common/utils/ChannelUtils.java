package com.talreren.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Distribution channel of the build.
 * <p>
 * The channel is read from the application's manifest meta-data ("CHANNEL", else
 * "UMENG_CHANNEL"); a build without it is the {@link #DEFAULT_CHANNEL}. A channel string is a main
 * channel id and an optional sub channel id joined by '_' (or '-'), e.g. "1001_23".
 */
public class ChannelUtils {

    public static final String META_CHANNEL = "CHANNEL";
    public static final String META_UMENG_CHANNEL = "UMENG_CHANNEL";

    public static final String DEFAULT_CHANNEL = "official";
    public static final String DEFAULT_SUB_CHANNEL = "0";

    private static volatile String sChannel;

    private ChannelUtils() {
    }

    /**
     * The channel of this build; never null or empty.
     */
    public static String getChannel(Context context) {
        String channel = sChannel;
        if (channel != null) {
            return channel;
        }
        channel = readMetaData(context, META_CHANNEL);
        if (TextUtils.isEmpty(channel)) {
            channel = readMetaData(context, META_UMENG_CHANNEL);
        }
        if (TextUtils.isEmpty(channel)) {
            channel = DEFAULT_CHANNEL;
        }
        // Only cache what was read with a context, so a null context does not pin the default.
        if (context != null) {
            sChannel = channel;
        }
        return channel;
    }

    /**
     * Splits a channel string into {main channel, sub channel}. Always returns two non-null
     * items: an empty input gives the default channel, a missing sub channel gives "0".
     * A referrer in query form ("channel=1001_23&x=y" or "channel=1001&subChannel=23") is
     * accepted too.
     */
    public static String[] parseChannel(String channel) {
        String main = null;
        String sub = null;
        if (channel != null) {
            channel = channel.trim();
        }
        if (!TextUtils.isEmpty(channel) && channel.contains("=")) {
            try {
                Uri uri = Uri.parse("channel://referrer?" + channel);
                String value = uri.getQueryParameter("channel");
                if (TextUtils.isEmpty(value)) {
                    value = uri.getQueryParameter("channelId");
                }
                String subValue = uri.getQueryParameter("subChannel");
                if (TextUtils.isEmpty(subValue)) {
                    subValue = uri.getQueryParameter("subChannelId");
                }
                channel = value;
                sub = subValue;
            } catch (RuntimeException e) {
                channel = null;
            }
        }
        if (!TextUtils.isEmpty(channel)) {
            String[] parts = channel.split("[_\\-]", 2);
            main = parts[0].trim();
            if (parts.length > 1 && TextUtils.isEmpty(sub)) {
                sub = parts[1].trim();
            }
        }
        if (TextUtils.isEmpty(main)) {
            main = DEFAULT_CHANNEL;
        }
        if (TextUtils.isEmpty(sub)) {
            sub = DEFAULT_SUB_CHANNEL;
        }
        return new String[]{main, sub};
    }

    private static String readMetaData(Context context, String key) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || !metaData.containsKey(key)) {
                return null;
            }
            Object value = metaData.get(key);
            return value == null ? null : String.valueOf(value).trim();
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }
}
