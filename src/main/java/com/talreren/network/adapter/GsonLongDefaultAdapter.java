/*
 * Gson adapter for Long that writes values as they are and reads leniently, returning 0 for a
 * missing, empty or "null" string instead of throwing. deserialize applies isIllegal first, then
 * parses with getAsLong.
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

public class GsonLongDefaultAdapter implements JsonSerializer<Long>, JsonDeserializer<Long> {
    public JsonElement serialize(Long src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }

    /**
     * Errors raised while checking isIllegal are discarded and parsing goes on. Example: "null"
     * gives 0, "9000000000" gives 9000000000, and "abc" fails with a NumberFormatException
     * rethrown as JsonSyntaxException.
     */
    public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            if (isIllegal(json)) {
                return Long.valueOf(0);
            }
        } catch (Exception e) {
        }
        try {
            return Long.valueOf(json.getAsLong());
        } catch (NumberFormatException e2) {
            throw new JsonSyntaxException(e2);
        }
    }

    /**
     * Checks the string form, so the text "null" and an empty string are both treated as missing.
     */
    private boolean isIllegal(JsonElement json) {
        if (json == null || "".equals(json.getAsString()) || "null".equals(json.getAsString())) {
            return true;
        }
        return false;
    }
}
