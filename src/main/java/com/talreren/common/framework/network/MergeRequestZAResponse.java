package com.talreren.common.framework.network;

/**
 * One answer of several merged requests, tagged with the request it answers.
 */
public class MergeRequestZAResponse<T> {

    public ZAResponse<T> realResponse;

    public int requestType;
}
