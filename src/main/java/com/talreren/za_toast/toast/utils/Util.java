/*
 * Detects particular device ROMs and finds the foreground Activity, using system properties, the
 * system build.prop file and reflection into android.app.ActivityThread. isWhiteList combines
 * three checks: MIUI, OPPO OS version 6 or later, and model 1707-A01 from a 360 or QIKU
 * manufacturer. The MIUI, OPPO and vivo results are computed on the first call and kept in static
 * Boolean fields, so later calls return the stored answer. Failures while probing are printed and
 * treated as "not this ROM". The Activity lookups return null when any reflective step fails.
 */
package com.talreren.za_toast.toast.utils;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.talreren.base.util.RomUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;

public class Util {

    /**
     * Cached detection results; null means the check has not run yet, and each is set at most once
     * per process.
     */
    private static Boolean sIsMIUI;
    private static Boolean sIsOppoOs6;
    private static Boolean sIsVivoAndroidN;

    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    // 360
    private static final String KEY_360_ROM_VERSION_NAME = "360";
    private static final String KEY_360_ROM_VERSION_CODE = "QIKU";

    // VIVO
    private static final String KEY_VIVO_VERSION_NAME = "ro.vivo.os.name";
    private static final String KEY_VIVO_VERSION_CODE = "ro.vivo.os.version";

    /**
     * True when any of the three ROM checks matches; isMIUI and isOppoOs6 cache their answers, but
     * the 360 model check reads Build on every call.
     */
    public static boolean isWhiteList() {
        return isMIUI() || isOppoOs6() || is1707A01();
    }

    private static boolean is1707A01() {
        // The model is upper-cased before comparing, so "1707-a01" matches too.
        return is360() && "1707-A01".equals(Build.MODEL.toUpperCase());
    }

    private static boolean is360() {
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        return KEY_360_ROM_VERSION_NAME.equals(manufacturer)
                || KEY_360_ROM_VERSION_CODE.equals(manufacturer);
    }

    public static boolean isMIUI() {
        if (sIsMIUI != null) {
            return sIsMIUI;
        }
        // Above API 25 the properties are read through SystemProperties; older releases read
        // build.prop directly. Any one of the three MIUI keys being present is enough.
        if (Build.VERSION.SDK_INT > 25) {
            try {
                // getSystemProperty returns the "" default when a key is absent or reflection
                // fails, so an empty result counts as not MIUI.
                sIsMIUI = !TextUtils.isEmpty(getSystemProperty(KEY_MIUI_VERSION_CODE, ""))
                        || !TextUtils.isEmpty(getSystemProperty(KEY_MIUI_VERSION_NAME, ""))
                        || !TextUtils.isEmpty(getSystemProperty(KEY_MIUI_INTERNAL_STORAGE, ""));
            } catch (Exception e) {
                e.printStackTrace();
                sIsMIUI = false;
            }
        } else {
            Properties prop = new Properties();
            FileInputStream fileInputStream = null;
            try {
                File file = new File(Environment.getRootDirectory(), "build.prop");
                fileInputStream = new FileInputStream(file);
                prop.load(fileInputStream);
                // A key counts as present whenever it exists in the file, even with an empty
                // value.
                sIsMIUI = prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                        || prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                        || prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;

            } catch (final IOException e) {
                e.printStackTrace();
                sIsMIUI = false;
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sIsMIUI;
    }

    /**
     * Takes the version string from RomUtils and parses the numeric run that starts at its first
     * digit. For "V6.1", start is 1 and end stays at the length, giving "6.1", so the result is
     * 6.1 and the check passes.
     */
    public static boolean isOppoOs6() {
        if (sIsOppoOs6 == null) {
            RomUtils.Rom rom = RomUtils.getRom();
            if (rom.getType() == RomUtils.RomType.OPPO) {
                String version = rom.getVersion();
                if (!TextUtils.isEmpty(version)) {
                    double oppoOsVersion = 0;
                    char[] chars = version.toCharArray();
                    // start marks the first digit and end marks the first character past the
                    // numeric text; end defaults to the string length.
                    int start = -1;
                    int end = chars.length;
                    for (int i = 0; i < chars.length; i++) {
                        char ch = chars[i];
                        if (ch >= '0' && ch <= '9') {
                            if (start < 0) {
                                start = i;
                            }
                        } else if (ch != '.') {
                            if (start >= 0) {
                                end = i;
                            }
                        }
                    }
                    if (start >= 0 && end > start) {
                        try {
                            oppoOsVersion = Double.parseDouble(new String(chars, start, end - start));
                        } catch (Exception ignore) {
                            oppoOsVersion = 0;
                        }
                        sIsOppoOs6 = oppoOsVersion >= 6;
                    }
                }
            }
        }
        // A non-OPPO ROM, an empty version, or a version with no digit leaves the field null; it
        // is then fixed to false so later calls skip detection.
        if (sIsOppoOs6 == null) {
            sIsOppoOs6 = false;
        }
        return sIsOppoOs6;
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(key, default) reflectively. It falls back
     * to defaultValue when the class, the method or the call fails.
     */
    private static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class, String.class);
            String value = (String) method.invoke(spClz, key, defaultValue);
            return value;
        } catch (IllegalArgumentException
                | IllegalAccessException
                | InvocationTargetException
                | NoSuchMethodException
                | ClassNotFoundException e) {
        }
        return defaultValue;
    }

    public static boolean isVivoAndroidN() {
        if (sIsVivoAndroidN != null) {
            return sIsVivoAndroidN;
        }
        // Only API 25 is examined; every other level is cached as false without reading
        // build.prop. Either vivo key being present makes the result true.
        if (Build.VERSION.SDK_INT == 25) {
            Properties prop = new Properties();
            FileInputStream fileInputStream = null;
            try {
                File file = new File(Environment.getRootDirectory(), "build.prop");
                fileInputStream = new FileInputStream(file);
                prop.load(fileInputStream);
                sIsVivoAndroidN = prop.getProperty(KEY_VIVO_VERSION_CODE, null) != null
                        || prop.getProperty(KEY_VIVO_VERSION_NAME, null) != null;

            } catch (final IOException e) {
                e.printStackTrace();
                sIsVivoAndroidN = false;
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            sIsVivoAndroidN = false;
        }
        return sIsVivoAndroidN;
    }

    /**
     * Reads ActivityThread.mActivities reflectively and returns the Activity of the first record
     * whose paused flag is false. Which record comes first depends on the map's iteration order.
     * Any exception is printed and gives null.
     */
    public static Activity getCurrentActivity() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);

            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);

            // The map values are the per-Activity records; their "paused" and "activity" fields
            // are read by name from each record's class.
            Collection<?> activities = ((Map<?, ?>) activitiesField.get(activityThread)).values();
            for (Object activityRecord : activities) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    return activity;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Also reached when every record is paused or the map is empty.
        return null;
    }

    /**
     * Runs the same lookup as getCurrentActivity, returning the first non-paused record's Activity
     * or null.
     */
    public static Activity getPreActivity() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);

            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);

            Collection<?> activities = ((Map<?, ?>) activitiesField.get(activityThread)).values();
            for (Object activityRecord : activities) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    return activity;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
