/*
 * Stands in for the app's backend: the website side of marketing. The company's tracking code (a
 * script tag carrying the company's public code) and the check whether a given page has it (the
 * page is fetched and searched for that code). The online-service agents (table service_distribute,
 * one row per member with the week days they serve) and the company's service hours (table
 * service_time, one row per company: the seven days with their hours and whether they are open;
 * Monday to Friday 9:00-18:00 until the company saves its own).
 */
package com.selnetor.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

final class WebApi {
    static final String SERVERS = "service_distribute", HOURS = "service_time";

    private WebApi() {
    }

    static void install(Routes r, Store s) {
        // ---- tracking code ----
        r.add("scrm_marketing/returnCompanyCode", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("code", "<script src=\"https://track.webapp.example/track.js\" data-code=\""
                    + companyCode(c.companyId()) + "\" async></script>");
            return o;
        });
        r.add("scrm_marketing/checkCompanyCode", c -> {
            String page = fetch(AuthApi.need(c, "url"));
            JsonObject o = new JsonObject();
            o.addProperty("status", page != null && page.contains(companyCode(c.companyId())) ? 1 : 0);
            return o;
        });
        installDispatch(r, s);
    }

    private static void installDispatch(Routes r, Store s) {
        s.table(SERVERS, "member_id");
        s.table(HOURS, "company_id");
        r.add("scrm_marketing/serviceDistributeList", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : s.rows(SERVERS)) if (c.companyId().equals(Store.str(o, "company_id"))) rows.add(serverView(s, o));
            return page(c, rows);
        });
        r.add("scrm_marketing/serviceDistributeDetail", c -> {
            JsonObject o = new JsonObject();
            o.add("list", serverView(s, server(s, c, AuthApi.need(c, "member_id"))));
            return o;
        });
        r.add("scrm_marketing/addServiceDistribute", c -> {
            String id = AuthApi.need(c, "member_id");
            JsonObject m = s.row("member", id);
            if (m == null || !c.companyId().equals(Store.str(m, "company_id"))) throw new ApiError(Codes.NOT_FOUND, "成员不存在");
            if (s.row(SERVERS, id) != null) throw new ApiError(Codes.BAD_REQUEST, "该成员已是客服");
            JsonObject o = new JsonObject();
            o.addProperty("member_id", id);
            o.addProperty("company_id", c.companyId());
            o.add("work_day", workDays(c.param("work_day")));
            s.insert(SERVERS, o);
            return new JsonObject();
        });
        r.add("scrm_marketing/updateServiceDistribute", c -> {
            server(s, c, AuthApi.need(c, "member_id")).add("work_day", workDays(c.param("work_day")));
            return new JsonObject();
        });
        r.add("scrm_marketing/delServiceDistribute", c -> {
            for (String id : AuthApi.need(c, "member_id").split(",")) s.delete(SERVERS, server(s, c, id.trim()).get("member_id").getAsString());
            return new JsonObject();
        });
        r.add("scrm_marketing/serviceDistributeTimeDefault", c -> {
            JsonObject o = new JsonObject();
            o.add("list", hours(s, c.companyId()));
            return o;
        });
        r.add("scrm_marketing/serviceDistributeTimeSave", c -> {
            JsonElement list = new JsonParser().parse(AuthApi.need(c, "workday"));
            if (!list.isJsonArray()) throw new ApiError(Codes.BAD_REQUEST, "workday");
            JsonArray days = new JsonArray();
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject d = e.getAsJsonObject(), out = new JsonObject();
                String time = Store.str(d, "work_time");
                if (time == null || !time.matches("\\d{1,2}:\\d{2}-\\d{1,2}:\\d{2}")) throw new ApiError(Codes.BAD_REQUEST, "时间格式不正确");
                out.addProperty("name", d.get("name").getAsInt());
                out.addProperty("work_time", time);
                out.addProperty("status", d.get("status").getAsInt());
                days.add(out);
            }
            JsonObject row = new JsonObject();
            row.addProperty("company_id", c.companyId());
            row.add("list", days);
            s.insert(HOURS, row);
            return new JsonObject();
        });
    }

    /** The company's service hours: the saved ones, else Monday to Friday 9:00-18:00. */
    static JsonArray hours(Store s, String companyId) {
        JsonObject saved = s.row(HOURS, companyId);
        if (saved != null) return saved.getAsJsonArray("list").deepCopy();
        JsonArray days = new JsonArray();
        for (int d = 1; d <= 7; d++) {
            JsonObject o = new JsonObject();
            o.addProperty("name", d);
            o.addProperty("work_time", "9:00-18:00");
            o.addProperty("status", d <= 5 ? 1 : 0);
            days.add(o);
        }
        return days;
    }

    private static JsonObject server(Store s, Call c, String memberId) throws ApiError {
        JsonObject o = s.row(SERVERS, memberId);
        if (o == null || !c.companyId().equals(Store.str(o, "company_id"))) throw new ApiError(Codes.NOT_FOUND, "客服不存在");
        return o;
    }

    private static JsonObject serverView(Store s, JsonObject o) {
        JsonObject v = new JsonObject();
        v.addProperty("member_id", Long.parseLong(Store.str(o, "member_id")));
        v.addProperty("member_name", Store.str(s.row("member", Store.str(o, "member_id")), "member_name"));
        v.add("work_day", o.get("work_day").deepCopy());
        return v;
    }

    /** The week days ("1" Monday … "7" Sunday) of a JSON array text. */
    private static JsonArray workDays(String json) throws ApiError {
        JsonArray out = new JsonArray();
        JsonElement e = new JsonParser().parse(json == null ? "[]" : json);
        if (!e.isJsonArray()) throw new ApiError(Codes.BAD_REQUEST, "work_day");
        for (JsonElement d : e.getAsJsonArray()) {
            if (!d.getAsString().matches("[1-7]")) throw new ApiError(Codes.BAD_REQUEST, "work_day");
            out.add(d.getAsString());
        }
        if (out.size() == 0) throw new ApiError(Codes.BAD_REQUEST, "请选择服务时间");
        return out;
    }

    static JsonObject page(Call c, List<JsonObject> rows) {
        int page = (int) Math.max(1, Route.number(c.param("page"), 1L));
        int size = (int) Math.max(1, Route.number(c.param("page_size"), 20L));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < rows.size() && i < (long) page * size; i++) list.add(rows.get(i));
        JsonObject info = new JsonObject();
        info.addProperty("total", rows.size());
        info.addProperty("page_size", size);
        info.addProperty("page", page);
        info.addProperty("total_page", (rows.size() + size - 1) / size);
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.add("page_info", info);
        return o;
    }

    /** The company's public code, as the tracking snippet and the visitor pages carry it. */
    static String companyCode(String companyId) {
        return Base64.getUrlEncoder().withoutPadding()
                .encodeToString(("company-" + companyId).getBytes(StandardCharsets.UTF_8));
    }

    /** The page at the address (http or https, 5 s at most), or null when it can't be had. */
    static String fetch(String address) {
        try {
            String a = address.trim();
            if (!a.matches("(?i)https?://.*")) a = "http://" + a;
            HttpURLConnection conn = (HttpURLConnection) new URL(a).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setInstanceFollowRedirects(true);
            if (conn.getResponseCode() >= 400) return null;
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
