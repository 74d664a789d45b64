// Stand-in for com.igexin.sdk.message.GTNotificationMessage (Getui push SDK, not served by any registry).
package com.igexin.sdk.message;

/**
 * A notification shown by the push SDK.
 */
public class GTNotificationMessage {
    private String content;

    public String getContent() {
        return content;
    }
}
