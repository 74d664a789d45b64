package com.talreren.common.framework.network.api

/**
 * State of a [Resource]: loading, success, a business error (the server's code and message) or
 * an error (network failure or exception).
 */
enum class Status {
    SUCCESS,
    ERROR,
    BUSINESS_ERROR,
    LOADING
}
