// Stand-in for com.tencent.msdk.dns.MSDKDnsResolver (Tencent HTTPDNS SDK, not served by any registry).
package com.tencent.msdk.dns;

import android.content.Context;
import android.util.Log;

/**
 * HTTPDNS resolver without an HTTPDNS service: every lookup answers "0;0" (no IPv4, no IPv6
 * address), which callers read as "no result" and fall back to system DNS.
 */
public class MSDKDnsResolver {
    private static final String TAG = "MSDKDnsResolver";
    private static final String NO_ADDRESS = "0;0";

    private static volatile MSDKDnsResolver instance;

    private volatile boolean debug;
    private volatile String openId;

    private MSDKDnsResolver() {
    }

    public static MSDKDnsResolver getInstance() {
        if (instance == null) {
            synchronized (MSDKDnsResolver.class) {
                if (instance == null) {
                    instance = new MSDKDnsResolver();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String appId, String dnsId, String dnsKey, boolean debug, int timeout) {
        this.debug = debug;
        if (debug) {
            Log.d(TAG, "init appId=" + appId + " dnsId=" + dnsId + " timeout=" + timeout);
        }
    }

    public boolean WGSetDnsOpenId(String openId) {
        this.openId = openId;
        return true;
    }

    /**
     * Answers "ipv4;ipv6"; here always "0;0".
     */
    public String getAddrByName(String domain) {
        if (debug) {
            Log.d(TAG, "getAddrByName(" + domain + ") -> " + NO_ADDRESS);
        }
        return NO_ADDRESS;
    }
}
