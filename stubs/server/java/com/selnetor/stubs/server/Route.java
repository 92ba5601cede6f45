/*
 * Stands in for the app's backend: one row of the generic route table (Routes.java). A row names a
 * path, an operation and the table it works on; the builder methods say how the request picks rows
 * and how the reply is shaped. What a list returns is what was stored.
 *
 *   Route.list(path, table)    rows as an array              Route.page(path, table)   one page of rows
 *   Route.detail(path, table)  the first picked row          Route.add(path, table)    stores the request's fields
 *   Route.update(path, table)  merges fields into picked rows Route.delete(path, table) removes picked rows
 */
package com.selnetor.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Route implements Handler {
    enum Op { LIST, PAGE, DETAIL, ADD, UPDATE, DELETE }

    /** Reply shapes. PAGE_INFO = {list, page_info:{total, page_size, page}}, TOTAL = {list, total, page_size},
     * LIST = {list}; ROW = the (first) row, ROWS = the rows, EMPTY = {}, EMPTY_LIST = []. */
    public enum Shape { ARRAY, PAGE_INFO, TOTAL, LIST, ROW, ROWS, EMPTY, EMPTY_LIST }

    /** Parameters the transport adds, never stored as fields. */
    private static final Set<String> TRANSPORT = new HashSet<>(Arrays.asList("token", "Authorization"));

    final String path, table;
    final Op op;
    private String key;
    private final List<String[]> by = new ArrayList<>();
    private final Map<String, String> where = new LinkedHashMap<>();
    private final Map<String, String> set = new LinkedHashMap<>();
    private String[] keywordParams = {}, keywordFields = {};
    private String[] only;
    private String toggle, sinceParam, sinceField, payload, wrapKey;
    private boolean mine, self, newest, base64;
    private Shape shape;

    private Route(String path, Op op, String table) {
        this.path = Call.normalize(path);
        this.op = op;
        this.table = table;
    }

    public static Route list(String path, String table) { return new Route(path, Op.LIST, table); }
    public static Route page(String path, String table) { return new Route(path, Op.PAGE, table); }
    public static Route detail(String path, String table) { return new Route(path, Op.DETAIL, table); }
    public static Route add(String path, String table) { return new Route(path, Op.ADD, table); }
    public static Route update(String path, String table) { return new Route(path, Op.UPDATE, table); }
    public static Route delete(String path, String table) { return new Route(path, Op.DELETE, table); }

    /** Key field of the table, used when this row is the first to name it (default "id"). */
    public Route key(String field) { key = field; return this; }

    /** Picks rows by parameters, "param" or "param:field"; a value may be a comma-separated list.
     * Empty parameters pick nothing; detail/update/delete need at least one that is given. */
    public Route by(String... params) {
        for (String p : params) by.add(p.contains(":") ? p.split(":", 2) : new String[]{p, p});
        return this;
    }

    /** Only rows whose field holds this value. */
    public Route where(String field, String value) { where.put(field, value); return this; }

    /** Only the caller's own rows (those it added, or seeded with "_owner"). */
    public Route mine() { mine = true; return this; }

    /** Only the caller's own member row (table "member"). */
    public Route self() { self = true; return this; }

    /** Keyword search: the first given parameter of a "keyword,keywords" list, matched in the fields
     * (all text fields when none are named). */
    public Route search(String params, String... fields) {
        keywordParams = params.split(",");
        keywordFields = fields;
        return this;
    }

    /** Incremental lists: rows whose field ("param" or "param:field") is at or after the given time. */
    public Route since(String param) {
        String[] p = param.contains(":") ? param.split(":", 2) : new String[]{param, param};
        sinceParam = p[0];
        sinceField = p[1];
        return this;
    }

    /** Newest rows first (default: in the order they were stored). */
    public Route newest() { newest = true; return this; }

    /** add/update: sets this field whatever the request says. */
    public Route set(String field, String value) { set.put(field, value); return this; }

    /** add/update: stores only these request parameters (none when called without names). */
    public Route only(String... params) { only = params; return this; }

    /** update: flips the field between "1" and "0". */
    public Route toggle(String field) { toggle = field; return this; }

    /** add/update: the parameter holds JSON text whose members (or [{field, value}] items) are the fields. */
    public Route json(String param) { payload = param; return this; }

    /** add/update: the parameter holds Base64 of JSON text (flow charts' "req"). */
    public Route base64(String param) { payload = param; base64 = true; return this; }

    /** The reply's shape (defaults: list ARRAY, page PAGE_INFO, others ROW; delete EMPTY). */
    public Route reply(Shape s) { shape = s; return this; }

    /** list: the rows under one key, {key: [...]}. */
    public Route wrap(String k) { wrapKey = k; return this; }

    @Override
    public JsonElement handle(Call c) throws ApiError {
        Store store = c.store;
        store.table(table, key);
        switch (op) {
            case LIST: {
                JsonArray rows = toArray(pick(c, false));
                if (wrapKey != null) {
                    JsonObject o = new JsonObject();
                    o.add(wrapKey, rows);
                    return o;
                }
                return shaped(rows, rows.size(), 1, rows.size());
            }
            case PAGE: {
                List<JsonObject> rows = pick(c, false);
                int page = Math.max(1, number(c.param("page"), 1));
                int size = number(firstGiven(c, "page_size", "limit", "pageSize", "per_page"), 20);
                if (size <= 0) size = 20;
                int from = Math.min(rows.size(), (page - 1) * size), to = Math.min(rows.size(), from + size);
                return shaped(toArray(rows.subList(from, to)), rows.size(), page, size);
            }
            case DETAIL: {
                List<JsonObject> rows = pick(c, true);
                if (rows.isEmpty()) throw new ApiError(Codes.NOT_FOUND, "数据不存在或已删除");
                return rows.get(0);
            }
            case ADD: {
                JsonObject row = new JsonObject();
                fields(c, row, true);
                String now = String.valueOf(Store.now());
                row.addProperty("create_time", now);
                row.addProperty("last_update_time", now);
                if (c.memberId() != null) {
                    row.addProperty("_owner", c.memberId());
                    row.addProperty("_company", c.companyId());
                }
                return written(Collections.singletonList(store.insert(table, row)));
            }
            case UPDATE: {
                List<JsonObject> rows = pick(c, true);
                // a conditional update (where) that finds nothing to change has nothing to do
                if (rows.isEmpty() && !where.isEmpty()) return written(rows);
                if (rows.isEmpty()) throw new ApiError(Codes.NOT_FOUND, "数据不存在或已删除");
                for (JsonObject row : rows) {
                    fields(c, row, false);
                    if (toggle != null) row.addProperty(toggle, "1".equals(Store.str(row, toggle)) ? "0" : "1");
                    row.addProperty("last_update_time", String.valueOf(Store.now()));
                }
                return written(rows);
            }
            default: {
                List<JsonObject> rows = pick(c, true);
                if (rows.isEmpty()) throw new ApiError(Codes.NOT_FOUND, "数据不存在或已删除");
                String k = store.keyOf(table);
                for (JsonObject row : rows) store.delete(table, Store.str(row, k));
                if (shape == null) return new JsonObject();
                return written(rows);
            }
        }
    }

    private JsonElement written(List<JsonObject> rows) {
        Shape s = shape == null ? Shape.ROW : shape;
        switch (s) {
            case EMPTY: return new JsonObject();
            case EMPTY_LIST: return new JsonArray();
            case ROWS: return toArray(rows);
            default: return rows.isEmpty() ? new JsonObject() : rows.get(0);
        }
    }

    private JsonElement shaped(JsonArray rows, int total, int page, int size) {
        Shape s = shape != null ? shape : op == Op.PAGE ? Shape.PAGE_INFO : Shape.ARRAY;
        JsonObject o = new JsonObject();
        switch (s) {
            case PAGE_INFO:
                JsonObject info = new JsonObject();
                info.addProperty("total", total);
                info.addProperty("page_size", size);
                info.addProperty("page", page);
                o.add("list", rows);
                o.add("page_info", info);
                return o;
            case TOTAL:
                o.add("list", rows);
                o.addProperty("total", total);
                o.addProperty("page_size", size);
                return o;
            case LIST:
                o.add("list", rows);
                return o;
            default:
                return rows;
        }
    }

    /** The rows this request picks. */
    private List<JsonObject> pick(Call c, boolean needKey) throws ApiError {
        Store store = c.store;
        List<JsonObject> out = new ArrayList<>();
        boolean anyGiven = false;
        List<Set<String>> wanted = new ArrayList<>();
        for (String[] b : by) {
            String v = c.param(b[0]);
            if (v == null || v.isEmpty()) {
                wanted.add(null);
                continue;
            }
            anyGiven = true;
            wanted.add(new HashSet<>(Arrays.asList(v.split("\\s*,\\s*"))));
        }
        if (needKey && !by.isEmpty() && !anyGiven && !self) throw new ApiError(Codes.BAD_REQUEST, "缺少参数 " + by.get(0)[0]);
        String keyword = firstGiven(c, keywordParams);
        long since = number(sinceParam == null ? null : c.param(sinceParam), 0L);
        String company = c.companyId();
        String key = store.keyOf(table);
        rows:
        for (JsonObject row : store.rows(table)) {
            String rowCompany = Store.str(row, "_company");
            if (rowCompany == null) rowCompany = Store.str(row, "company_id");
            if (company != null && rowCompany != null && !rowCompany.equals(company)) continue;
            if (mine && !String.valueOf(c.memberId()).equals(Store.str(row, "_owner"))) continue;
            if (self && !String.valueOf(c.memberId()).equals(Store.str(row, key))) continue;
            for (Map.Entry<String, String> w : where.entrySet())
                if (!w.getValue().equals(Store.str(row, w.getKey()))) continue rows;
            for (int i = 0; i < by.size(); i++)
                if (wanted.get(i) != null && !wanted.get(i).contains(Store.str(row, by.get(i)[1]))) continue rows;
            if (since > 0 && number(Store.str(row, sinceField), 0L) < since) continue;
            if (keyword != null && !matches(row, keyword)) continue;
            out.add(row);
        }
        if (newest) Collections.reverse(out);
        return out;
    }

    private boolean matches(JsonObject row, String keyword) {
        String k = keyword.toLowerCase();
        if (keywordFields.length > 0) {
            for (String f : keywordFields) {
                String v = Store.str(row, f);
                if (v != null && v.toLowerCase().contains(k)) return true;
            }
            return false;
        }
        for (Map.Entry<String, JsonElement> m : row.entrySet())
            if (!m.getKey().startsWith("_") && m.getValue().isJsonPrimitive()
                    && m.getValue().getAsString().toLowerCase().contains(k)) return true;
        return false;
    }

    /** Copies the request's fields into the row. Empty values are left out of a new row. */
    private void fields(Call c, JsonObject row, boolean adding) throws ApiError {
        String k = c.store.keyOf(table);
        Set<String> keys = new HashSet<>();
        for (String[] b : by) keys.add(b[0]);
        if (only == null) {
            for (Map.Entry<String, String> p : c.params.entrySet()) {
                String name = p.getKey();
                if (TRANSPORT.contains(name) || name.startsWith("_") || name.equals(payload)) continue;
                if (!adding && (keys.contains(name) || name.equals(k))) continue;
                if (c.json != null && c.json.isJsonObject() && c.json.getAsJsonObject().has(name))
                    putField(row, name, c.json.getAsJsonObject().get(name), adding);
                else
                    putField(row, name, p.getValue() == null ? null : new JsonPrimitive(p.getValue()), adding);
            }
        } else {
            for (String name : only)
                if (c.param(name) != null) row.addProperty(name, c.param(name));
        }
        if (payload != null && c.param(payload) != null) {
            String text = c.param(payload);
            if (base64) text = new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
            JsonElement e;
            try {
                e = new JsonParser().parse(text);
            } catch (RuntimeException ex) {
                throw new ApiError(Codes.BAD_REQUEST, "参数 " + payload + " 不是 JSON");
            }
            if (e.isJsonObject()) {
                for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet())
                    if (adding || !m.getKey().equals(k)) putField(row, m.getKey(), m.getValue(), adding);
            } else if (e.isJsonArray() && isFieldList(e.getAsJsonArray())) {
                for (JsonElement item : e.getAsJsonArray()) {
                    JsonObject f = item.getAsJsonObject();
                    putField(row, Store.str(f, "field"), f.get("value"), adding);
                }
            } else {
                row.add(payload, e);
            }
        }
        for (Map.Entry<String, String> s : set.entrySet()) row.addProperty(s.getKey(), s.getValue());
    }

    private static boolean isFieldList(JsonArray a) {
        for (JsonElement item : a)
            if (!item.isJsonObject() || !item.getAsJsonObject().has("field")) return false;
        return a.size() > 0;
    }

    private static void putField(JsonObject row, String name, JsonElement v, boolean adding) {
        if (name == null || name.startsWith("_")) return;
        if (adding && (v == null || v.isJsonNull() || (v.isJsonPrimitive() && v.getAsString().isEmpty()))) return;
        row.add(name, v == null ? JsonNull.INSTANCE : v);
    }

    private static JsonArray toArray(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(r);
        return a;
    }

    static String firstGiven(Call c, String... names) {
        for (String n : names) {
            String v = c.param(n);
            if (v != null && !v.isEmpty()) return v;
        }
        return null;
    }

    static int number(String s, int dflt) {
        return (int) number(s, (long) dflt);
    }

    static long number(String s, long dflt) {
        if (s == null) return dflt;
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
