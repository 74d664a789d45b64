/*
 * Resolves host names to addresses through the MSDK HTTP DNS resolver and keeps one DnsIpCache per
 * host in a singleton. getIPByName serves a cached list while the network type is unchanged and
 * the entry is fresh, and otherwise resolves synchronously. A failed synchronous lookup is
 * remembered, so later calls return null until it expires. Caches call back into go2GetIp near
 * expiry, which resolves on an RxJava IO thread without recording failure. Each resolution parses
 * the resolver's semicolon-separated reply, stores a non-empty result in the host's cache and
 * writes it to a file log.
 */
package com.talreren.common.framework.network.dns;

import android.text.TextUtils;

import com.tencent.msdk.dns.MSDKDnsResolver;
import com.talreren.base.util.DeviceUtils;
import com.talreren.common.application.BaseApplication;
import com.talreren.lib.datasystem.DataSystem;
import com.talreren.log.LogUtils;
import com.talreren.zaloggo.utils.JsonUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DnsManager implements DnsIpCache.Listener {

    public static final String TAG = "DNS_LOG";

    private static DnsManager instance;

    /**
     * Network type seen at the previous lookup of any host. It is -1 until the first call.
     */
    private int networkType = -1;
    /**
     * A single flag for all hosts. While one background refresh runs, refresh requests for every
     * host are dropped.
     */
    private boolean isGettingIps = false;
    /**
     * One cache per host, created on the first lookup and never removed.
     */
    private ConcurrentHashMap<String, DnsIpCache> ipsCacheMap = new ConcurrentHashMap<>();

    private DnsManager() {

    }

    public synchronized static DnsManager getInstance() {
        if (instance == null) {
            instance = new DnsManager();
        }
        return instance;
    }

    /**
     * Synchronized on the manager, so lookups for different hosts wait for each other, including
     * any synchronous resolver call.
     */
    public synchronized List<InetAddress> getIPByName(final String host) {
        if (host == null) {
            return null;
        }
        DnsIpCache ipCache = ipsCacheMap.get(host);
        if (ipCache == null) {
            ipCache = new DnsIpCache();
            ipCache.setListener(this);
            ipsCacheMap.put(host, ipCache);
        }
        LogUtils.i(TAG, "getIPByName(" + host + ") start");
        // A recent failed lookup short-circuits to null without contacting the resolver.
        if (ipCache.isGetIpFail()) {
            LogUtils.i(TAG, "getIPByName(" + host + ") fail");
            return null;
        }
        List<InetAddress> ips = null;
        int currentNetworkType = DeviceUtils.getNetworkType(BaseApplication.getContext());
        LogUtils.i(TAG, "getIPByName(" + host + ")  network type is changeNextOne:" + networkType + " --> " + currentNetworkType);
        // The cache is read only when the network type is unchanged. On a change, and on the first
        // call unless the type is also -1, the cache is skipped and the new type is stored.
        if (currentNetworkType == networkType) {
            ips = ipCache.getCacheValue();
            LogUtils.i(TAG, "getIPByName(" + host + ")  get ips from cacheData , ips is " + (ips == null || ips.isEmpty() ? "" : "not") + " null");
        } else {
            networkType = currentNetworkType;
        }
        if (ips == null || ips.isEmpty()) {
            long start = System.currentTimeMillis();
            // isRecordFail is true here, so an empty result puts the host's cache into the failed
            // state. The returned list is never null, which the log line and the check below rely
            // on.
            ips = getIpFromMSDKDnsAndLog(host, true);
            LogUtils.i(TAG, "getIPByName(" + host + ")  get ips from MSDKDns, ips is " + (ips.isEmpty() ? "" : "not") + " null. consume time: " + (System.currentTimeMillis() - start));
        }
        if (!ips.isEmpty()) {
            try {
                // Returns a copy, so callers cannot alter the list the cache hands out.
                return new ArrayList<>(ips);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Called from a cache whose entry is in the last quarter of its lifetime. At most one refresh
     * runs at a time, and the flag is cleared on the IO thread in onError or onComplete.
     */
    @Override
    public synchronized void go2GetIp(final String host) {
        LogUtils.i(TAG, "go2GetIp() start");
        if (isGettingIps) {
            return;
        }
        isGettingIps = true;
        Observable.create(new ObservableOnSubscribe<List<InetAddress>>() {

            @Override
            public void subscribe(ObservableEmitter<List<InetAddress>> e) {
                try {
                    long start = System.currentTimeMillis();
                    // Passing false keeps a failed background refresh from marking the host as
                    // failed, so the still-valid cached list keeps being served until it expires.
                    List<InetAddress> ips = getIpFromMSDKDnsAndLog(host, false);
                    LogUtils.i(TAG, "go2GetIp() get ips from MSDKDns, ips is " + (ips.isEmpty() ? "" : "not") + " empty. consume time: " + (System.currentTimeMillis() - start));
                    e.onNext(ips);
                    e.onComplete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    e.onError(ex);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new DisposableObserver<List<InetAddress>>() {
                    @Override
                    public void onNext(List<InetAddress> inetAddresses) {
                        // The result is only logged. The cache was already updated inside
                        // getIpFromMSDKDnsAndLog.
                        LogUtils.i(TAG, "go2GetIp(" + host + ")  \nresult ips:" + inetAddresses);
                    }

                    @Override
                    public void onError(Throwable e) {
                        isGettingIps = false;
                    }

                    @Override
                    public void onComplete() {
                        isGettingIps = false;
                    }
                });
    }

    /**
     * Each result, empty or not, is written to the framework file log as JSON.
     */
    private List<InetAddress> getIpFromMSDKDnsAndLog(String host, boolean isRecordFail) {
        List<InetAddress> ips = getIpFromMSDKDns(host, isRecordFail);

        DataSystem.code("framework").toFile("http dns hostName:" + host + ", ips:" + JsonUtils.toJson(ips));

        return ips;
    }

    private List<InetAddress> getIpFromMSDKDns(String host, boolean isRecordFail) {
        String addConfig = null;
        try {
            // Resolver exceptions are swallowed, leaving addConfig null and the result empty.
            addConfig = MSDKDnsResolver.getInstance().getAddrByName(host);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DnsIpCache ipsCache = ipsCacheMap.get(host);
        // Uses the same copy-on-write list type that the cache stores.
        List<InetAddress> ips = new CopyOnWriteArrayList<>();
        if (addConfig != null) {
            //addConfig格式: ip;ip
            String[] addrs = addConfig.split(";");
            for (String addr : addrs) {
                // Empty entries and two literal values are skipped before parsing.
                if (!TextUtils.isEmpty(addr) && !"0.0.0.127".equals(addr) && !"0".equals(addr)) {
                    //addr格式: [0].[1].[2].[3] 或 [0].[1].[2].[3].[4].[5]
                    String[] bytes = addr.split("\\.");
                    if (bytes.length == 4 || bytes.length == 6) {
                        byte[] hostData = new byte[bytes.length];
                        boolean canGetIp = true;
                        // Each part is parsed as an int and narrowed to a byte. Any unparsable
                        // part sets canGetIp to false and stops the loop, so the whole entry is
                        // dropped.
                        for (int i = 0; i < bytes.length; i++) {
                            byte n = 0;
                            try {
                                int temp = Integer.parseInt(bytes[i]);
                                if (temp < 0 && temp >= 512) {
                                    throw new NumberFormatException();
                                }
                                // The cast keeps only the low 8 bits: "192" becomes (byte) -64,
                                // and getByAddress reads those bits back as 192.
                                n = (byte) temp;
                            } catch (Exception e) {
                                e.printStackTrace();
                                canGetIp = false;
                            }
                            if (canGetIp) {
                                hostData[i] = n;
                            } else {
                                break;
                            }
                        }
                        if (canGetIp) {
                            InetAddress inetAddress = null;
                            try {
                                // If getByAddress rejects the array, the exception is caught and
                                // the entry is left out.
                                inetAddress = InetAddress.getByAddress(host, hostData);
                            } catch (UnknownHostException e) {
                                e.printStackTrace();
                            }
                            if (inetAddress != null) {
                                ips.add(inetAddress);
                            }
                        }
                    }
                }
            }
            // Only a non-empty result replaces the cache contents and starts a new success
            // lifetime.
            if (!ips.isEmpty() && ipsCache != null) {
                ipsCache.setCacheSuccessValue(host, ips);
            }
        }
        // Failure is recorded only for synchronous lookups. It covers both a null resolver reply
        // and a reply with no usable entry.
        if (isRecordFail && ips.isEmpty()) {
            ipsCache.setCacheFailValue();
        }
        return ips;
    }

}
