/*
 * Rejects videos whose duration is outside a range given in seconds, or whose size is over a limit
 * in megabytes. It returns an IncapableCause carrying a message, or null when the item passes or
 * needs no filtering. The constructors differ only in which limits and messages they set; unset
 * messages stay null. Duration is checked before size, so an item failing both reports only the
 * duration message.
 */
package com.talreren.album.filter;

import android.content.Context;
import android.text.TextUtils;

import com.talreren.album.MimeType;
import com.talreren.album.R;
import com.talreren.album.internal.entity.IncapableCause;
import com.talreren.album.internal.entity.Item;

import java.util.Set;

public class VideoFilter extends Filter {

    private int mMinDuration;
    private int mMaxDuration;
    /**
     * Defaults to Integer.MAX_VALUE; the size check multiplies by long constants, so even this
     * value cannot overflow.
     */
    private int mMaxSizeMB = Integer.MAX_VALUE;
    private String mMinToast;
    private String mMaxToast;
    private String mMaxSizeToast;
    private String mToastString;

    public VideoFilter(int minDuration, int maxDuration) {
        mMinDuration = minDuration;
        mMaxDuration = maxDuration;
    }

    public VideoFilter(int minDuration, int maxDuration, int maxSize, String minToast, String maxToast, String maxSizeToast) {
        mMinDuration = minDuration;
        mMaxDuration = maxDuration;
        mMaxSizeMB = maxSize;
        mMinToast = minToast;
        mMaxToast = maxToast;
        mMaxSizeToast = maxSizeToast;
    }

    public VideoFilter(int minDuration, int maxDuration, String toastString) {
        mMinDuration = minDuration;
        mMaxDuration = maxDuration;
        mToastString = toastString;
    }

    public VideoFilter(int minDuration, int maxDuration, String minToast, String maxToast) {
        mMinDuration = minDuration;
        mMaxDuration = maxDuration;
        mMinToast = minToast;
        mMaxToast = maxToast;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        return MimeType.ofVideo();
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        if (!needFiltering(context, item)) {
            return null;
        }
        try {
            long duration = item.duration;
            // item.duration is in milliseconds, so the limits are scaled by 1000; with min 3 and
            // max 60, durations from 3000 to 60000 inclusive pass.
            if (duration < (mMinDuration * 1000) || duration > (mMaxDuration * 1000)) {//毫秒
                // The specific minimum and maximum messages win over the shared message, which
                // wins over the resource string.
                if (duration < (mMinDuration * 1000) && !TextUtils.isEmpty(mMinToast)) {
                    return new IncapableCause(0, mMinToast);
                } else if (duration > (mMaxDuration * 1000) && !TextUtils.isEmpty(mMaxToast)) {
                    return new IncapableCause(0, mMaxToast);
                } else if (!TextUtils.isEmpty(mToastString)) {
                    return new IncapableCause(0, mToastString);
                } else {
                    // The maximum is divided by 60 with integer division, so a maximum of 300
                    // seconds is formatted as 5.
                    return new IncapableCause(0, context.getString(R.string.error_video_duration, mMinDuration, mMaxDuration / 60));
                }
            } else if (item.size > mMaxSizeMB * 1000L * 1000L) {
                if (!TextUtils.isEmpty(mMaxSizeToast)) {
                    return new IncapableCause(0, mMaxSizeToast);
                }
                return new IncapableCause(0, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
