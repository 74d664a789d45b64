package com.talreren.host;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Host part: other accounts on the server replacement, set up over plain HTTP as another phone would do it
 * (SMS login, one photo, the five registration steps), so that the app under test meets people.
 */
public final class ServerAccounts {

    private final ApiServerProcess server;

    public ServerAccounts(ApiServerProcess server) {
        this.server = server;
    }

    /** Logs {@code phone} in by SMS code and returns the session token. */
    public String login(String phone) throws Exception {
        post("account/sendMessageCode.do", null, "phone", phone, "type", "0");
        return post("account/messageLogin.do", null, "phone", phone, "messageCode", server.smsCode(phone)).token;
    }

    /** A new account that has finished registration; returns its token. {@code sex}: 0 or 1. */
    public String registered(String phone, String nickName, int sex) throws Exception {
        String token = login(phone);
        String body = post("baseInfo/addPhotos.do", token, "photoUrl", "http://photos.example/" + phone + ".jpg").body;
        Matcher id = Pattern.compile("\"id\":\"(\\d+)\"").matcher(body);
        if (!id.find()) throw new IOException("no photo id in " + body);
        post("baseInfo/baseInfoFill.do", token, "fillStep", "1", "nickName", nickName);
        post("baseInfo/baseInfoFill.do", token, "fillStep", "2", "sex", String.valueOf(sex));
        post("baseInfo/baseInfoFill.do", token, "fillStep", "3", "birthday", "1995-05-20");
        post("baseInfo/baseInfoFill.do", token, "fillStep", "4", "currLocation", "10101");
        post("baseInfo/baseInfoFill.do", token, "fillStep", "5", "picId", id.group(1));
        return token;
    }

    /** The member id behind a token (the server's tokens start with it). */
    public static long memberId(String token) {
        return Long.parseLong(token.substring(0, token.indexOf('.')));
    }

    /** One answer: its body, and the token it set, if any. */
    public static final class Answer {
        public final String body;
        final String token;

        Answer(String body, String token) {
            this.body = body;
            this.token = token;
        }
    }

    /** Posts a form to the server; fails unless the answer has no error. */
    public Answer post(String path, String token, String... kv) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            if (form.length() > 0) form.append('&');
            form.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        }
        URL url = new URL("http://127.0.0.1:" + server.port() + "/" + path);
        HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (token != null) c.setRequestProperty("Cookie", "token=" + token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        String body;
        try (InputStream in = c.getInputStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (!body.contains("\"isError\":false")) throw new IOException(path + ": " + body);
        String set = c.getHeaderField("Set-Cookie");
        Matcher m = Pattern.compile("token=([^;]+)").matcher(set == null ? "" : set);
        return new Answer(body, m.find() ? m.group(1) : null);
    }
}
