/*
 * Gson adapter for Float that serializes values as they are and deserializes leniently, mapping a
 * missing, empty or "null" string to 0.0f. deserialize checks isIllegal first, then falls back to
 * getAsFloat.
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

public class GsonFloatDefaultAdapter implements JsonSerializer<Float>, JsonDeserializer<Float> {
    public JsonElement serialize(Float src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }

    /**
     * Exceptions from the isIllegal check are swallowed and parsing continues. Example: "null"
     * gives 0.0f, "1.25" gives 1.25f, and "x1" fails with a NumberFormatException wrapped in
     * JsonSyntaxException.
     */
    public Float deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            if (isIllegal(json)) {
                return Float.valueOf(0.0f);
            }
        } catch (Exception e) {
        }
        try {
            return Float.valueOf(json.getAsFloat());
        } catch (NumberFormatException e2) {
            throw new JsonSyntaxException(e2);
        }
    }

    /**
     * Works on the string form of the element, so the text "null" is treated like an empty value.
     */
    private boolean isIllegal(JsonElement json) {
        if (json == null || "".equals(json.getAsString()) || "null".equals(json.getAsString())) {
            return true;
        }
        return false;
    }
}
