/*
 * Stand-in for the app's own server (plus the Weibo API and the geocoder lookups the app makes),
 * written for this project from the app's own client code. It is NOT the real server.
 *
 * StubServer.java: HTTP plumbing. Binds 127.0.0.1:80 (all the app's hosts map there through
 * stubs/hosts) and dispatches by path: /site_media/... images, /2/... Weibo API,
 * /maps/api/geocode/json the geocoder, anything else an own-server endpoint (OwnApi). Keeps the
 * request lines it received since the last reset() for the tests.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class StubServer {
    public static final String SEED = "stubs/server/seed.json";
    public static final String MEDIA_DIR = "stubs/server/site_media";
    public static final String PLATFORM = "安卓客户端";
    public static final int PORT = 80;
    /** System property slot holding the live HttpServer, so that a copy of this class loaded by
     *  another (Robolectric sandbox) class loader can take the port over. */
    private static final String SLOT = "stubserver.httpserver";

    /** The whole in-memory state. Replaced by reset(). */
    public static volatile Model model;
    /** "METHOD /path?query" of each request since the last reset(). */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer server;

    /** Idempotent. If a copy of this class from another class loader is serving, takes the port over. */
    public static synchronized void start() {
        Object live = System.getProperties().get(SLOT);
        if (server != null && live == server) return;
        if (model == null) model = load();
        if (live instanceof HttpServer) ((HttpServer) live).stop(0);
        for (int attempt = 0; ; attempt++) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
                break;
            } catch (BindException e) {
                if (attempt >= 20) throw new IllegalStateException("port " + PORT + " busy", e);
                try { Thread.sleep(100); } catch (InterruptedException ie) { throw new IllegalStateException(ie); }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.getProperties().put(SLOT, server);
    }

    /** Restores the seed state. If another class loader's copy is serving, this copy takes over. */
    public static synchronized void reset() {
        model = load();
        requests.clear();
        Object live = System.getProperties().get(SLOT);
        if (live != null && live != server) start();
    }

    private static Model load() {
        try {
            return Model.load(new File(SEED));
        } catch (Exception e) {
            throw new IllegalStateException("cannot load " + SEED, e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server on http://127.0.0.1:" + PORT + "/");
        Thread.currentThread().join();
    }

    static final class Reply {
        final int status; final String type; final byte[] body;
        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
        static Reply json(int status, JSONObject o) {
            return new Reply(status, "application/json; charset=utf-8", ascii(o.toString()).getBytes(StandardCharsets.US_ASCII));
        }
    }

    /** JSON text with every non-ASCII character as a \\uXXXX escape. */
    static String ascii(String s) {
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x80) b.append(c); else b.append(String.format("\\u%04x", (int) c));
        }
        return b.toString();
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String path = ex.getRequestURI().getPath();
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) parseMultipart(body, ct, params, files);
            else if (body.length > 0) parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1), params);
            if (path.startsWith("/site_media/")) {
                r = media(path.substring("/site_media/".length()));
            } else if (path.startsWith("/2/") || path.startsWith("/maps/")) {
                synchronized (StubServer.class) {
                    r = WeiboApi.handle(model, path, params, ex.getRequestHeaders().getFirst("Authorization"));
                }
            } else {
                synchronized (StubServer.class) {
                    r = Reply.json(200, OwnApi.handle(model, path.substring(1), params, files));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject o = new JSONObject();
            try { o.put("ok", false); o.put("errCode", "101"); o.put("error", String.valueOf(e)); } catch (Exception ignored) { }
            r = Reply.json(500, o);
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(r.body); }
    }

    private static Reply media(String name) throws IOException {
        byte[] data;
        synchronized (StubServer.class) { data = model.images.get(name); }
        File f = new File(MEDIA_DIR, name);
        if (data == null && !name.contains("..") && f.isFile()) data = Files.readAllBytes(f.toPath());
        if (data == null) return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg";
        return new Reply(200, type, data);
    }

    /** a=b&c=d, UTF-8 percent-encoding; a later key replaces an earlier one. */
    static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);
    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    /** multipart/form-data: text parts become params (UTF-8), parts with a filename become files. */
    static void parseMultipart(byte[] body, String contentType, Map<String, String> params, Map<String, byte[]> files) {
        Matcher bm = BOUNDARY.matcher(contentType);
        if (!bm.find()) return;
        String text = new String(body, StandardCharsets.ISO_8859_1); // 1 char per byte
        String delim = "--" + bm.group(1);
        int pos = text.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (text.startsWith("--", start)) break;
            int headEnd = text.indexOf("\r\n\r\n", start);
            if (headEnd < 0) break;
            int next = text.indexOf("\r\n" + delim, headEnd + 4);
            if (next < 0) break;
            String headers = text.substring(start, headEnd), disposition = "";
            for (String h : headers.split("\r\n"))
                if (h.toLowerCase().startsWith("content-disposition:")) disposition = h.substring(20);
            byte[] content = text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            Matcher nm = NAME.matcher(disposition);
            if (nm.find()) {
                if (FILENAME.matcher(disposition).find()) files.put(nm.group(1), content);
                else params.put(nm.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }
}
