package com.talreren.im.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.model.base.MessageBaseHead;

import java.lang.reflect.Type;

/**
 * Gson helpers for IM packets. An IM packet body is {"head": {...}, "body": {...}}. Failures are
 * printed and give null.
 */
public class JsonUtils {

    private static final String KEY_HEAD = "head";
    private static final String KEY_BODY = "body";

    private static final Gson GSON = new Gson();

    private static final Gson GSON_SHOW = new GsonBuilder().setPrettyPrinting().serializeNulls().create();

    private JsonUtils() {
    }

    public static String toJson(Object object) {
        try {
            return GSON.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Indented json including null fields, for logs.
     */
    public static String toJsonShow(Object object) {
        try {
            return GSON_SHOW.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        if (TextUtils.isEmpty(json) || classOfT == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        if (TextUtils.isEmpty(json) || typeOfT == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the head of a packet into a ZAIMMessage whose totalJson is the packet text, so the
     * body can later be read with getData. Gives null when the text is not a packet object.
     */
    public static ZAIMMessage messageCommonFromJson(String json) {
        JsonObject packet = parseObject(json);
        if (packet == null) {
            return null;
        }
        try {
            MessageBaseHead head = null;
            JsonElement headElement = packet.get(KEY_HEAD);
            if (headElement != null && headElement.isJsonObject()) {
                head = GSON.fromJson(headElement, MessageBaseHead.class);
            }
            ZAIMMessage message = new ZAIMMessage(head);
            message.totalJson = json;
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The "body" member of a packet as json text, or null when there is none.
     */
    public static String getMessagePackageBodyJsonString(String json) {
        JsonObject packet = parseObject(json);
        if (packet == null) {
            return null;
        }
        JsonElement body = packet.get(KEY_BODY);
        if (body == null || body.isJsonNull()) {
            return null;
        }
        return body.isJsonPrimitive() ? body.getAsString() : body.toString();
    }

    private static JsonObject parseObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonElement element = new JsonParser().parse(json);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
