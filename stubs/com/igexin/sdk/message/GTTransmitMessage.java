// Stand-in for com.igexin.sdk.message.GTTransmitMessage (Getui push SDK, not served by any registry).
package com.igexin.sdk.message;

/**
 * A pass-through (transparent) push message.
 */
public class GTTransmitMessage {
    /**
     * Carries one push message's ids and payload bytes, set only by the constructor; payloadId and
     * taskId stay null here.
     */
    private String messageId;
    private String payloadId;
    private String taskId;
    private String appid;
    private String clientId;
    private String pkgName;
    private byte[] payload = new byte[0];

    public GTTransmitMessage(String messageId, String appid, String clientId, String pkgName, byte[] payload) {
        this.messageId = messageId;
        this.appid = appid;
        this.clientId = clientId;
        this.pkgName = pkgName;
        this.payload = payload;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getPayloadId() {
        return payloadId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getAppid() {
        return appid;
    }

    public String getClientId() {
        return clientId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public byte[] getPayload() {
        return payload;
    }
}
