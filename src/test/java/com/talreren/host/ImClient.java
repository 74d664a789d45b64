package com.talreren.host;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.math.BigInteger;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Host part: another phone on the IM server replacement, speaking the app's IM protocol over a raw socket (frames of
 * version, type, length, JSON, 0; chat frames AES with the key from im/getAvailableServer.do). Every packet it gets
 * that asks for an ack is acked; chat packets are kept for {@link #nextChat}, notifications for {@link #nextNotice}.
 */
public final class ImClient implements AutoCloseable {

    private final Socket socket;
    private final DataOutputStream out;
    private final String key;
    private final BlockingQueue<String> acks = new LinkedBlockingQueue<>(), chats = new LinkedBlockingQueue<>(),
            notices = new LinkedBlockingQueue<>();

    /** Asks the API server for the IM address as {@code token}'s phone would, connects and logs in. */
    public ImClient(ServerAccounts accounts, String token) throws Exception {
        String info = accounts.post("im/getAvailableServer.do", token).body;
        key = field(info, "secritKey");
        socket = new Socket(field(info, "ipList"), Integer.parseInt(field(info, "port")));
        out = new DataOutputStream(socket.getOutputStream());
        Thread reader = new Thread(this::read, "im-client");
        reader.setDaemon(true);
        reader.start();
        long uid = ServerAccounts.memberId(token);
        String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest((uid + "LOGIN_KEY_PLACEHOLDER").getBytes(StandardCharsets.UTF_8))));
        String answer = request(1, "{\"uid\":" + uid + ",\"token\":\"" + token + "\",\"sign\":\"" + sign + "\"}");
        if (!answer.contains("\"code\":1")) throw new IllegalStateException("IM login refused: " + answer);
    }

    /** Sends a chat message (mailType 1 text, 3 image) and returns the server's answer (its sid as content). */
    public String sendChat(long to, int mailType, String content) throws Exception {
        String body = "{\"receiverId\":" + to + ",\"mailType\":" + mailType + ",\"content\":\""
                + content.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"platform\":17}";
        return request(5, body);
    }

    /** The next chat packet received (JSON), or null after {@code timeoutMs}. */
    public String nextChat(long timeoutMs) throws InterruptedException {
        return chats.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    /** The next notification packet received (JSON), or null after {@code timeoutMs}. */
    public String nextNotice(long timeoutMs) throws InterruptedException {
        return notices.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    private String request(int type, String body) throws Exception {
        String id = UUID.randomUUID().toString();
        write(type, "{\"head\":{\"id\":\"" + id + "\",\"needAck\":true,\"millTimestamp\":" + System.currentTimeMillis()
                + "},\"body\":" + body + "}");
        for (String a; (a = acks.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (a.contains("\"id\":\"" + id + "\"")) return a;
        }
        throw new IllegalStateException("no answer to packet type " + type);
    }

    private synchronized void write(int type, String json) throws Exception {
        byte[] content = json.getBytes(StandardCharsets.UTF_8);
        if (type == 5) content = aes(Cipher.ENCRYPT_MODE, content);
        out.writeShort(2);
        out.writeShort(type);
        out.writeInt(content.length + 1);
        out.write(content);
        out.writeByte(0);
        out.flush();
    }

    private void read() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                in.readShort();
                short type = in.readShort();
                byte[] content = new byte[in.readInt()];
                in.readFully(content);
                content = Arrays.copyOf(content, content.length - 1);
                if (type == 5) content = aes(Cipher.DECRYPT_MODE, content);
                String json = new String(content, StandardCharsets.UTF_8);
                if (json.contains("\"needAck\":true")) {
                    write(6, "{\"head\":{\"id\":\"" + field(json, "id") + "\",\"needAck\":false}}");
                }
                (type == 5 ? chats : type == 8 ? notices : acks).add(json);
            }
        } catch (Exception e) {
            // closed
        }
    }

    private byte[] aes(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
        return cipher.doFinal(data);
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\":\\[?\"?([^\",}\\]]+)").matcher(json);
        if (!m.find()) throw new IllegalStateException("no " + name + " in " + json);
        return m.group(1);
    }

    @Override
    public void close() throws Exception {
        socket.close();
    }
}
