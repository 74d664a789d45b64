package com.talreren.album.internal.utils;

import android.content.Context;

/**
 * Sizes of the media grid.
 */
public final class UIUtils {

    private UIUtils() {
    }

    /**
     * How many columns of about gridExpectedSize px fit across the screen (at least 1).
     */
    public static int spanCount(Context context, int gridExpectedSize) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return Math.max(1, Math.round(screenWidth / (float) gridExpectedSize));
    }
}
