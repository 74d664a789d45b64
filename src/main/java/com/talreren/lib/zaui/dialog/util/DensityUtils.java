package com.talreren.lib.zaui.dialog.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp / px conversion for the dialogs.
 */
public class DensityUtils {

    private DensityUtils() {
    }

    /**
     * dp to px with the density of {@code context} (the system's when null), rounded to the
     * nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        float density = (context != null ? context.getResources() : Resources.getSystem())
                .getDisplayMetrics().density;
        return (int) (dp * density + (dp >= 0 ? 0.5f : -0.5f));
    }

    public static int px2dp(Context context, float px) {
        float density = (context != null ? context.getResources() : Resources.getSystem())
                .getDisplayMetrics().density;
        return (int) (px / density + (px >= 0 ? 0.5f : -0.5f));
    }
}
