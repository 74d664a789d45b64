/*
 * Builds a route URI by appending a host path to the schema prefix and turning a flat JSON object
 * of parameters into query parameters.
 */
package com.talreren.common.framework.router;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Description:   路由跳转工具类
 */
public class ZARouterUtils {

    /**
     * 传入参数转为uri参数
     */
    public static String getUriParams(String params, String uriHost, int bizType) {
        Uri.Builder builder = Uri.parse(Schema.NAME + uriHost).buildUpon();
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                Iterator<String> keys = jsonObject.keys();
                boolean isContainsSource = false;
                while (keys.hasNext()) {
                    String key = keys.next();
                    // getString turns non-string values into text, so numbers and booleans also
                    // become query values.
                    String value = jsonObject.getString(key);
                    if (value != null && key != null) {
                        builder.appendQueryParameter(key, value);
                    }
                    if (TextUtils.equals(key, "source")) {
                        isContainsSource = true;
                    }
                }

                // A source parameter from the JSON takes priority; otherwise bizType is added, so
                // bizType 101 yields source=101.
                if (!isContainsSource) {
                    builder.appendQueryParameter("source", bizType + "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }
}
