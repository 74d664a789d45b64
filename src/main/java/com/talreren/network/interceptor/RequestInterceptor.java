package com.talreren.network.interceptor;

import com.talreren.network.ZANetwork;
import com.talreren.network.config.IConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the headers that IConfig.onAddHead2Request returns for the request url. A configured
 * header replaces one of the same name already on the request.
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        IConfig config = ZANetwork.getConfig();
        if (config == null) {
            return chain.proceed(request);
        }
        HashMap<String, String> headers = null;
        try {
            headers = config.onAddHead2Request(request.url());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (headers == null || headers.isEmpty()) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();
            if (name == null || name.isEmpty() || value == null) {
                continue;
            }
            try {
                builder.header(name, toHeaderValue(value));
            } catch (IllegalArgumentException e) {
                // An invalid header name is dropped rather than failing the request.
                e.printStackTrace();
            }
        }
        return chain.proceed(builder.build());
    }

    /**
     * OkHttp rejects control and non-ASCII characters in header values (device names in the UA can
     * contain them), so such characters are sent percent-encoded as UTF-8.
     */
    static String toHeaderValue(String value) {
        StringBuilder builder = null;
        int length = value.length();
        for (int i = 0; i < length; ) {
            int codePoint = value.codePointAt(i);
            int charCount = Character.charCount(codePoint);
            boolean valid = codePoint == '\t' || (codePoint > 0x1f && codePoint < 0x7f);
            if (!valid && builder == null) {
                builder = new StringBuilder(value.substring(0, i));
            }
            if (builder != null) {
                if (valid) {
                    builder.appendCodePoint(codePoint);
                } else {
                    try {
                        builder.append(URLEncoder.encode(new String(Character.toChars(codePoint)), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is always supported; drop the character otherwise.
                    }
                }
            }
            i += charCount;
        }
        return builder == null ? value : builder.toString();
    }
}
