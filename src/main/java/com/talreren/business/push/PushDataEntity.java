/*
 * Push message payload that converts to and from JSON with Gson and can also be passed as a
 * Serializable. getDataEntity parses a JSON string into a new entity and toJson writes one back;
 * both catch every exception, print it, and return null instead of throwing.
 */
package com.talreren.business.push;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

public class PushDataEntity implements Serializable {
    private static final long serialVersionUID = 1781159064464832729L;
    public String title;
    public String msg;
    public String photo;
    public String nickName;
    public int bizType;
    public int directType;
    public String urlString;
    public String params;
    public long memberId;
    public long objectMemberId;
    public int source;
    public String _pushTraceId;
    public String pushChannelId;
    public String pushChannelName;

    public int getBiz() {
        return bizType;
    }

    /**
     * Returns null both for a null or empty string and when parsing fails, so callers must
     * null-check the result.
     */
    public static PushDataEntity getDataEntity(String jsonString) {
        PushDataEntity dataEntity = null;

        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        try {
            dataEntity = new Gson().fromJson(jsonString, PushDataEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataEntity;
    }

    public String toJson() {
        String json = null;
        try {
            json = new Gson().toJson(this, PushDataEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
