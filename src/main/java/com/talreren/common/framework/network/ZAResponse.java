package com.talreren.common.framework.network;

import java.io.Serializable;

/**
 * JSON envelope of every API answer:
 * {"isError": false, "errorCode": "...", "errorMessage": "...", "data": {...}}.
 * isError false means success and data holds the payload; isError true means a business error
 * described by errorCode and errorMessage (data may then be absent).
 */
public class ZAResponse<T> implements Serializable {
    private static final long serialVersionUID = -4317286533532751346L;

    public boolean isError;

    public String errorCode;

    public String errorMessage;

    public T data;

    @Override
    public String toString() {
        return "ZAResponse{isError=" + isError + ", errorCode='" + errorCode + "', errorMessage='"
                + errorMessage + "', data=" + data + "}";
    }

    /**
     * Base of payload classes, and the payload type of answers that carry no data.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 4205148376262962925L;

        /** Text the server sends to show the user on success (a toast). */
        public String msg;
    }

    /**
     * Payload of a paged list answer: one page of items and whether another page follows.
     */
    public static class ListData<T> extends Data {
        private static final long serialVersionUID = 1L;

        public java.util.ArrayList<T> list;

        public boolean hasNext;
    }
}
