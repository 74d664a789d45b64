/*
 * Holds one host's resolved addresses and a three-state record of its last lookup, with both
 * successes and failures expiring after cacheMaxTime. setCacheSuccessValue and setCacheFailValue
 * write the state, and isGetIpFail and getCacheValue read it. Both readers reset a stale entry to
 * the no-IP state. getCacheValue also asks the listener for a background refresh once a success
 * nears expiry. Access to ips, host and state goes through synchronized methods on the instance.
 */
package com.talreren.common.framework.network.dns;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DnsIpCache {

    private static final int STATE_NO_IP = 0;//未获取过
    private static final int STATE_GET_IP_SUCCESS = 1;//成功获取
    private static final int STATE_GET_IP_FAIL = 2;//获取失败

    /**
     * Ten minutes in milliseconds (600000), the default lifetime for successes and failures alike.
     */
    private static final long DEFAULT_MAX_TIME = 10 * 60 * 1000;

    private List<InetAddress> ips;
    private String host;
    private int state = STATE_NO_IP;
    private long lastRecordSuccessTime;
    private long lastRecordFailTime;
    private Listener listener;
    private long cacheMaxTime;

    DnsIpCache() {
        setCacheMaxTime(DEFAULT_MAX_TIME);
    }

    void setCacheMaxTime(long maxTime) {
        cacheMaxTime = maxTime;
    }

    synchronized void setCacheSuccessValue(String host, List<InetAddress> ips) {
        // A null or empty list is ignored, so the previous addresses, state and timestamps stay
        // unchanged.
        if (ips != null && !ips.isEmpty()) {
            this.host = host;
            // getCacheValue hands out this list itself, so a refill makes a fresh list: a reader
            // still holding the previous one never sees it emptied.
            this.ips = new CopyOnWriteArrayList<>(ips);
            lastRecordSuccessTime = System.currentTimeMillis();
            state = STATE_GET_IP_SUCCESS;
        }
    }

    /**
     * Empties the current list in place, so a caller still holding it from getCacheValue sees it
     * cleared. It then starts the failure lifetime.
     */
    synchronized void setCacheFailValue() {
        if (this.ips != null) {
            this.ips.clear();
        }
        lastRecordFailTime = System.currentTimeMillis();
        state = STATE_GET_IP_FAIL;
    }

    /**
     * A failure younger than cacheMaxTime returns true so the caller skips resolving. An older one
     * resets to the no-IP state and returns false, letting the caller try again.
     */
    synchronized boolean isGetIpFail() {
        if (state == STATE_GET_IP_FAIL) {
            if (isExpiresFail()) {
                state = STATE_NO_IP;
                if (this.ips != null) {
                    this.ips.clear();
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands out the stored list itself, not a copy, but only while it is non-empty and younger
     * than cacheMaxTime. Otherwise it resets to the no-IP state and returns null.
     */
    synchronized List<InetAddress> getCacheValue() {
        if (ips != null && !ips.isEmpty() && !isExpiresSuccess()) {
            // In the last quarter of the lifetime the still-valid list is served and a refresh is
            // requested. With the default 600000 ms, requests start at 450000 ms.
            if (listener != null && isNeed2GetIp()) {
                listener.go2GetIp(host);
            }
            return ips;
        } else {
            state = STATE_NO_IP;
            if (this.ips != null) {
                this.ips.clear();
            }
            return null;
        }
    }

    private boolean isExpiresSuccess() {
        return System.currentTimeMillis() - lastRecordSuccessTime >= cacheMaxTime;
    }

    private boolean isExpiresFail() {
        return System.currentTimeMillis() - lastRecordFailTime >= cacheMaxTime;
    }

    private boolean isNeed2GetIp() {
        return System.currentTimeMillis() - lastRecordSuccessTime >= cacheMaxTime * 0.75;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    interface Listener {
        void go2GetIp(String host);
    }

}
