package com.talreren.base.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

/**
 * dp/sp/px conversion and screen sizes. A null Context falls back to the system display metrics.
 */
public class DensityUtils {

    /** Height of the title bar content below the status bar, in dp. */
    private static final float TITLE_BAR_HEIGHT_DP = 48f;
    /** Used when the platform does not report a status bar height, in dp. */
    private static final float DEFAULT_STATUS_BAR_HEIGHT_DP = 24f;

    private DensityUtils() {
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        if (context != null) {
            return context.getResources().getDisplayMetrics();
        }
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * dp to px with the system display metrics, rounded to the nearest pixel.
     */
    public static int dp2px(float dp) {
        return dp2px(null, dp);
    }

    /**
     * dp to px, rounded to the nearest pixel (half away from zero).
     */
    public static int dp2px(Context context, float dp) {
        float px = dp2pxF(context, dp);
        return (int) (px >= 0 ? px + 0.5f : px - 0.5f);
    }

    /**
     * dp to px without rounding.
     */
    public static float dp2pxF(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics(context));
    }

    /**
     * sp to px (follows the user's font scale), rounded to the nearest pixel.
     */
    public static int sp2px(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getDisplayMetrics(context)) + 0.5f);
    }

    /**
     * px to sp, rounded to the nearest whole sp.
     */
    public static int px2sp(Context context, float px) {
        return (int) (px / getDisplayMetrics(context).scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * Height of the area the app window can use on the default display (system decorations such
     * as a navigation bar excluded).
     */
    @SuppressWarnings("deprecation")
    public static int getDisplayHeight(Context context) {
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                if (display != null) {
                    Point size = new Point();
                    display.getSize(size);
                    if (size.y > 0) {
                        return size.y;
                    }
                }
            }
        }
        return getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int resId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            try {
                int height = res.getDimensionPixelSize(resId);
                if (height > 0) {
                    return height;
                }
            } catch (Resources.NotFoundException ignore) {
            }
        }
        return dp2px(context, DEFAULT_STATUS_BAR_HEIGHT_DP);
    }

    /**
     * Full height of the (immersive) title bar: the status bar plus the 48dp bar below it.
     */
    public static int getTitlebarHeight(Context context) {
        return getStatusBarHeight(context) + dp2px(context, TITLE_BAR_HEIGHT_DP);
    }
}
