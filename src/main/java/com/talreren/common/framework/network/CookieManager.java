/*
 * Reads and clears the session cookies held by ZANetwork and turns them into request headers and
 * token checks. Most methods look up cookies under the domain of the fixed server address, while
 * getHeader uses the domain of the URL being sent. The token value is read as dot-separated parts,
 * the first a member id and the second a creation time, which isTokenExpires and getTokenMemberId
 * parse. getTokenValue, getSidValue and clearToken are synchronized on the class, so a clear
 * cannot overlap one of those two reads.
 */
package com.talreren.common.framework.network;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talreren.base.util.StringUtils;
import com.talreren.common.framework.device.DeviceInfoManager;
import com.talreren.common.iprovider.account.IAccountProvider;
import com.talreren.network.ZANetwork;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * Description: Cookie管理类
 */
public class CookieManager {

    public static final String PARAM_EQUALS = "=";

    public static final String PARAM_SID = "sid";

    public static final String PARAM_TOKEN = "token";

    public static final String PARAM_CERTIFICATE = "shouldCertificate";

    public static final String PARAM_LOGIN_REGISTER_VERLIFY_CODE = "loginRegisterVerlifyCode";

    public static final String PARAM_UA = "ua";

    public static final String PARAM_USER_AGENT = "User-Agent";

    private static final String SERVER_ADDRESS = "api.server.example";

    /**
     * Builds cookie-style entries "sid=...", "token=..." and "ua=..."; an empty token is passed to
     * getUAInfo as null, and the IMEI flag is false here.
     */
    public static List<String> getHeaderList() {
        String tokenValue = getTokenValue();
        List<String> cookieList = new ArrayList<>();
        String sidValue = getSidValue();
        cookieList.add(PARAM_SID + PARAM_EQUALS + sidValue);
        cookieList.add(PARAM_TOKEN + PARAM_EQUALS + tokenValue);
        String uaInfo = DeviceInfoManager.getInstance().getUAInfo(TextUtils.isEmpty(tokenValue) ? null : tokenValue, false);
        cookieList.add(PARAM_UA + PARAM_EQUALS + uaInfo);
        return cookieList;
    }

    /**
     * Puts the same UA text under both "ua" and "User-Agent"; isIMEIRequired goes straight through
     * to getUAInfo.
     */
    public static HashMap<String, String> getHeader(HttpUrl url, boolean isIMEIRequired) {
        String tokenValue = ZANetwork.getCookieValueByName(PARAM_TOKEN, ZANetwork.getDomain(url));
        HashMap<String, String> headMap = new HashMap<>();
        String uaInfo = DeviceInfoManager.getInstance().getUAInfo(TextUtils.isEmpty(tokenValue) ? null : tokenValue, isIMEIRequired);
        headMap.put(PARAM_UA, uaInfo);
        headMap.put(PARAM_USER_AGENT, uaInfo);
        return headMap;
    }

    public static synchronized String getTokenValue() {
        return ZANetwork.getCookieValueByName(PARAM_TOKEN, ZANetwork.getDomain(SERVER_ADDRESS));
    }

    /**
     * The cookie value is URL-decoded as UTF-8; if decoding throws, the exception is printed and
     * the raw cookie value is returned.
     */
    public static String getParamCertificateValue() {
        String decode = ZANetwork.getCookieValueByName(PARAM_CERTIFICATE, ZANetwork.getDomain(SERVER_ADDRESS));
        try {
            decode = URLDecoder.decode(decode, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decode;
    }

    /**
     * Same decoding rule as getParamCertificateValue.
     */
    public static String getParamLoginRegisterVerlifyCodeValue() {
        String decode = ZANetwork.getCookieValueByName(PARAM_LOGIN_REGISTER_VERLIFY_CODE, ZANetwork.getDomain(SERVER_ADDRESS));
        try {
            decode = URLDecoder.decode(decode, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decode;
    }

    public static synchronized void clearToken() {
        ZANetwork.clearCookieValueByName(PARAM_TOKEN, ZANetwork.getDomain(SERVER_ADDRESS));
    }

    public static boolean isHaveToken() {
        okhttp3.Cookie token = ZANetwork.getCookieByName(PARAM_TOKEN, ZANetwork.getDomain(SERVER_ADDRESS));
        return token != null && !TextUtils.isEmpty(token.value());
    }

    /**
     * Counts as expired once half the token lifetime has passed since its creation time; with the
     * default 14 days that is 14 * 86,400,000 / 2 = 604,800,000 ms. With no token, tokenOutMill
     * stays -1, so the result is true.
     */
    public static boolean isTokenExpires() {
        okhttp3.Cookie token = ZANetwork.getCookieByName(PARAM_TOKEN, ZANetwork.getDomain(SERVER_ADDRESS));
        long tokenOutMill = -1;
        if (token != null && !TextUtils.isEmpty(token.value())) {
            IAccountProvider provider = (IAccountProvider) ARouter.getInstance().build("/business/provider/AccountProvider").navigation();
            // Default used when the account provider cannot be found.
            int expiredDay = 14;
            if(provider != null){
                expiredDay = provider.getLatestTokenExpiredDay();
            }
            tokenOutMill = getTokenCreateTime(token.value()) + (expiredDay * 24L * 60 * 60 * 1000) / 2;
        }
        return System.currentTimeMillis() > tokenOutMill;
    }

    public static synchronized String getSidValue() {
        return ZANetwork.getCookieValueByName(PARAM_SID, ZANetwork.getDomain(SERVER_ADDRESS));
    }

    /**
     * 格式: member_id.time...
     */
    private static long getTokenCreateTime(String tokenValue) {
        // Example: "42.1000.x" yields 1000. Null input, a token with no dot, or a non-numeric
        // second part all give 0, which makes isTokenExpires treat the token as expired.
        if (tokenValue == null) {
            return 0;
        }
        long tokenTime = 0;
        String[] splitToken = tokenValue.split("\\.");
        if (splitToken.length > 1) {
            try {
                tokenTime = Long.parseLong(splitToken[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tokenTime;
    }

    /**
     * Parses the first dot-separated part, so "42.1000.x" gives 42; returns 0 when there is no
     * token, no dot, or the part is not a number.
     */
    public static long getTokenMemberId() {
        okhttp3.Cookie token = ZANetwork.getCookieByName(PARAM_TOKEN, ZANetwork.getDomain(SERVER_ADDRESS));
        long tokenMemberId = 0;
        if (token != null && !StringUtils.isEmpty(token.value())) {
            String[] splitToken = token.value().split("\\.");
            if (splitToken.length > 1) {
                try {
                    tokenMemberId = Long.parseLong(splitToken[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return tokenMemberId;
    }
}
