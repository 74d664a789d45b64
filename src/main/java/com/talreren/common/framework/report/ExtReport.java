/*
 * Sends a custom tracking hit as a URL whose query carries a fixed resourceKey, a URL-encoded
 * ext18 value and an optional ext13 value. Any failure, including a null ext18 reaching the
 * encoder, is logged and swallowed.
 */
package com.talreren.common.framework.report;

import com.talreren.base.util.StringUtils;
import com.talreren.log.LogUtils;
import com.talreren.network.ZANetwork;

import java.net.URLEncoder;

/**
 * 埋点自定义字段上报
 */
public class ExtReport {

    private static final String REPORT_URL = "https://cdnlog.app.example/log/?";
    private static final String AND = "&";

    public static void report(String ext18Content, String ext13Content) {
        try {
            StringBuilder sb = new StringBuilder(REPORT_URL);
            sb.append("resourceKey=").append("Hit");
            sb.append(AND).append("ext18=").append(URLEncoder.encode(ext18Content, "UTF-8"));
            if (!StringUtils.isEmpty(ext13Content)) {
                sb.append(AND).append("ext13=").append(URLEncoder.encode(ext13Content, "UTF-8"));
            }
            // The full URL serves both as the service base and as the request argument, and no
            // callback is given for the result.
            ZANetwork.with(null).api(ZANetwork.getOtherDomainService(ReportService.class, sb.toString()).report(sb.toString())).callback(null);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }
}
