/*
 * Stands in for the app's backend (which can't be had): the replacement server's in-memory store.
 * Tables of JSON rows seeded from stubserver/seed.json, login sessions, verification codes, QR web
 * logins and uploaded files. Every method is synchronized: handlers and tests share one instance.
 */
package com.selnetor.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    /** Sessions live this long (seconds) unless a test expires them earlier. */
    static final long SESSION_TTL = 7 * 24 * 3600;
    /** A verification code is valid this long (seconds); a new one is refused this soon after the last. */
    static final long CODE_TTL = 600, CODE_RESEND = 60;
    /** A QR login code is valid this long (seconds). */
    static final long QR_TTL = 300;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Table> tables = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Qr> qrs = new HashMap<>();
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private long nextFileId = 1;
    private String maintenance;

    /** One table: rows by key, in insertion order. Names starting with '_' are never sent. */
    static final class Table {
        final String key;
        final LinkedHashMap<String, JsonObject> rows = new LinkedHashMap<>();
        long next = 1;

        Table(String key) {
            this.key = key;
        }
    }

    static final class Session {
        final String token, memberId, kind;
        final long expires;
        boolean replaced, expired;

        Session(String token, String memberId, String kind, long expires) {
            this.token = token;
            this.memberId = memberId;
            this.kind = kind;
            this.expires = expires;
        }
    }

    static final class Code {
        final String code;
        final long sent;

        Code(String code, long sent) {
            this.code = code;
            this.sent = sent;
        }
    }

    static final class Qr {
        final long issued;
        String state = "issued", memberId, token;

        Qr(long issued) {
            this.issued = issued;
        }
    }

    /** An uploaded file. */
    public static final class StoredFile {
        public final String id, name, contentType, owner;
        public final byte[] bytes;

        StoredFile(String id, String name, String contentType, byte[] bytes, String owner) {
            this.id = id;
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
            this.owner = owner;
        }
    }

    /** A store seeded from the class-path resource stubserver/seed.json. */
    public static Store seeded() {
        Store store = new Store();
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/seed.json")) {
            store.load(new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("cannot read stubserver/seed.json", e);
        }
        return store;
    }

    /** Seed format: {"tables": {name: {"key": field, "rows": [...]}}}. */
    synchronized void load(JsonObject seed) {
        long now = now();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("tables").entrySet()) {
            JsonObject spec = e.getValue().getAsJsonObject();
            Table table = table(e.getKey(), spec.get("key").getAsString());
            for (JsonElement row : spec.getAsJsonArray("rows")) {
                JsonObject r = row.getAsJsonObject();
                if (!r.has("create_time")) r.addProperty("create_time", String.valueOf(now));
                if (!r.has("last_update_time")) r.addProperty("last_update_time", String.valueOf(now));
                put(table, r);
            }
        }
    }

    static long now() {
        return Instant.now().getEpochSecond();
    }

    // ---- tables ----

    /** The table of that name, created with the given key field if it doesn't exist yet. */
    public synchronized Table table(String name, String key) {
        return tables.computeIfAbsent(name, n -> new Table(key == null ? "id" : key));
    }

    /** Every row of a table (live objects; copy before keeping them), in insertion order. */
    public synchronized List<JsonObject> rows(String table) {
        Table t = tables.get(table);
        return t == null ? new ArrayList<>() : new ArrayList<>(t.rows.values());
    }

    /** The row of that key, or null. */
    public synchronized JsonObject row(String table, String key) {
        Table t = tables.get(table);
        return t == null || key == null ? null : t.rows.get(key);
    }

    /** The first row whose field holds that value, or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        for (JsonObject row : rows(table)) if (value != null && value.equals(str(row, field))) return row;
        return null;
    }

    /** Inserts a row; assigns the key when the row has none. Returns the stored row. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        Table t = tables.get(table);
        if (t == null) t = table(table, null);
        return put(t, row);
    }

    private JsonObject put(Table t, JsonObject row) {
        String key = str(row, t.key);
        if (key == null || key.isEmpty()) {
            while (t.rows.containsKey(String.valueOf(t.next))) t.next++;
            key = String.valueOf(t.next++);
            row.addProperty(t.key, key);
        } else if (key.matches("\\d{1,15}")) {
            t.next = Math.max(t.next, Long.parseLong(key) + 1);
        }
        t.rows.put(key, row);
        return row;
    }

    /** Removes a row; returns it or null. */
    public synchronized JsonObject delete(String table, String key) {
        Table t = tables.get(table);
        return t == null ? null : t.rows.remove(key);
    }

    /** The key field of a table ("id" for a table not seen yet). */
    public synchronized String keyOf(String table) {
        Table t = tables.get(table);
        return t == null ? "id" : t.key;
    }

    /** A field as text (numbers and booleans too), or null when absent or JSON null. */
    public static String str(JsonObject row, String field) {
        JsonElement e = row == null ? null : row.get(field);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    // ---- sessions (the token the login hands out) ----

    /** Starts a session for a member; an older session of the same kind is marked replaced. */
    public synchronized String startSession(String memberId, String kind) {
        for (Session s : sessions.values())
            if (s.memberId.equals(memberId) && s.kind.equals(kind)) s.replaced = true;
        String token = hex(20);
        sessions.put(token, new Session(token, memberId, kind, now() + SESSION_TTL));
        return token;
    }

    /** The member id of a live token; an ApiError with the code the app reacts to otherwise. */
    synchronized String memberOf(String token) throws ApiError {
        Session s = token == null ? null : sessions.get(token);
        if (s == null) throw new ApiError(Codes.TOKEN_INVALID, "登录信息无效，请重新登录");
        if (s.replaced) throw new ApiError(Codes.LOGGED_IN_ELSEWHERE, "您的账号已在其他设备登录");
        if (s.expired || s.expires < now()) throw new ApiError(Codes.TOKEN_EXPIRED, "登录已过期，请重新登录");
        return s.memberId;
    }

    /** Makes a token expired (the next call with it answers 1005104100). */
    public synchronized void expireToken(String token) {
        Session s = sessions.get(token);
        if (s != null) s.expired = true;
    }

    /** The member's live app token, or null. */
    public synchronized String liveToken(String memberId) {
        for (Session s : sessions.values())
            if (s.memberId.equals(memberId) && s.kind.equals("app") && !s.replaced && !s.expired && s.expires >= now())
                return s.token;
        return null;
    }

    // ---- verification codes ----

    /** Sends a fresh code to a phone number or mail address; false if one was sent too recently. */
    synchronized boolean sendCode(String target) {
        Code last = codes.get(target);
        if (last != null && now() - last.sent < CODE_RESEND) return false;
        codes.put(target, new Code(String.format("%06d", random.nextInt(1000000)), now()));
        return true;
    }

    /** Whether the code is the live one sent to the target; a matching code is used up when consume is set. */
    synchronized boolean checkCode(String target, String code, boolean consume) {
        Code c = codes.get(target);
        boolean ok = c != null && c.code.equals(code) && now() - c.sent <= CODE_TTL;
        if (ok && consume) codes.remove(target);
        return ok;
    }

    /** The code last sent to a phone number or mail address (what the user would read), or null. */
    public synchronized String lastCode(String target) {
        Code c = codes.get(target);
        return c == null ? null : c.code;
    }

    // ---- QR web login ----

    /** Issues a code as the web console shows it in its QR image. */
    public synchronized String issueQrCode() {
        String code = "qrlogin-" + hex(12);
        qrs.put(code, new Qr(now()));
        return code;
    }

    /** issued, scanned, confirmed, cancelled or expired; null for a code never issued. */
    public synchronized String qrState(String code) {
        Qr qr = qrs.get(code);
        if (qr == null) return null;
        if (live(qr)) return qr.state;
        return qr.state.equals("confirmed") || qr.state.equals("cancelled") ? qr.state : "expired";
    }

    /** The web token a confirmed code handed out, or null. */
    public synchronized String qrToken(String code) {
        Qr qr = qrs.get(code);
        return qr == null ? null : qr.token;
    }

    synchronized Qr qr(String code) {
        Qr qr = qrs.get(code);
        return qr != null && live(qr) ? qr : null;
    }

    private static boolean live(Qr qr) {
        return now() - qr.issued <= QR_TTL && (qr.state.equals("issued") || qr.state.equals("scanned"));
    }

    // ---- files ----

    public synchronized StoredFile saveFile(String name, String contentType, byte[] bytes, String owner) {
        String id = String.valueOf(nextFileId++);
        StoredFile f = new StoredFile(id, name, contentType, bytes, owner);
        files.put(id, f);
        return f;
    }

    public synchronized StoredFile file(String id) {
        return id == null ? null : files.get(id);
    }

    // ---- maintenance ----

    /** While set, every API call answers 1010007005 with this message; null ends it. */
    public synchronized void setMaintenance(String message) {
        maintenance = message;
    }

    synchronized String maintenance() {
        return maintenance;
    }

    synchronized String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /**
     * A copy of the element with every member whose name starts with '_' left out, but "_id" (a key of
     * the API's own: the data centre's chat records and messages carry it).
     */
    static JsonElement visible(JsonElement e) {
        if (e == null) return null;
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet())
                if (!m.getKey().startsWith("_") || m.getKey().equals("_id")) out.add(m.getKey(), visible(m.getValue()));
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(visible(x));
            return out;
        }
        return e;
    }
}
