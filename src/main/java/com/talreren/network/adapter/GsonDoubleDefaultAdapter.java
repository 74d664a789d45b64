/*
 * Gson adapter for Double that writes values unchanged and reads leniently, turning a missing,
 * empty or "null" string into 0.0 instead of failing. deserialize asks isIllegal first and
 * otherwise parses with getAsDouble.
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

public class GsonDoubleDefaultAdapter implements JsonSerializer<Double>, JsonDeserializer<Double> {
    public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }

    /**
     * If isIllegal throws, for instance when getAsString is called on a non-primitive element,
     * that is ignored and parsing goes on. Example: "" gives 0.0, "2.5" gives 2.5, and "abc"
     * raises a NumberFormatException rethrown as JsonSyntaxException.
     */
    public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            if (isIllegal(json)) {
                return Double.valueOf(0.0d);
            }
        } catch (Exception e) {
        }
        try {
            return Double.valueOf(json.getAsDouble());
        } catch (NumberFormatException e2) {
            throw new JsonSyntaxException(e2);
        }
    }

    /**
     * Compares the string form, so both an empty string and the text "null" count as missing.
     */
    private boolean isIllegal(JsonElement json) {
        if (json == null || "".equals(json.getAsString()) || "null".equals(json.getAsString())) {
            return true;
        }
        return false;
    }
}
