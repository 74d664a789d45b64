/*
 * Keeps HTTP cookies per registrable domain in memory, mirrors them to default SharedPreferences
 * as Gson JSON, and lets the app's IConfig supply or receive cookies. saveFromResponse merges
 * incoming cookies into the domain's list by name, drops empty-valued ones, writes the whole store
 * to disk, then passes the merged list to the config. loadForRequest asks the config first and
 * falls back to memory and then disk, filtering the stored cookies by expiry and URL match. The
 * memory map is reloaded from disk lazily, only when it is empty and the disk has not been marked
 * empty.
 */
package com.talreren.network.retrofit;

import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.talreren.network.ZANetwork;
import com.talreren.network.config.IConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.internal.Util;
import okhttp3.internal.publicsuffix.PublicSuffixDatabase;

final class CookieHelper {

    /**
     * Keyed by the getDomain result; volatile because getCookieFromDiskIfNeed replaces the whole
     * map with the one read from disk.
     */
    private volatile ConcurrentHashMap<String, ArrayList<Cookie>> cookieStore = new ConcurrentHashMap<>();

    /**
     * Preference key under which the whole store is written as JSON; clearCookie overwrites it
     * with an empty string.
     */
    private static final String SHARED_PREFERENCE_COOKIE = "$jL3TC5hUSmn9NaawD6AbT*JfLkFVXG@";

    /**
     * True after clearCookie or after a disk read that yields no usable data, so lookups on an
     * empty memory store stop rereading preferences; saveCookie2Disk sets it back to false.
     */
    private volatile boolean isDiskEmpty = false;

    /**
     * 保存cookie
     *
     * @param domain key
     * @param cookies value
     */
    synchronized List<Cookie> saveCookies(String domain, List<Cookie> cookies) {
        // 缓存cookie
        List<Cookie> cookiesNew = new ArrayList<>(cookies);
        // An old cookie is replaced when any incoming cookie has the same name, regardless of
        // path; the other old cookies are kept after the new ones. Example: stored [a=1, b=2] and
        // incoming [b=3, c=4] give [b=3, c=4, a=1].
        List<Cookie> cookiesOld = cookieStore.get(domain);

        // 合并缓存和服务器返回的cookie
        if (cookiesOld != null) {
            List<Cookie> toRemove = new ArrayList<>();
            for (Cookie cookieOld : cookiesOld) {
                for (Cookie cookieNew : cookies) {
                    if (cookieNew.name() != null && cookieOld.name() != null
                            && cookieNew.name().equals(cookieOld.name())) {
                        toRemove.add(cookieOld);
                        break;
                    }
                }
            }
            List<Cookie> cookiesKept = new ArrayList<>(cookiesOld);
            if (!toRemove.isEmpty()) {
                cookiesKept.removeAll(toRemove);
            }
            cookiesNew.addAll(cookiesKept);
        }

        // 去除无效cookie，一般是用于退出登录使用
        for (int i = cookies.size() - 1; i >= 0; i--) {
            Cookie cookie = cookiesNew.get(i);
            String value = cookie.value();
            if (value == null || value.isEmpty()) {
                cookiesNew.remove(cookie);
            }
        }

        // The cast holds because cookiesNew was created as an ArrayList.
        cookieStore.put(domain, (ArrayList<Cookie>) cookiesNew);
        saveCookie2Disk();
        return cookiesNew;
    }

    /**
     * 保存请求返回的cookie
     */
    synchronized void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookiesReceive) {
        if (cookiesReceive == null || httpUrl == null) {
            return;
        }
        String domain = getDomain(httpUrl);
        List<Cookie> cookies = saveCookies(domain, cookiesReceive);
        // The config receives the merged list for the whole domain, not only the cookies in this
        // response.
        callbackSaveCookie(httpUrl, cookies);
    }

    /**
     * 从配置回调获取cookie，或者从缓存拿去cookie
     */
    List<Cookie> loadForRequest(HttpUrl httpUrl) {
        // Every path returns a non-null list, including a null httpUrl and any exception.
        List<Cookie> cookies = null;
        try {
            if (httpUrl != null) {
                // A non-empty list from the config is returned as is, with no expiry or URL
                // filtering.
                cookies = callbackGetCookie(httpUrl);
                if (cookies == null || cookies.size() == 0) {
                    String domain = getDomain(httpUrl);
                    cookies = cookieStore.get(domain);
                    //从磁盘获取下
                    if (cookies == null || cookies.size() == 0) {
                        // Disk is read only when the whole memory store is empty: if memory holds
                        // cookies for other domains but none for this one, the result stays empty.
                        getCookieFromDiskIfNeed();
                        if (!cookieStore.isEmpty()) {
                            // Read again because getCookieFromDiskIfNeed may have replaced
                            // cookieStore.
                            cookies = cookieStore.get(domain);
                        }
                    }
                    cookies = filterForRequest(cookies, httpUrl);
                }


                if (cookies == null) {
                    cookies = new ArrayList<>();
                }

            }
        } catch (Exception e) {
            cookies = new ArrayList<>();
            e.printStackTrace();
        }

        if (cookies == null) {
            cookies = new ArrayList<>();
        }

        return cookies;
    }

    /**
     * Keeps unexpired cookies whose domain, path and secure flag match the URL through OkHttp's
     * Cookie.matches; a null input stays null and loadForRequest turns it into an empty list.
     */
    private static List<Cookie> filterForRequest(List<Cookie> cookies, HttpUrl httpUrl) {
        if (cookies == null) {
            return null;
        }
        List<Cookie> matched = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies) {
            if (cookie.expiresAt() > now && cookie.matches(httpUrl)) {
                matched.add(cookie);
            }
        }
        return matched;
    }

    //region cookie callback

    /**
     * 回调保存cookie
     */
    private void callbackSaveCookie(HttpUrl httpUrl, List<Cookie> cookies) {
        IConfig config = ZANetwork.getConfig();
        if (config != null) {
            config.saveCookieFromResponse(cookies, httpUrl);
        }
    }

    /**
     * 回调获取cookie
     */
    private List<Cookie> callbackGetCookie(HttpUrl httpUrl) {
        IConfig config = ZANetwork.getConfig();
        List<Cookie> cookies;
        if (config != null) {
            cookies = config.loadCookieForRequest(httpUrl);
        } else {
            cookies = null;
        }
        return cookies;
    }

    //endregion

    /**
     * 清除所有本地cookie
     */
    void clearCookie() {
        cookieStore.clear();
        try {
            PreferenceManager.getDefaultSharedPreferences(ZANetwork.getAppContext()).edit()
                    .putString(SHARED_PREFERENCE_COOKIE, "")
                    .apply();
            // Marking the disk empty stops later lookups on the now-empty store from reloading the
            // cleared cookies.
            isDiskEmpty = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据name和domain 清除本地单个cookie
     * @param name cookie name
     * @param domain domain
     */
    void clearCookieValueByName(String name, String domain) {
        if (name == null || domain == null) {
            return;
        }
        try {
            List<Cookie> cookies = cookieStore.get(domain);
            if (cookies != null && !cookies.isEmpty()) {
                // Only the first cookie with this name is removed, and the disk copy is rewritten
                // only when one is found.
                for (Cookie cookie : cookies) {
                    if (name.equals(cookie.name())) {
                        // The stored list is replaced by a copy, so readers never see it change.
                        ArrayList<Cookie> cookiesKept = new ArrayList<>(cookies);
                        cookiesKept.remove(cookie);
                        cookieStore.put(domain, cookiesKept);
                        saveCookie2Disk();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据cookie name和domain 获取当前cookie的value值
     *
     * @param name cookie name
     * @param domain request domain
     * @return cookie value
     */
    String getCookieValueByName(String name, String domain) {
        if (name == null || domain == null) {
            return null;
        }

        try {
            Cookie cookie = getCookieByName(name, domain);
            if (cookie != null) {
                return cookie.value();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 根据cookie name和domain 获取当前cookie的String值
     *
     * @param name cookie name
     * @param domain request domain
     * @return cookie string
     */
    String getCookieStringByName(String name, String domain) {
        if (name == null || domain == null) {
            return null;
        }

        try {
            Cookie cookie = getCookieByName(name, domain);
            if (cookie != null) {
                // Cookie.toString() renders the cookie with its attributes, not only its value.
                return cookie.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 根据cookie name和domain 获取当前cookie
     *
     * @param name cookie name
     * @param domain request domain
     * @return cookie
     */
    Cookie getCookieByName(String name, String domain) {
        if (name == null || domain == null) {
            return null;
        }

        try {
            // Unlike loadForRequest, this skips the config callback and the expiry and URL filter,
            // so an expired stored cookie is still returned.
            getCookieFromDiskIfNeed();
            List<Cookie> cookies = cookieStore.get(domain);
            if (cookies != null && !cookies.isEmpty()) {
                for (Cookie cookie : cookies) {
                    if (name.equals(cookie.name())) {
                        return cookie;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取当前domain所有cookie
     *
     * @param domain request domain
     * @return cookie strings
     */
    List<String> getCookiesString(String domain) {
        if (domain == null) {
            return null;
        }

        try {
            getCookieFromDiskIfNeed();
            List<Cookie> cookies = cookieStore.get(domain);
            if (cookies != null && !cookies.isEmpty()) {
                List<String> cookiesStr = new ArrayList<>();
                for (Cookie cookie : cookies) {
                    cookiesStr.add(cookie.toString());
                }
                return cookiesStr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null, not an empty list, when the domain has no cookies or the lookup throws.
        return null;
    }

    /**
     * 获取request.domain
     */
    static String getDomain(HttpUrl url) {
        String topPrivateDomain;
        if (url != null) {
            topPrivateDomain = url.topPrivateDomain();
            if (topPrivateDomain == null) {
                topPrivateDomain = url.host();
            }
        } else {
            topPrivateDomain = null;
        }
        // A null URL maps to the empty string key.
        return topPrivateDomain == null ? "" : topPrivateDomain;
    }

    /**
     * 根据host获取domain
     */
    static String getDomain(String urlStr) {
        String topPrivateDomain = null;
        if (urlStr != null) {
            if (!Util.verifyAsIpAddress(urlStr)) {
                topPrivateDomain = PublicSuffixDatabase.get().getEffectiveTldPlusOne(urlStr);
            }
            if (topPrivateDomain == null) {
                topPrivateDomain = urlStr;
            }
        }
        return topPrivateDomain == null ? "" : topPrivateDomain;
    }

    private void getCookieFromDiskIfNeed() {
        //内存为空，磁盘缓存有数据，则去磁盘获取cookie，加入到内存中
        if (cookieStore.isEmpty() && !isDiskEmpty) {
            ConcurrentHashMap<String, ArrayList<Cookie>> cookiesFromDisk = getCookieStoreFromDisk();
            if (cookiesFromDisk != null) {
                // The map is swapped rather than merged; this runs only while memory is empty, so
                // nothing in memory is lost.
                cookieStore = cookiesFromDisk;
            }
        }
    }

    private void saveCookie2Disk() {
        try {
            // The entire store is serialized on every save, and apply() commits the preference
            // write asynchronously.
            String json = new Data(cookieStore).toJson();
            PreferenceManager.getDefaultSharedPreferences(ZANetwork.getAppContext()).edit()
                    .putString(SHARED_PREFERENCE_COOKIE, json)
                    .apply();
            isDiskEmpty = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ConcurrentHashMap<String, ArrayList<Cookie>> getCookieStoreFromDisk() {
        try {
            String json = PreferenceManager.getDefaultSharedPreferences(ZANetwork.getAppContext())
                    .getString(SHARED_PREFERENCE_COOKIE, null);
            ConcurrentHashMap<String, ArrayList<Cookie>> data = Data.fromJson(json);
            if (data == null) {
                // Missing, unparsable or rejected data marks the disk empty so it is not read
                // again until the next save.
                isDiskEmpty = true;
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Wraps the map so Gson writes and reads it as one object with a cookieStore field.
     */
    private static class Data implements Serializable {

        ConcurrentHashMap<String, ArrayList<Cookie>> cookieStore;

        private Data(ConcurrentHashMap<String, ArrayList<Cookie>> cookieStore) {
            this.cookieStore = cookieStore;
        }

        private String toJson() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }

        private static ConcurrentHashMap<String, ArrayList<Cookie>> fromJson(String json) {
            if (json == null) {
                return null;
            }
            try {
                Gson gson = new Gson();
                Data data = gson.fromJson(json, Data.class);
                if (data != null) {
                    ConcurrentHashMap<String, ArrayList<Cookie>> cookieStore = data.cookieStore;
                    if (cookieStore != null && !cookieStore.isEmpty()) {
                        for (ArrayList<Cookie> cookies : cookieStore.values()) {
                            if (cookies == null || cookies.isEmpty()) {
                                continue;
                            }
                            for (Object cookie : cookies) {
                                // A single element that is not a Cookie makes the whole stored map
                                // be treated as absent.
                                if (!(cookie instanceof Cookie)) {
                                    return null;
                                }
                            }
                        }
                    }
                    return data.cookieStore;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
