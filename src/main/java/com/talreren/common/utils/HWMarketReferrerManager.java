/*
 * Reads the install referrer that an app-market content provider stores for this package and, when
 * one is found, applies it as the app's channel. The query passes the package name as its only
 * selection argument and reads the first row. That row holds the referrer, click time and install
 * time in columns 0 to 2, and only the referrer is kept.
 */
package com.talreren.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.talreren.common.framework.device.DeviceInfoManager;
import com.talreren.log.LogUtils;

/**
 * 华为获取市场的referrer
 */
public class HWMarketReferrerManager {
    private static final String TAG = "HWMarketReferrerManager";
    private static final String REFERRER_PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5";
    
    public static void getReferrer(Context context) {
        String referrer = null;
        Uri uri = Uri.parse(REFERRER_PROVIDER_URI);
        ContentResolver contentResolver = context.getContentResolver();
        String packageName = context.getPackageName();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, null, null, new String[]{packageName}, null);
            if (cursor != null) {
                // If the cursor is empty, moveToFirst fails and getString throws; the catch
                // swallows this and referrer stays null.
                cursor.moveToFirst();
                referrer = cursor.getString(0);
                LogUtils.i(TAG, "referrer=" + referrer);
                LogUtils.i(TAG, "clickTime=" + cursor.getString(1));
                LogUtils.i(TAG, "installTime=" + cursor.getString(2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            // This runs in finally, so a referrer read before a later failure is still applied.
            // The first two entries from parseChannel go to setChannel.
            if (!TextUtils.isEmpty(referrer)) {
                String[] channel = ChannelUtils.parseChannel(referrer);
                DeviceInfoManager.getInstance().setChannel(channel[0], channel[1]);
            }
        }
    }
}
