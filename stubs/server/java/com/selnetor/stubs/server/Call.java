/*
 * Stands in for the app's backend: one request as the handlers see it. Parameters come from the query,
 * a form body, the fields of a multipart body or the members of a JSON body (text/plain holding JSON
 * too); uploaded parts are kept as files. The caller is the member whose token came with it.
 */
package com.selnetor.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Call {
    /** Path without its leading slash, e.g. "auth_center/v3/login". */
    public final String path;
    public final String method;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final List<Part> files = new ArrayList<>();
    final Map<String, String> headers;
    final Store store;
    /** The request body as it came (an octet-stream upload's bytes). */
    public byte[] body;
    /** The JSON body, or null. */
    public JsonElement json;
    /** The base URL the request came in on, e.g. http://127.0.0.1:8080. */
    final String origin;
    String memberId;

    /** An uploaded part. */
    public static final class Part {
        public final String name, fileName, contentType;
        public final byte[] bytes;

        Part(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    Call(Store store, String method, String path, Map<String, String> headers, String origin) {
        this.store = store;
        this.method = method;
        this.path = normalize(path);
        this.headers = headers;
        this.origin = origin;
    }

    static String normalize(String path) {
        String p = path.replaceAll("/+", "/");
        return p.startsWith("/") ? p.substring(1) : p;
    }

    /** A parameter, or null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** A parameter, or the default when absent or empty. */
    public String param(String name, String dflt) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? dflt : v;
    }

    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    /** The caller's member id (the call passed the token check), or null on an open path. */
    public String memberId() {
        return memberId;
    }

    /** The caller's member row, or null. */
    public JsonObject member() {
        return store.row("member", memberId);
    }

    /** The caller's company id, or null. */
    public String companyId() {
        return Store.str(member(), "company_id");
    }

    /** The token as the app sends it: the Authorization header (raw or "Bearer x"), else a token parameter. */
    String token() {
        String t = header("Authorization");
        if (t == null) t = header("token");
        if (t == null) t = params.get("Authorization");
        if (t == null) t = params.get("token");
        if (t != null && t.regionMatches(true, 0, "Bearer ", 0, 7)) t = t.substring(7);
        return t == null || t.trim().isEmpty() ? null : t.trim();
    }

    // ---- parsing ----

    void parseQuery(String rawQuery) {
        parseForm(rawQuery);
    }

    void parseBody(byte[] body) {
        this.body = body;
        if (body.length == 0) return;
        String type = header("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("multipart/")) {
            parseMultipart(body, boundary(header("Content-Type")));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        } else {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{") || text.startsWith("[")) {
                json = new JsonParser().parse(text);
                if (json.isJsonObject())
                    for (Map.Entry<String, JsonElement> m : json.getAsJsonObject().entrySet())
                        params.put(m.getKey(), asText(m.getValue()));
            } else if (text.contains("=")) {
                parseForm(text);
            }
        }
    }

    static String asText(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            // repeated keys ("ids[]=1&ids[]=2") are joined with commas, as the csv parameters are
            params.merge(k, v, (a, b) -> a + "," + b);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String boundary(String contentType) {
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase().startsWith("boundary=")) {
                String b = piece.substring(9);
                return b.startsWith("\"") ? b.substring(1, b.length() - 1) : b;
            }
        }
        return null;
    }

    private void parseMultipart(byte[] body, String boundary) {
        if (boundary == null) return;
        // ISO-8859-1 keeps one char per byte, so indexes into the text are indexes into the bytes
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start)) break;
            int headersStart = text.indexOf("\r\n", start) + 2;
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            int next = text.indexOf("\r\n" + delimiter, headersEnd);
            if (headersStart < 2 || headersEnd < 0 || next < 0) break;
            String head = new String(text.substring(headersStart, headersEnd).getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8);
            byte[] content = new byte[next - headersEnd - 4];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            String name = null, fileName = null, partType = null;
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    fileName = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    partType = line.substring(13).trim();
                }
            }
            if (fileName != null) files.add(new Part(name, fileName, partType, content));
            else if (name != null) params.merge(name, new String(content, StandardCharsets.UTF_8), (a, b) -> a + "," + b);
            pos = next + 2;
        }
    }

    private static String attribute(String header, String attr) {
        for (String piece : header.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(attr + "=")) {
                String v = piece.substring(attr.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }
}
