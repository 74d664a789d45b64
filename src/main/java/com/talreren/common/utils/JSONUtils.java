/*
 * Thin wrappers over one shared Gson instance and org.json that turn JSON text into objects or
 * single values and back, returning a fallback instead of throwing. The Gson parsers return null
 * on any exception. The opt methods parse the whole string into a new JSONObject on every call, so
 * reading several keys from one string parses it several times.
 */
package com.talreren.common.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    /**
     * Gson instances are thread-safe, so one static instance serves every call.
     */
    private static final Gson mGson = new Gson();

    public static <T> String toJson(T entity) {
        return mGson.toJson(entity);
    }

    public static <T> T parseEntity(String json, Class<T> clazz) {
        try {
            // Any exception, including malformed JSON or a type mismatch, yields null, the same
            // result as JSON that is literally null.
            return mGson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int optInt(String json, String key) {
        try {
            JSONObject object = new JSONObject(json);
            // A missing or non-numeric key gives 0, the same value that malformed json gives.
            return object.optInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static Object opt(String json, String key) {
        try {
            JSONObject object = new JSONObject(json);
            return object.opt(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String optString(String json, String key) {
        try {
            JSONObject object = new JSONObject(json);
            // A missing key gives the empty string, while malformed json gives null, so callers
            // can tell the two apart.
            return object.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Boolean optBoolean(String json, String key) {
        try {
            JSONObject object = new JSONObject(json);
            // Returns a boxed Boolean; a missing key and malformed json both give false.
            return object.optBoolean(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static long optLong(String json, String key) {
        try {
            JSONObject object = new JSONObject(json);
            return object.optLong(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 解析泛型
     */
    public static <T> T parseEntity(String response, Type type) {
        try {
            return mGson.fromJson(response, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
