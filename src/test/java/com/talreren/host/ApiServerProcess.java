package com.talreren.host;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Host part: the server replacement (stubs/server/ApiServer.java) in a process of its own, with the JVM's
 * http proxy pointed at it. Its log holds the SMS codes it "sends".
 */
public final class ApiServerProcess {

    private final int port;
    private final File log;
    private final Process process;

    private ApiServerProcess(int port, File log, Process process) {
        this.port = port;
        this.log = log;
        this.process = process;
    }

    /** Uses a server already listening on {@code port}, or starts one there. */
    public static ApiServerProcess onPort(int port) throws IOException, InterruptedException {
        if (listening(port)) {
            pointAt(port);
            return new ApiServerProcess(port, null, null);
        }
        return start(port);
    }

    /** Starts a fresh server, with empty state, on a free port; {@code options} are the server's own. */
    public static ApiServerProcess fresh(String... options) throws IOException, InterruptedException {
        for (int attempt = 1; ; attempt++) {
            int port;
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            try {
                return start(port, options);
            } catch (IOException e) { // another process took the port before the server bound it
                if (attempt == 3) throw e;
            }
        }
    }

    private static ApiServerProcess start(int port, String... options) throws IOException, InterruptedException {
        File log = new File("target/api-server-" + port + ".log").getAbsoluteFile();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        List<String> command = new java.util.ArrayList<>(List.of(java, "stubs/server/ApiServer.java", "--port", String.valueOf(port)));
        command.addAll(List.of(options));
        Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        ApiServerProcess server = new ApiServerProcess(port, log, p);
        // its own line, as something else may listen on the port (its IM server's free port can be the same)
        String listening = "listening on 127.0.0.1:" + port;
        for (int i = 0; i < 1200 && server.logCount(listening) == 0; i++) {
            if (!p.isAlive()) throw new IOException("the server replacement stopped; see " + log);
            Thread.sleep(100);
        }
        if (server.logCount(listening) == 0) {
            p.destroy();
            throw new IOException("the server replacement did not start; see " + log);
        }
        pointAt(port);
        return server;
    }

    private static void pointAt(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private static boolean listening(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", port), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public int port() {
        return port;
    }

    /** Whether this process started the server, so that its log (and the SMS codes in it) can be read. */
    public boolean hasLog() {
        return log != null;
    }

    /** The newest SMS code the server sent to {@code phone}, from its log; null if none. */
    public String smsCode(String phone) throws IOException {
        if (log == null) return null;
        List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
        Pattern p = Pattern.compile("SMS code for " + Pattern.quote(phone) + ": (\\d+)");
        String code = null;
        for (String l : lines) {
            Matcher m = p.matcher(l);
            if (m.find()) code = m.group(1);
        }
        return code;
    }

    /** How many lines of the server's log (one per request, with its outcome) hold {@code text}. */
    public int logCount(String text) {
        if (log == null) return 0;
        try {
            int n = 0;
            for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) if (line.contains(text)) n++;
            return n;
        } catch (IOException e) {
            return 0;
        }
    }

    public void stop() {
        if (process != null) process.destroy();
    }
}
