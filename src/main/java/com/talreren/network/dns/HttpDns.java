/*
 * Resolves host names for OkHttp, preferring addresses supplied by the current IConfig over system
 * DNS. A set proxy, a missing config, or no configured addresses each lead to the system resolver.
 */
package com.talreren.network.dns;

import android.util.Log;

import com.talreren.network.ZANetwork;
import com.talreren.network.config.IConfig;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * httpdns调用封装
 */
public class HttpDns implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        // When both JVM proxy properties are set, configured addresses are bypassed and system DNS
        // is used, so traffic through a local capture proxy resolves normally.
        if (proxyHost != null && proxyPort != null) {
            Log.i("DNS_LOG", "Using local proxy, proxy host:" + proxyHost + " port:" + proxyPort);
            //使用代理抓包功能
            return Dns.SYSTEM.lookup(hostname);
        }

        IConfig config = ZANetwork.getConfig();

        // With no config available, lookup goes straight to system DNS.
        if (config != null) {
            List<InetAddress> inetAddresses = config.getDnsIPsByHost(hostname);
            // Only a non-empty list is returned; null or empty falls through to the system
            // resolver.
            if (inetAddresses != null && !inetAddresses.isEmpty()) {
                boolean showLog = config.isShowLog();
                if (showLog) {
                    Log.i("DNS_LOG", "Dns Ips is changed, httpDns inetAddresses: \n" + inetAddresses);
                }
                return inetAddresses;
            }
            boolean showLog = config.isShowLog();
            if (showLog) {
                // This log line runs its own system lookup, separate from the one whose result is
                // returned below.
                Log.i("DNS_LOG", "Using native method SYSTEM.lookup(hostname), httpDns inetAddresses: \n" + Dns.SYSTEM.lookup(hostname));
            }
        }
        //使用系统解析方法，将域名解析为ip
        return Dns.SYSTEM.lookup(hostname);
    }
}
