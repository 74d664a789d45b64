package com.talreren.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.talreren.base.util.RomUtils;

/**
 * Screen and navigation bar sizes, in pixels.
 */
public class NavigationUtils {

    private NavigationUtils() {
    }

    /**
     * Full height of the display, system bars included.
     */
    @SuppressWarnings("deprecation")
    public static int getRealHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size.y;
    }

    /**
     * Height of the display area available to the app (the navigation bar excluded).
     */
    @SuppressWarnings("deprecation")
    public static int getDisplayHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Height the system reserves for the navigation bar, or 0 when there is none.
     */
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id == 0) {
            return 0;
        }
        try {
            return resources.getDimensionPixelSize(id);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    /**
     * Whether an on-screen navigation bar is shown (false when the device uses hardware keys or
     * the user switched the bar to gesture / hidden mode).
     */
    public static boolean hasNavigationBar(Context context) {
        if (context == null) {
            return false;
        }
        if (isNavigationBarHiddenBySetting(context)) {
            return false;
        }
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            try {
                boolean show = resources.getBoolean(id);
                String override = systemProperty("qemu.hw.mainkeys");
                if ("1".equals(override)) {
                    return false;
                }
                if ("0".equals(override)) {
                    return true;
                }
                return show;
            } catch (Resources.NotFoundException ignored) {
                // fall through
            }
        }
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }

    /**
     * Vendor settings that hide the navigation bar (full-screen gestures).
     */
    private static boolean isNavigationBarHiddenBySetting(Context context) {
        try {
            RomUtils.RomType type = RomUtils.getRom().getType();
            if (type == RomUtils.RomType.VIVO) {
                return Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 0) != 0;
            }
            if (type == RomUtils.RomType.MIUI) {
                return Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0;
            }
            if (type == RomUtils.RomType.EMUI) {
                return Settings.System.getInt(context.getContentResolver(), "navigationbar_is_min", 0) != 0
                        || Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0) != 0;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // 2 = gesture navigation
                return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 2;
            }
        } catch (RuntimeException ignored) {
            // unknown: count as shown
        }
        return false;
    }

    private static String systemProperty(String key) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Object value = cls.getMethod("get", String.class).invoke(null, key);
            return value == null ? null : value.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
