/*
 * OkHttp Dns for image requests that prefers addresses from DnsManager and falls back to the
 * system resolver. lookup first reads the http.proxyHost and http.proxyPort system properties.
 * When both are set it skips DnsManager entirely; otherwise it tries getDnsIPsByHost and calls
 * Dns.SYSTEM only when that returns null.
 */
package com.talreren.common.framework.dns;

import com.talreren.common.application.BaseApplication;
import com.talreren.common.framework.network.dns.DnsManager;
import com.talreren.log.LogUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * Dns used for image requests.
 */
public class ImageHttpDns implements Dns {

    private static final String TAG = "ImageHttpDns";

    /**
     * Resolves the host through DnsManager; returns null when nothing is found.
     */
    public List<InetAddress> getDnsIPsByHost(String hostname) {

        LogUtils.i(TAG, "getDnsIPsByHost(" + hostname + ")");
        List<InetAddress> inetAddresses;

        // A null host returns null here instead of throwing, and lookup then passes the same null
        // host on to Dns.SYSTEM.
        if (hostname == null) {
            return null;
        }

        inetAddresses = DnsManager.getInstance().getIPByName(hostname);
        // An empty list from DnsManager also yields null, so lookup only has to test for null.
        if (inetAddresses != null && !inetAddresses.isEmpty()) {
            return inetAddresses;
        }
        return null;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> inetAddresses;

        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        // With a proxy set, fall back to the system resolver
        if (proxyHost != null && proxyPort != null) {
            if (BaseApplication.getInstance().isDebug()) {
                LogUtils.i(TAG, "Using local proxy, proxy host:" + proxyHost + " port:" + proxyPort);
            }
            return Dns.SYSTEM.lookup(hostname);
        }

        inetAddresses = getDnsIPsByHost(hostname);
        if (inetAddresses != null && !inetAddresses.isEmpty()) {
            if (BaseApplication.getInstance().isDebug()) {
                LogUtils.i(TAG, "Dns Ips is changed, httpDns inetAddresses: \n" + inetAddresses);
            }
            return inetAddresses;
        }
        // In debug builds the system lookup runs twice: once for this log message and once more
        // for the returned result.
        if (BaseApplication.getInstance().isDebug()) {
            LogUtils.i(TAG, "Using native method SYSTEM.lookup(hostname), httpDns inetAddresses: \n" + Dns.SYSTEM.lookup(hostname));
        }
        return Dns.SYSTEM.lookup(hostname);
    }
}
