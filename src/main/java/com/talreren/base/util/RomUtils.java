/*
 * Works out the vendor ROM by probing system properties in a fixed order, and falls back to
 * Build.MANUFACTURER and Build.BRAND when none is set. The first rule that matches decides, so the
 * order of checks sets which vendor wins when several markers are present. Properties are read
 * through getSystemProperty, which reflects on a hidden platform class and turns any failure into
 * an empty string, so detect does not fail on an absent key. getRom caches the result in a
 * volatile field without a lock. Two threads racing on the first call may each run detect, and the
 * last write stays.
 */
package com.talreren.base.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Detects the vendor ROM from system properties. The result is computed once per process.
 */
public class RomUtils {

    public enum RomType {
        /** Xiaomi */
        MIUI,
        /** Huawei / Honor (EMUI, also Harmony builds that keep the EMUI property) */
        EMUI,
        /** Oppo ColorOS */
        OPPO,
        /** Vivo Funtouch OS / OriginOS */
        VIVO,
        /** Meizu */
        FLYME,
        /** Smartisan */
        SMARTISAN,
        /** Samsung */
        SAMSUNG,
        /** Anything else */
        OTHER
    }

    /**
     * A ROM type with its version string (may be empty).
     */
    public static class Rom {
        private final RomType type;
        private final String version;

        public Rom(RomType type, String version) {
            this.type = type;
            // A null version becomes "", so getVersion never returns null. toString of Rom(OTHER,
            // null) is "OTHER " with a trailing space.
            this.version = version == null ? "" : version;
        }

        public RomType getType() {
            return type;
        }

        public String getVersion() {
            return version;
        }

        @Override
        public String toString() {
            return type + " " + version;
        }
    }

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_EMUI_VERSION = "ro.build.version.emui";
    private static final String KEY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";
    private static final String KEY_OPPO_VERSION = "ro.build.version.opporom";
    private static final String KEY_VIVO_VERSION = "ro.vivo.os.version";
    private static final String KEY_VIVO_DISPLAY_ID = "ro.vivo.os.build.display.id";
    private static final String KEY_SMARTISAN_VERSION = "ro.smartisan.version";
    private static final String KEY_DISPLAY_ID = "ro.build.display.id";

    /**
     * Stays null until the first getRom call. Being volatile, a Rom stored by one thread is seen
     * fully built by the others.
     */
    private static volatile Rom sRom;

    private RomUtils() {
    }

    public static Rom getRom() {
        // The field is read once into a local, so the null check and the return use the same
        // reference.
        Rom rom = sRom;
        if (rom == null) {
            rom = detect();
            sRom = rom;
        }
        return rom;
    }

    private static Rom detect() {
        String value;
        if (!TextUtils.isEmpty(value = getSystemProperty(KEY_MIUI_VERSION_NAME))) {
            return new Rom(RomType.MIUI, value);
        }
        // The || assigns value from whichever property is non-empty first. With an empty EMUI
        // version and an API level of "21", the Rom's version is "21".
        if (!TextUtils.isEmpty(value = getSystemProperty(KEY_EMUI_VERSION))
                || !TextUtils.isEmpty(value = getSystemProperty(KEY_EMUI_API_LEVEL))) {
            return new Rom(RomType.EMUI, value);
        }
        if (!TextUtils.isEmpty(value = getSystemProperty(KEY_OPPO_VERSION))) {
            return new Rom(RomType.OPPO, value);
        }
        if (!TextUtils.isEmpty(value = getSystemProperty(KEY_VIVO_VERSION))) {
            return new Rom(RomType.VIVO, value);
        }
        // The second vivo marker is tried only when the version property is empty.
        if (!TextUtils.isEmpty(value = getSystemProperty(KEY_VIVO_DISPLAY_ID))) {
            return new Rom(RomType.VIVO, value);
        }
        if (!TextUtils.isEmpty(value = getSystemProperty(KEY_SMARTISAN_VERSION))) {
            return new Rom(RomType.SMARTISAN, value);
        }
        String displayId = getSystemProperty(KEY_DISPLAY_ID);
        // Flyme has no key of its own here, so it is found by text in the display id.
        // getSystemProperty never returns null, so no null check is needed. Locale.ROOT keeps the
        // case mapping the same under any device locale.
        if (displayId.toLowerCase(Locale.ROOT).contains("flyme")) {
            return new Rom(RomType.FLYME, displayId);
        }
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        // These Build-based rules are reached only when no property matched. Most give an empty
        // version; Meizu reuses displayId, and Samsung and OTHER take the Android release.
        if (manufacturer.contains("xiaomi") || brand.contains("redmi")) {
            return new Rom(RomType.MIUI, "");
        }
        if (manufacturer.contains("huawei") || brand.contains("honor")) {
            return new Rom(RomType.EMUI, "");
        }
        // Realme and OnePlus brands are reported as OPPO.
        if (manufacturer.contains("oppo") || brand.contains("realme") || brand.contains("oneplus")) {
            return new Rom(RomType.OPPO, "");
        }
        if (manufacturer.contains("vivo")) {
            return new Rom(RomType.VIVO, "");
        }
        if (manufacturer.contains("meizu")) {
            return new Rom(RomType.FLYME, displayId);
        }
        if (manufacturer.contains("samsung")) {
            return new Rom(RomType.SAMSUNG, Build.VERSION.RELEASE);
        }
        return new Rom(RomType.OTHER, Build.VERSION.RELEASE);
    }

    /**
     * android.os.SystemProperties.get(key) through reflection; "" when absent or unreadable.
     */
    private static String getSystemProperty(String key) {
        try {
            // The class is not in the public SDK, so it is looked up by name. get(key, "") returns
            // "" for an unset key.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, "");
            return value == null ? "" : value.toString().trim();
        } catch (Throwable e) {
            return "";
        }
    }
}
