// Stand-in for the app's IM server (the address im/getAvailableServer.do hands out; the real one can't be reached).
// It speaks the client's TCP protocol (com/talreren/im/**): frames of version(2) type(2) length(4) content 0, the
// length counting the trailing 0; JSON packets {"head":{id,needAck,millTimestamp},"body":...}; type 5 (chat) content
// AES/ECB/PKCS5 with the connect info's secret key. Types: 1 login, 3 heartbeat, 5 chat, 6 ack, 8 notification,
// 10 instruction. It logs accounts in by the token the API server replacement issued (asked over loopback HTTP) and
// the login sign, relays each chat message to its receiver with a per-conversation server sid, keeps what a receiver
// has not acked (offline or not) and delivers it on its next login, answers acks, heartbeats, sid/fill/read-receipt/update
// instructions, and tells the API server replacement of each message (for the message list). The API server
// replacement hands it notifications for members and greetings (loopback frames carrying the key).
// JDK only. ApiServer.java starts it: java stubs/server/ImServer.java --port N --api-port N --key KEY
package stubserver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class ImServer {
    static final short LOGIN = 1, HEARTBEAT = 3, CHAT = 5, ACK = 6, NOTIFICATION = 8, INSTRUCTION = 10;
    static final short GREETING = 99; // loopback only: a greeting the API server replacement took (/message/greet)
    // Result codes of the client (im/api/constant/ResultCode)
    static final int OK = 1, PARAMS_ERROR = -1, REPEAT_LOGIN = -2, SEND_FAIL = -3, UN_LOGIN = -4;
    // Notification codes the client handles (P2PSessionManager): 11 read receipt
    static final int NOTICE_READ = 11;
    // Instruction and notification code of a changed message (InstructionEntity.TYPE_UPDATE_MESSAGE; P2PSessionManager)
    static final int UPDATE_MESSAGE = 101;
    static final String LOGIN_KEY = "LOGIN_KEY_PLACEHOLDER"; // ZAIMConfig: sign = MD5(uid + key)
    static final int MAX_FRAME = 64 * 1024; // the client's reader takes at most 64 KiB a frame

    final int apiPort;
    final String key;
    final Map<Long, Conn> online = new HashMap<>();
    final Map<String, Conv> convs = new HashMap<>();
    /** Packets a member has not acked yet, by packet id, in the order sent: delivered again on each login. */
    final Map<Long, LinkedHashMap<String, Out>> unacked = new HashMap<>();

    record Out(short type, String json) {
    }

    /** One conversation of two members: messages by sid (from 1), and how far each has read. */
    static final class Conv {
        final List<Map<String, Object>> messages = new ArrayList<>();
        final Map<Long, Long> readSid = new HashMap<>();
    }

    ImServer(int apiPort, String key) {
        this.apiPort = apiPort;
        this.key = key;
    }

    // ---------------------------------------------------------------- connections

    final class Conn {
        final Socket socket;
        final DataOutputStream out;
        long uid;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        synchronized void send(short type, String json) {
            try {
                byte[] content = json.getBytes(StandardCharsets.UTF_8);
                if (type == CHAT) content = aes(Cipher.ENCRYPT_MODE, content);
                out.writeShort(2);
                out.writeShort(type);
                out.writeInt(content.length + 1);
                out.write(content);
                out.writeByte(0);
                out.flush();
            } catch (Exception e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        void run() {
            try (socket) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    in.readShort(); // protocol version
                    short type = in.readShort();
                    int length = in.readInt();
                    if (length < 0 || length > MAX_FRAME) throw new IOException("bad frame length " + length);
                    byte[] content = new byte[length];
                    in.readFully(content);
                    if (length <= 1) continue;
                    content = Arrays.copyOf(content, length - 1);
                    if (type == CHAT) content = aes(Cipher.DECRYPT_MODE, content);
                    handle(this, type, new String(content, StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                // connection gone
            } finally {
                synchronized (ImServer.this) {
                    if (uid != 0 && online.get(uid) == this) {
                        online.remove(uid);
                        System.out.println("IM " + uid + " offline");
                    }
                }
            }
        }
    }

    byte[] aes(int mode, byte[] data) throws Exception {
        if (key == null || key.isEmpty()) return data;
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        int size = k.length <= 16 ? 16 : k.length <= 24 ? 24 : 32;
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(k, size), "AES"));
        return cipher.doFinal(data);
    }

    // ---------------------------------------------------------------- packets

    @SuppressWarnings("unchecked")
    synchronized void handle(Conn c, short type, String text) {
        Map<String, Object> packet = (Map<String, Object>) new Json(text).value();
        Map<String, Object> head = (Map<String, Object>) packet.get("head");
        Object bodyObj = packet.get("body");
        Map<String, Object> body = bodyObj instanceof Map ? (Map<String, Object>) bodyObj : Map.of();
        String id = head == null ? null : (String) head.get("id");
        if (id == null) return;
        switch (type) {
            case LOGIN -> login(c, id, body);
            case HEARTBEAT -> c.send(ACK, Json.write(map("head", head(id, false))));
            case ACK -> {
                LinkedHashMap<String, Out> mine = unacked.get(c.uid);
                if (mine != null) mine.remove(id);
            }
            case NOTIFICATION -> notice(body);
            case CHAT, INSTRUCTION -> {
                if (c.uid == 0 || online.get(c.uid) != c) {
                    reply(c, id, UN_LOGIN, "not logged in");
                } else if (type == CHAT) {
                    chat(c, id, body);
                } else {
                    instruction(c, id, body);
                }
            }
            case GREETING -> { // from the API server replacement, which knows the key
                if (key.equals(body.get("key"))) {
                    long from = num(body.get("from")), to = num(body.get("to"));
                    System.out.println("IM greeting " + from + " -> " + to + " sid " + take(from, to, id, body, System.currentTimeMillis()));
                }
            }
            default -> reply(c, id, PARAMS_ERROR, "unknown packet type " + type);
        }
    }

    void login(Conn c, String id, Map<String, Object> body) {
        long uid = num(body.get("uid"));
        String token = (String) body.get("token");
        String sign = (String) body.get("sign");
        if (uid <= 0 || token == null || !md5(uid + LOGIN_KEY).equals(sign) || tokenOwner(token) != uid) {
            System.out.println("IM login refused for " + uid);
            reply(c, id, PARAMS_ERROR, "login refused");
            return;
        }
        Conn old = online.put(uid, c);
        c.uid = uid;
        if (old != null && old != c) {
            old.send(NOTIFICATION, Json.write(map("head", head(newId(), false),
                    "body", map("code", REPEAT_LOGIN, "content", "This account logged in on another device"))));
            old.close();
        }
        System.out.println("IM " + uid + " logged in");
        reply(c, id, OK, "login ok");
        LinkedHashMap<String, Out> pending = unacked.get(uid);
        if (pending != null) for (Out o : new ArrayList<>(pending.values())) c.send(o.type(), o.json());
    }

    void chat(Conn c, String id, Map<String, Object> body) {
        long to = num(body.get("receiverId"));
        if (to <= 0 || to == c.uid || body.get("content") == null) {
            reply(c, id, SEND_FAIL, "invalid message");
            return;
        }
        Conv conv = conv(c.uid, to);
        for (Map<String, Object> m : conv.messages) {
            if (id.equals(m.get("id"))) { // a resend of a message already taken
                reply(c, id, OK, String.valueOf(m.get("sid")), (Long) m.get("millTimestamp"));
                return;
            }
        }
        long now = System.currentTimeMillis();
        long sid = take(c.uid, to, id, body, now);
        reply(c, id, OK, String.valueOf(sid), now);
        tellApi(c.uid, to, sid, num(body.get("mailType")), (String) body.get("content"), now);
        System.out.println("IM chat " + c.uid + " -> " + to + " sid " + sid);
    }

    /** Adds the message to the conversation with the next server sid, relays it to the receiver; returns the sid. */
    long take(long from, long to, String id, Map<String, Object> body, long now) {
        Conv conv = conv(from, to);
        long sid = conv.messages.size() + 1;
        Map<String, Object> m = map("id", id, "millTimestamp", now, "sid", sid, "sidAck", true, "uid", from,
                "usid", body.get("usid"), "receiverId", to, "group", body.get("group"), "mailType", num(body.get("mailType")),
                "content", body.get("content"), "platform", num(body.get("platform")), "sendType", num(body.get("sendType")),
                "extra", body.get("extra"), "unread", 1, "visible", 1, "status", 0);
        conv.messages.add(m);
        Map<String, Object> relay = new LinkedHashMap<>(m);
        relay.remove("id");
        relay.remove("millTimestamp");
        deliver(to, CHAT, id, Json.write(map("head", head(id, true, now), "body", relay)));
        return sid;
    }

    /** Sends now if the member is online, and keeps the packet until the member acks it. */
    void deliver(long to, short type, String id, String json) {
        unacked.computeIfAbsent(to, k -> new LinkedHashMap<>()).put(id, new Out(type, json));
        Conn target = online.get(to);
        if (target != null) target.send(type, json);
    }

    @SuppressWarnings("unchecked")
    void instruction(Conn c, String id, Map<String, Object> body) {
        int type = (int) num(body.get("type"));
        Object parsed = body.get("content") == null ? null : new Json((String) body.get("content")).value();
        Map<String, Object> content = parsed instanceof Map ? (Map<String, Object>) parsed : Map.of();
        if (type == UPDATE_MESSAGE) {
            updateMessage(c, id, content);
            return;
        }
        long other = num(content.get("objectId"));
        if (other <= 0) {
            reply(c, id, PARAMS_ERROR, "objectId missing");
            return;
        }
        Conv conv = conv(c.uid, other);
        switch (type) {
            case 1 -> // last sid of the conversation, and how far the other side has read
                    reply(c, id, OK, Json.write(map("lastSid", (long) conv.messages.size(),
                            "lastReadSid", conv.readSid.getOrDefault(other, 0L))));
            case 2 -> { // the messages with these sids
                List<Object> list = new ArrayList<>();
                String sids = content.get("sid") == null ? "" : content.get("sid").toString();
                for (String s : sids.split(",")) {
                    if (!s.isBlank() && s.trim().matches("\\d+")) {
                        long sid = Long.parseLong(s.trim());
                        if (sid >= 1 && sid <= conv.messages.size()) list.add(conv.messages.get((int) sid - 1));
                    }
                }
                reply(c, id, OK, Json.write(map("list", list)));
            }
            case 3 -> { // read receipt: the caller has read up to sid; the other side is told
                long sid = num(content.get("sid"));
                if (sid > conv.readSid.getOrDefault(c.uid, 0L)) conv.readSid.put(c.uid, sid);
                reply(c, id, OK, "");
                String noticeId = newId();
                deliver(other, NOTIFICATION, noticeId, Json.write(map("head", head(noticeId, true), "body",
                        map("code", NOTICE_READ, "content", Json.write(map("objectId", c.uid, "sid", sid,
                                "messageId", content.get("messageId")))))));
                tellApiRead(c.uid, other, sid);
            }
            default -> reply(c, id, PARAMS_ERROR, "unknown instruction " + type);
        }
    }

    /** A member changed a message of a conversation (a Q&A answer): its content is stored and the other side is told. */
    void updateMessage(Conn c, String id, Map<String, Object> message) {
        long other = num(message.get("uid")) == c.uid ? num(message.get("receiverId")) : num(message.get("uid"));
        Map<String, Object> stored = null;
        if (other > 0 && other != c.uid) {
            for (Map<String, Object> m : conv(c.uid, other).messages) if (m.get("id").equals(message.get("id"))) stored = m;
        }
        if (stored == null || message.get("content") == null) {
            reply(c, id, PARAMS_ERROR, "no such message");
            return;
        }
        stored.put("content", message.get("content"));
        reply(c, id, OK, Json.write(stored));
        String noticeId = newId();
        deliver(other, NOTIFICATION, noticeId, Json.write(map("head", head(noticeId, true), "body",
                map("code", UPDATE_MESSAGE, "content", Json.write(stored)))));
        System.out.println("IM update " + c.uid + " -> " + other + " sid " + stored.get("sid"));
    }

    /** A notification the API server replacement (which knows the key) hands on to a member: code and content. */
    void notice(Map<String, Object> body) {
        if (!key.equals(body.get("key"))) return;
        String noticeId = newId();
        deliver(num(body.get("to")), NOTIFICATION, noticeId, Json.write(map("head", head(noticeId, true), "body",
                map("code", num(body.get("code")), "content", body.get("content")))));
    }

    void reply(Conn c, String id, int code, String content) {
        reply(c, id, code, content, System.currentTimeMillis());
    }

    void reply(Conn c, String id, int code, String content, long at) {
        c.send(ACK, Json.write(map("head", head(id, false, at), "body", map("code", code, "content", content))));
    }

    Conv conv(long a, long b) {
        return convs.computeIfAbsent(Math.min(a, b) + "-" + Math.max(a, b), k -> new Conv());
    }

    static Map<String, Object> head(String id, boolean needAck) {
        return head(id, needAck, System.currentTimeMillis());
    }

    static Map<String, Object> head(String id, boolean needAck, long at) {
        return map("id", id, "needAck", needAck, "millTimestamp", at);
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static long num(Object o) {
        if (o instanceof Number n) return n.longValue();
        try {
            return o == null ? 0 : Long.parseLong(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---------------------------------------------------------------- the API server replacement

    /** The member a token belongs to, as the API server replacement answers it; 0 if refused. */
    long tokenOwner(String token) {
        String answer = post("im/checkLogin.do", token);
        Matcher m = Pattern.compile("\"memberId\":(\\d+)").matcher(answer == null ? "" : answer);
        return answer != null && answer.contains("\"isError\":false") && m.find() ? Long.parseLong(m.group(1)) : 0;
    }

    void tellApi(long from, long to, long sid, long mailType, String content, long at) {
        post("im/chatNotify.do", null, "from", from, "to", to, "sid", sid, "mailType", mailType,
                "content", content, "at", at);
    }

    void tellApiRead(long reader, long other, long sid) {
        post("im/readNotify.do", null, "reader", reader, "other", other, "sid", sid);
    }

    String post(String path, String token, Object... kv) {
        try {
            StringBuilder form = new StringBuilder("key=" + URLEncoder.encode(key, StandardCharsets.UTF_8));
            for (int i = 0; i < kv.length; i += 2) {
                form.append('&').append(kv[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(kv[i + 1]), StandardCharsets.UTF_8));
            }
            HttpURLConnection h = (HttpURLConnection) new URL("http://127.0.0.1:" + apiPort + "/" + path)
                    .openConnection(Proxy.NO_PROXY);
            h.setRequestMethod("POST");
            h.setDoOutput(true);
            if (token != null) h.setRequestProperty("Cookie", "token=" + token);
            try (OutputStream o = h.getOutputStream()) {
                o.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (var in = h.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            System.out.println("IM: " + path + " failed: " + e);
            return null;
        }
    }

    // ---------------------------------------------------------------- JSON

    static final class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            char ch = skip();
            if (ch == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                while (skip() != '}') {
                    String k = (String) value();
                    skip();
                    i++; // ':'
                    m.put(k, value());
                    if (skip() == ',') i++;
                }
                i++;
                return m;
            }
            if (ch == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                while (skip() != ']') {
                    l.add(value());
                    if (skip() == ',') i++;
                }
                i++;
                return l;
            }
            if (ch == '"') {
                StringBuilder sb = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char c = s.charAt(i);
                    if (c == '\\') {
                        c = s.charAt(++i);
                        switch (c) {
                            case 'u' -> {
                                c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                                i += 4;
                            }
                            case 'n' -> c = '\n';
                            case 't' -> c = '\t';
                            case 'r' -> c = '\r';
                            case 'b' -> c = '\b';
                            case 'f' -> c = '\f';
                            default -> {
                            }
                        }
                    }
                    sb.append(c);
                }
                i++;
                return sb.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) i++;
            String word = s.substring(start, i);
            return switch (word) {
                case "null" -> null;
                case "true" -> true;
                case "false" -> false;
                default -> word.matches("-?\\d+") ? (Object) Long.parseLong(word) : (Object) Double.parseDouble(word);
            };
        }

        char skip() {
            while (Character.isWhitespace(s.charAt(i))) i++;
            return s.charAt(i);
        }

        static String write(Object o) {
            StringBuilder sb = new StringBuilder();
            write(sb, o);
            return sb.toString();
        }

        @SuppressWarnings("unchecked")
        static void write(StringBuilder sb, Object o) {
            if (o == null || o instanceof Number || o instanceof Boolean) {
                sb.append(o);
            } else if (o instanceof Map<?, ?> m) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<String, Object> e : ((Map<String, Object>) m).entrySet()) {
                    if (e.getValue() == null) continue;
                    if (!first) sb.append(',');
                    first = false;
                    write(sb, e.getKey());
                    sb.append(':');
                    write(sb, e.getValue());
                }
                sb.append('}');
            } else if (o instanceof List<?> l) {
                sb.append('[');
                for (int k = 0; k < l.size(); k++) {
                    if (k > 0) sb.append(',');
                    write(sb, l.get(k));
                }
                sb.append(']');
            } else {
                sb.append('"');
                for (char ch : o.toString().toCharArray()) {
                    switch (ch) {
                        case '"' -> sb.append("\\\"");
                        case '\\' -> sb.append("\\\\");
                        case '\n' -> sb.append("\\n");
                        default -> {
                            if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
                            else sb.append(ch);
                        }
                    }
                }
                sb.append('"');
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = 0, apiPort = 8099;
        String key = "";
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port") && i + 1 < args.length) port = Integer.parseInt(args[++i]);
            else if (args[i].equals("--api-port") && i + 1 < args.length) apiPort = Integer.parseInt(args[++i]);
            else if (args[i].equals("--key") && i + 1 < args.length) key = args[++i];
            else throw new IllegalArgumentException("usage: java ImServer.java --port N --api-port N --key KEY");
        }
        // Ends with the API server replacement that started it.
        ProcessHandle.current().parent().ifPresent(p -> p.onExit().thenRun(() -> System.exit(0)));
        ImServer im = new ImServer(apiPort, key);
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("stub IM server listening on " + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort());
        while (true) {
            Socket s = server.accept();
            Conn c = im.new Conn(s);
            new Thread(c::run, "im-" + s.getPort()).start();
        }
    }
}
