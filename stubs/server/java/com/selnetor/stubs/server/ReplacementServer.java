/*
 * Stands in for the app's backend, which can't be had: a small HTTP server on 127.0.0.1 (the JDK's
 * com.sun.net.httpserver) answering the API the app calls, from an in-memory store seeded from
 * stubserver/seed.json. Replies are the envelope {code, msg, message, data} (code 0 on success),
 * zlib-compressed when the request carries "gzcompress: 1". The other hosts the app names answer
 * under path prefixes (see Hosts). Tests start it in-process:
 *
 *   ReplacementServer server = new ReplacementServer();
 *   int port = server.start(0);          // 0 = a free port
 *   ... server.store().lastCode("13800138000") ...
 *   server.stop();
 *
 * Alone: java ... com.selnetor.stubs.server.ReplacementServer 8080
 */
package com.selnetor.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.DeflaterOutputStream;

public class ReplacementServer {
    /** The login account the seed holds (a member of the one seeded company). */
    public static final String ACCOUNT = "13800138000";
    public static final String PASSWORD = "Abc12345";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store store;
    private final Routes routes;
    private HttpServer http;
    private ExecutorService pool;

    /** A server over a store seeded from stubserver/seed.json. */
    public ReplacementServer() {
        this(Store.seeded());
    }

    public ReplacementServer(Store store) {
        this.store = store;
        this.routes = new Routes(this);
    }

    /** Starts listening on 127.0.0.1; port 0 picks a free one. Returns the port. */
    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
    }

    /** The base URL, e.g. http://127.0.0.1:8080 (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    /** The route table (a test or another stand-in may add rows to it). */
    public Routes routes() {
        return routes;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ReplacementServer server = new ReplacementServer();
        server.start(port);
        System.out.println("replacement server on " + server.url() + "  (login " + ACCOUNT + " / " + PASSWORD + ")");
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    /** A reply sent as it is: status, content type, bytes. */
    public static final class Raw {
        final int status;
        final String contentType;
        final byte[] bytes;
        final Map<String, String> headers = new HashMap<>();

        public Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        /** Adds a reply header (Content-Range, Accept-Ranges). */
        public Raw header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public static Raw json(JsonElement e) {
            return new Raw(200, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Answers a path (or a path prefix) with a Raw reply, outside the envelope and the token check. */
    public interface RawHandler {
        Raw handle(Call call) throws Exception;
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
                if (!h.getValue().isEmpty()) headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            String host = headers.getOrDefault("host", "127.0.0.1:" + http.getAddress().getPort());
            Call call = new Call(store, ex.getRequestMethod(),
                    URLDecoder.decode(ex.getRequestURI().getRawPath().replace("+", "%2B"), "UTF-8"), headers, "http://" + host);
            call.parseQuery(ex.getRequestURI().getRawQuery());
            call.parseBody(readAll(ex.getRequestBody()));
            Raw reply;
            RawHandler raw = routes.raw(call.path);
            if (raw != null) {
                reply = raw.handle(call);
            } else {
                byte[] body = GSON.toJson(api(call)).getBytes(StandardCharsets.UTF_8);
                if ("1".equals(call.header("gzcompress"))) body = deflate(body);
                reply = new Raw(200, "application/json; charset=utf-8", body);
            }
            send(ex, reply);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, new Raw(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
        }
    }

    private static void send(HttpExchange ex, Raw r) throws IOException {
        ex.getResponseHeaders().set("Content-Type", r.contentType);
        for (Map.Entry<String, String> h : r.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        ex.sendResponseHeaders(r.status, r.bytes.length == 0 ? -1 : r.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** zlib (not gzip): the app inflates with java.util.zip.Inflater. */
    static byte[] deflate(byte[] body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(out)) {
            z.write(body);
        }
        return out.toByteArray();
    }

    // ---- API ----

    /** Runs one API call: token check, handler, envelope. */
    JsonObject api(Call call) {
        synchronized (store) {
            try {
                Handler h = routes.api(call.path);
                if (h == null) {
                    System.err.println("replacement server: no route for " + call.method + " /" + call.path);
                    throw new ApiError(Codes.NO_SUCH_API, "接口不存在: /" + call.path);
                }
                if (store.maintenance() != null) throw new ApiError(Codes.MAINTENANCE, store.maintenance());
                if (call.memberId == null) {
                    if (routes.isOpen(call.path)) {
                        try {
                            call.memberId = store.memberOf(call.token());
                        } catch (ApiError ignored) {
                            // open paths answer without a caller
                        }
                    } else {
                        call.memberId = store.memberOf(call.token());
                    }
                }
                return envelope(Codes.OK, "success", Store.visible(h.handle(call)));
            } catch (ApiError e) {
                return envelope(e.code, e.getMessage(), e.data);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return envelope(Codes.BAD_REQUEST, "请求有误: " + e, null);
            }
        }
    }

    static JsonObject envelope(long code, String message, JsonElement data) {
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("msg", message);
        env.addProperty("message", message);
        if (data != null) env.add("data", data);
        return env;
    }

    /** api_proxy: runs each {apiName, url, params} of the "apis" list as the caller and answers
     * {apiName: envelope} for all of them. */
    JsonElement proxy(Call call) throws ApiError {
        String apis = call.param("apis");
        if (apis == null) throw new ApiError(Codes.BAD_REQUEST, "缺少参数 apis");
        JsonArray list;
        try {
            list = new JsonParser().parse(apis).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError(Codes.BAD_REQUEST, "apis 不是 JSON 数组");
        }
        JsonObject data = new JsonObject();
        for (JsonElement e : list) {
            JsonObject p = e.getAsJsonObject();
            Call sub = new Call(store, "POST", Store.str(p, "url"), call.headers, call.origin);
            sub.memberId = call.memberId;
            JsonElement params = p.get("params");
            if (params != null && params.isJsonObject())
                for (Map.Entry<String, JsonElement> m : params.getAsJsonObject().entrySet())
                    sub.params.put(m.getKey(), Call.asText(m.getValue()));
            data.add(Store.str(p, "apiName"), api(sub));
        }
        return data;
    }
}
