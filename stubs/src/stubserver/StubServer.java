/*
 * Stand-in for the maker's web service, which can't be had here: accounts, sync, plans and
 * billing records, and the team data the app reads, under the default host names
 * (Sync.getDefaultHost) and the client host that /api/client hands out. The same server answers
 * the other outside web services the app calls (routed distance, geocoding and time zones, the
 * holiday API, the store page) under their host names. Every answer is computed from what the
 * server was sent; state lives in memory, and in a folder when one is given.
 *
 * HTTPS on 127.0.0.1: a small HTTP/1.1 loop over the JDK's SSLServerSocket, which also takes
 * request targets that java.net.URI refuses (the "|" lists of the maps services). The key store is
 * made at build time (pom.xml, target/stubserver/server.p12); clients reach the host names through
 * -Djdk.net.hosts.file=target/stubserver/hosts and trust the certificate through
 * -Djavax.net.ssl.trustStore=target/stubserver/truststore.p12.
 *
 * Start: StubServer.start(443) in-process, or java stubserver.StubServer [port] [folder].
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    /** Key store the build makes; -Dstubserver.keystore names another one. */
    static final String KEYSTORE = System.getProperty("stubserver.keystore", "target/stubserver/server.p12");
    static final char[] STOREPASS = System.getProperty("stubserver.storepass", "stubserver").toCharArray();

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static StubServer running;

    final State state;
    private final ServerSocket server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private final List<Route> routes = new ArrayList<>();

    /** Starts the server on 127.0.0.1:port with state in memory. */
    public static synchronized StubServer start(int port) throws Exception {
        return start(port, null);
    }

    /** Starts the server on 127.0.0.1:port; a non-null folder keeps the state between starts. */
    public static synchronized StubServer start(int port, File folder) throws Exception {
        stop();
        running = new StubServer(port, folder);
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.close();
            running = null;
        }
    }

    /** The running server, for a test that reads what it kept (mails, bills). */
    public static synchronized StubServer get() {
        return running;
    }

    /** What the running server kept (accounts, mails and text messages sent, bills), as JSON, for a test to read. */
    public static synchronized String kept() {
        return running == null ? null : GSON.toJson(running.state);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        File folder = args.length > 1 ? new File(args[1]) : null;
        start(port, folder);
        System.out.println("stubserver listening on https://127.0.0.1:" + port + (folder != null ? ", state in " + folder : ""));
    }

    private StubServer(int port, File folder) throws Exception {
        state = State.load(folder);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            ks.load(in, STOREPASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STOREPASS);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        AccountApi.register(this);
        SyncApi.register(this);
        TeamApi.register(this);
        OutsideApi.register(this);
        DispatchEndpoints.register(this);
        server = ssl.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName(System.getProperty("stubserver.ip", "127.0.0.1")));
        Thread acceptor = new Thread(this::accept, "stubserver:" + port);
        acceptor.start();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                // taken together with close(), so that no connection outlives a stopped server
                synchronized (open) {
                    if (server.isClosed()) {
                        s.close();
                    } else {
                        open.add(s);
                        pool.execute(() -> serve(s));
                    }
                }
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void close() {
        synchronized (open) {
            try {
                server.close();
            } catch (IOException ignore) {
                // already closed
            }
            for (Socket s : open) {
                try {
                    s.close();
                } catch (IOException ignore) {
                    // already closed
                }
            }
            pool.shutdownNow();
        }
    }

    /** Serves the requests of one connection, kept alive until the client closes it. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(120000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            while (true) {
                String line = readLine(in);
                if (line == null) return;
                if (line.isEmpty()) continue;
                Call call = new Call(line, in);
                write(out, call, handle(call));
                if ("close".equalsIgnoreCase(call.header("Connection"))) return;
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            open.remove(socket);
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') b.write(c);
        }
        return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
    }

    // ---- routing ----

    interface Handler {
        Reply handle(Call call, Matcher m) throws Exception;
    }

    private static final class Route {
        final String host, method;
        final Pattern path;
        final Handler handler;

        Route(String host, String method, String path, Handler handler) {
            this.host = host;
            this.method = method;
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    /** A path of the maker's service (below /web), on any host but the outside services'. */
    void on(String method, String path, Handler handler) {
        routes.add(new Route(null, method, "/web" + path, handler));
    }

    /** A path of an outside service, on its own host name. */
    void onHost(String host, String method, String path, Handler handler) {
        routes.add(new Route(host, method, path, handler));
    }

    private boolean outsideHost(String host) {
        for (Route r : routes) {
            if (host.equals(r.host)) return true;
        }
        return false;
    }

    private Reply handle(Call call) {
        try {
            boolean outside = outsideHost(call.host);
            boolean pathFound = false;
            for (Route r : routes) {
                if (outside ? !call.host.equals(r.host) : r.host != null) continue;
                Matcher m = r.path.matcher(call.path);
                if (!m.matches()) continue;
                pathFound = true;
                if (r.method != null && !r.method.equals(call.method)) continue;
                synchronized (state) {
                    Reply reply = r.handler.handle(call, m);
                    state.save();
                    return reply;
                }
            }
            return pathFound ? Reply.status(405, "Method not allowed") : Reply.status(404, "Not found: " + call.path);
        } catch (Exception e) {
            return Reply.status(500, String.valueOf(e));
        }
    }

    private static void write(OutputStream out, Call call, Reply reply) throws IOException {
        byte[] body = reply.body;
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(reply.status).append(reply.status < 400 ? " OK" : " Error").append("\r\n");
        String accept = call.header("Accept-Encoding");
        if (accept != null && accept.contains("gzip") && body.length > 0) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
                gz.write(body);
            }
            body = bos.toByteArray();
            head.append("Content-Encoding: gzip\r\n");
        }
        head.append("Content-Type: ").append(reply.contentType).append("\r\n");
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
        }
        head.append("Content-Length: ").append(body.length).append("\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    // ---- request ----

    /** One request: method, host, path, query, headers and the body, unzipped. */
    static final class Call {
        final String method, host, path;
        final Map<String, String> query = new LinkedHashMap<>();
        /** Headers by lower-case name. */
        final Map<String, String> headers = new LinkedHashMap<>();
        final byte[] body;

        /** Reads the headers and body that follow the request line. */
        Call(String requestLine, InputStream in) throws IOException {
            String[] p = requestLine.split(" ");
            method = p[0];
            String target = requestLine.substring(method.length() + 1, requestLine.lastIndexOf(' '));
            int q = target.indexOf('?');
            path = q < 0 ? target : target.substring(0, q);
            parseForm(q < 0 ? null : target.substring(q + 1), query);
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int i = h.indexOf(':');
                if (i > 0) headers.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
            }
            String hostHeader = header("Host");
            host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "").toLowerCase();
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            if ("chunked".equalsIgnoreCase(header("Transfer-Encoding"))) {
                for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0;
                     size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                    raw.write(in.readNBytes(size));
                    readLine(in);
                }
                for (String t = readLine(in); t != null && !t.isEmpty(); t = readLine(in)) {
                    // trailers
                }
            } else if (header("Content-Length") != null) {
                raw.write(in.readNBytes(Integer.parseInt(header("Content-Length"))));
            }
            byte[] b = raw.toByteArray();
            body = "gzip".equalsIgnoreCase(header("Content-Encoding")) && b.length > 0
                    ? new GZIPInputStream(new java.io.ByteArrayInputStream(b)).readAllBytes() : b;
        }

        String header(String name) {
            return headers.get(name.toLowerCase());
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object; an empty body gives an empty object. */
        JsonObject json() {
            String s = text().trim();
            if (s.isEmpty()) return new JsonObject();
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** A url-encoded form body merged with the query. */
        Map<String, String> form() {
            Map<String, String> m = new LinkedHashMap<>(query);
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(text(), m);
            }
            return m;
        }

        /** The parts of a multipart/form-data body, by name. */
        Map<String, Part> parts() {
            Map<String, Part> parts = new LinkedHashMap<>();
            String type = header("Content-Type");
            int b = type == null ? -1 : type.indexOf("boundary=");
            if (b < 0) return parts;
            byte[] delim = ("--" + type.substring(b + 9)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delim, headEnd);
                if (headEnd < 0 || next < 0) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                Part p = new Part();
                Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                p.name = n.find() ? n.group(1) : "";
                p.fileName = f.find() ? f.group(1) : null;
                int dataEnd = next - 2; // the CRLF before the delimiter
                p.data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
                parts.put(p.name, p);
                pos = next;
            }
            return parts;
        }

        /** The Authorization header's "email password", or null. */
        String[] auth() {
            String a = header("Authorization");
            if (a == null) return null;
            int i = a.lastIndexOf(' ');
            return i < 0 ? null : new String[]{a.substring(0, i).trim(), a.substring(i + 1).trim()};
        }
    }

    static final class Part {
        String name, fileName;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s; // a raw value the app sent without encoding
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        if (from < 0) return -1;
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- reply ----

    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(Object o) {
            String s = o instanceof JsonElement ? GSON.toJson((JsonElement) o) : GSON.toJson(o);
            return new Reply(200, "application/json;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(String contentType, String s) {
            return new Reply(200, contentType, s.getBytes(StandardCharsets.UTF_8));
        }

        static Reply bytes(String contentType, byte[] b) {
            return new Reply(200, contentType, b);
        }

        /** Sends the browser on to the address, with a link to it for a page that shows the answer. */
        static Reply redirect(String to) {
            Reply r = new Reply(302, "text/html;charset=UTF-8", ("<a href=\"" + to + "\">Continue</a>").getBytes(StandardCharsets.UTF_8));
            r.headers.put("Location", to);
            return r;
        }

        static Reply status(int status, String message) {
            return new Reply(status, "text/plain;charset=UTF-8", message.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The app's common answer (HttpUtils.SimpleEntry): code, message, errorMessage, and more. */
    static JsonObject entry(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("date", System.currentTimeMillis());
        return o;
    }

    static JsonObject error(String errorMessage) {
        JsonObject o = entry(0, errorMessage);
        o.addProperty("errorMessage", errorMessage);
        return o;
    }
}
