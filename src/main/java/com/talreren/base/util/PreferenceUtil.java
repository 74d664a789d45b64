/*
 * Stores and reads settings in one SharedPreferences file, named from the package with a
 * "_preferences" suffix. saveValue picks the typed put method from the value's runtime class and
 * commits through apply. Each getter opens the same file and gives the default when there is no
 * context. On a type clash, a getter reads the raw map and converts where the stored value allows.
 */
package com.talreren.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Key-value settings in the app's default SharedPreferences file. Reads never throw: a missing
 * key, a null context or a value stored with another type gives the default.
 */
public class PreferenceUtil {

    private PreferenceUtil() {
    }

    private static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }
        // getApplicationContext can be null, so the given context is used instead; either way the
        // file name comes from the package name.
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        // MODE_PRIVATE keeps the file to this app's user id.
        return app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Stores value under key, by its runtime type: String, Boolean, Integer, Long, Float, Double
     * (kept as float) or Set of String. Any other object is stored as its toString(). A null
     * value removes the key.
     */
    @SuppressWarnings("unchecked")
    public static void saveValue(Context context, String key, Object value) {
        SharedPreferences sp = getPreferences(context);
        // A null key writes nothing instead of throwing.
        if (sp == null || key == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            // Double is narrowed to float and keeps about seven significant digits:
            // 3.14159265358979 is stored as 3.1415927.
            editor.putFloat(key, ((Double) value).floatValue());
        } else if (value instanceof Short || value instanceof Byte) {
            // Short and Byte widen to int, so getInt reads them back unchanged.
            editor.putInt(key, ((Number) value).intValue());
        } else if (value instanceof Set) {
            // The cast is unchecked, so the element types of the set are not inspected here.
            editor.putStringSet(key, (Set<String>) value);
        } else {
            // For example, an enum constant or a StringBuilder is kept as its text and can only be
            // read back through getString.
            editor.putString(key, value.toString());
        }
        // apply writes to disk in the background, but the in-memory map already holds the change,
        // so a read right after sees it.
        editor.apply();
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences sp = getPreferences(context);
        if (sp == null) {
            return defValue;
        }
        try {
            return sp.getString(key, defValue);
        } catch (ClassCastException e) {
            // A value stored with another type is turned into text: an int 5 under key gives "5".
            Object value = sp.getAll().get(key);
            return value == null ? defValue : String.valueOf(value);
        }
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences sp = getPreferences(context);
        if (sp == null) {
            return defValue;
        }
        try {
            return sp.getBoolean(key, defValue);
        } catch (ClassCastException e) {
            // Booleans get no conversion; any other stored type gives defValue.
            return defValue;
        }
    }

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences sp = getPreferences(context);
        if (sp == null) {
            return defValue;
        }
        try {
            return sp.getInt(key, defValue);
        } catch (ClassCastException e) {
            Object value = sp.getAll().get(key);
            // Any stored Number converts: a long 7 gives 7, and 4294967297L wraps to 1 through
            // intValue. A String "7" is not parsed and gives defValue.
            return value instanceof Number ? ((Number) value).intValue() : defValue;
        }
    }

    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences sp = getPreferences(context);
        if (sp == null) {
            return defValue;
        }
        try {
            return sp.getLong(key, defValue);
        } catch (ClassCastException e) {
            Object value = sp.getAll().get(key);
            // longValue truncates toward zero, so a stored float 2.9f reads as 2.
            return value instanceof Number ? ((Number) value).longValue() : defValue;
        }
    }
}
