package com.talreren.zaloggo.core;

/**
 * Status listener for Loggo's internal events, such as a failed file write.
 */
public interface OnLoggoProtocolStatus {

    /**
     * @param cmd  what was being done
     * @param code status code, see the STATUS_ constants in LoggoControlCenter
     */
    void loggoProtocolStatus(String cmd, int code);
}
