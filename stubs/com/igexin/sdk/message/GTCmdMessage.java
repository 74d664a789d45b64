// Stand-in for com.igexin.sdk.message.GTCmdMessage (Getui push SDK, not served by any registry).
package com.igexin.sdk.message;

/**
 * Result of a push command (alias binding and the like).
 */
public class GTCmdMessage {
    private String pkgName;
    private String clientId;
    private String appid;
    private int action;

    public String getPkgName() {
        return pkgName;
    }

    public String getClientId() {
        return clientId;
    }

    public String getAppid() {
        return appid;
    }

    public int getAction() {
        return action;
    }
}
