/*
 * Gson adapter for Integer that serializes values directly and deserializes leniently, giving 0
 * for a missing, empty or "null" string rather than an error. deserialize runs the isIllegal check
 * and otherwise parses with getAsInt.
 */
package com.talreren.network.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class GsonIntegerDefaultAdapter implements JsonSerializer<Integer>, JsonDeserializer<Integer> {
    public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }

    /**
     * A failure inside isIllegal is ignored and parsing proceeds. Example: "" gives 0, "42" gives
     * 42, and the string "7.5" fails in getAsInt with a NumberFormatException that becomes a
     * JsonSyntaxException.
     */
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            if (isIllegal(json)) {
                return Integer.valueOf(0);
            }
        } catch (Exception e) {
        }
        try {
            return Integer.valueOf(json.getAsInt());
        } catch (NumberFormatException e2) {
            throw new JsonSyntaxException(e2);
        }
    }

    /**
     * Uses the string form, so an empty string and the text "null" both count as no value.
     */
    private boolean isIllegal(JsonElement json) {
        if (json == null || "".equals(json.getAsString()) || "null".equals(json.getAsString())) {
            return true;
        }
        return false;
    }
}
