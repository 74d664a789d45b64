package com.talreren.lib.datasystem.api;

import java.io.Serializable;

/**
 * Response envelope of the data-system (log) server: an error flag with code and message, and the
 * business data on success. DSZANetworkCallback routes on isError.
 */
public class DSZAResponse<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean isError;
    public String errorCode;
    public String errorMessage;
    public T data;

    public T getData() {
        return data;
    }

    /**
     * Data of responses that carry no business content, such as a log file upload.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
    }
}
