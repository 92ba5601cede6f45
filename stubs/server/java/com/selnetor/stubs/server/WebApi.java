/*
 * Stands in for the app's backend: the website side of marketing. The company's tracking code (a
 * script tag carrying the company's public code) and the check whether a given page has it (the
 * page is fetched and searched for that code). The online-service agents (table service_distribute,
 * one row per member with the week days they serve; the member's is_service, which the IM sign-in data
 * reports, follows it) and the company's service hours (table
 * service_time, one row per company: the seven days with their hours and whether they are open;
 * Monday to Friday 9:00-18:00 until the company saves its own). The website's chat windows (table
 * service_window): a window starts "not installed" (status 3) and can be switched on (1) or off (2)
 * only once the check has found its code on the site it names. The landing pages (table land_page:
 * each page's title and its visit figures; the list reports the rates and the average stay). The
 * online-service console: the company's agents, each agent's quick phrases (table im_phrase), the
 * chat records the console writes as it chats (table im_chat: one row per chat with its events, the
 * messages), the past chats filtered by period, visitor type and agent, a chat's transcript, the end
 * of a chat, and a visitor's visits (table visit_record, by the visitor's id). Visitor dispatch: the
 * company's rule (table visitor_dispatch_rule: method 1 to every agent in turn, 2 by a rule of type 1
 * in the order of the listed agents or type 2 by the visitor's area) and its entries (table
 * visitor_dispatch: an agent with their department, or with the areas they take); adding entries of
 * a method and type makes that the company's rule. The visitor-conversion pop-up windows (table
 * visitor_window): a new window is "not installed" (status 2) until the check finds its code on the
 * domain it names; then it can be switched on (1) or off (0).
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

/**
 * Wires each backend route to a lambda that reads and changes JSON rows in the shared Store. Rows
 * are checked against the caller's company id (quick phrases against the caller's member id)
 * before they are listed or changed, and a missing or foreign row gives a not-found error. Both
 * kinds of website window use the same helpers for filling, listing, sorting, switching and the
 * install check, and differ only in table, field list and status codes. List replies go through
 * page, and both the tracking-code check and the window check rely on fetch, which gives null on
 * any failure, so a failed check answers status 0.
 */
final class WebApi {
    static final String SERVERS = "service_distribute", HOURS = "service_time", SERVICE_WINDOWS = "service_window";
    static final String RULES = "visitor_dispatch_rule", DISPATCH = "visitor_dispatch";
    static final String LAND_PAGES = "land_page", PHRASES = "im_phrase", CHATS = "im_chat", VISITS = "visit_record";
    static final int ON = 1, OFF = 2, NOT_INSTALLED = 3;
    static final String VISIT_WINDOWS = "visitor_window";
    /** The visitor windows' own status codes: on 1, off 0, not installed 2. */
    static final int VISIT_ON = 1, VISIT_OFF = 0, VISIT_NOT_INSTALLED = 2;
    private static final String[] VISIT_WINDOW_FIELDS = {"window_name", "style", "logo", "title", "notice_content",
            "notice_button_text", "theme_color", "font_color", "button_color", "form_content", "fields",
            "form_button_text", "info", "type", "method", "second", "url", "domain"};
    private static final String[] SERVICE_WINDOW_FIELDS = {"window_name", "chat_content", "chat_content_color",
            "chat_ground_color", "icon_color", "window_ground_color", "button_color", "style", "is_condition", "second",
            "url", "automatic_content", "host_url", "pop_up_to"};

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
        installServiceWindows(r, s);
        installVisitWindows(r, s);
        installConsole(r, s);
        installVisitorDispatch(r, s);
        r.add("data_center/v3/landPageList", c -> {
            String keywords = c.param("keywords", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : s.rows(LAND_PAGES)) {
                if (!c.companyId().equals(Store.str(p, "company_id"))) continue;
                if (!keywords.isEmpty() && !Store.str(p, "title").contains(keywords)) continue;
                rows.add(landPageView(p));
            }
            return page(c, rows);
        });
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
            m.addProperty("is_service", "1");
            return new JsonObject();
        });
        r.add("scrm_marketing/updateServiceDistribute", c -> {
            server(s, c, AuthApi.need(c, "member_id")).add("work_day", workDays(c.param("work_day")));
            return new JsonObject();
        });
        r.add("scrm_marketing/delServiceDistribute", c -> {
            for (String id : AuthApi.need(c, "member_id").split(",")) {
                s.delete(SERVERS, server(s, c, id.trim()).get("member_id").getAsString());
                JsonObject m = s.row("member", id.trim());
                if (m != null) m.addProperty("is_service", "0");
            }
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

    private static void installServiceWindows(Routes r, Store s) {
        s.table(SERVICE_WINDOWS, "id");
        r.add("scrm_marketing/serviceWindowList", c -> {
            JsonObject o = page(c, windows(s, SERVICE_WINDOWS, c, c.param("keyword", ""),
                    new String[][]{{"popups", "popups"}, {"create_time", "create_time"}, {"conversion", "conversions"}}));
            o.remove("page_info");
            return o;
        });
        r.add("scrm_marketing/addServiceWindow", c -> addWindow(s, SERVICE_WINDOWS, c, SERVICE_WINDOW_FIELDS, NOT_INSTALLED, "create_time", "service"));
        r.add("scrm_marketing/editServiceWindow", c -> editWindow(s, SERVICE_WINDOWS, c, SERVICE_WINDOW_FIELDS));
        r.add("scrm_marketing/serviceWindowStatus", c -> {
            switchWindow(window(s, SERVICE_WINDOWS, c), AuthApi.need(c, "status"), ON, OFF, NOT_INSTALLED);
            return new JsonObject();
        });
        r.add("scrm_marketing/delServiceWindow", c -> {
            s.delete(SERVICE_WINDOWS, Store.str(window(s, SERVICE_WINDOWS, c), "id"));
            return new JsonObject();
        });
        r.add("scrm_marketing/serviceCheckUrl", c -> checkInstalled(window(s, SERVICE_WINDOWS, c), "host_url", NOT_INSTALLED, OFF));
    }

    private static void installVisitWindows(Routes r, Store s) {
        s.table(VISIT_WINDOWS, "id");
        r.add("scrm_marketing/vistorConversionList", c -> {
            List<JsonObject> rows = windows(s, VISIT_WINDOWS, c, c.param("keywords", c.param("keyword", "")),
                    new String[][]{{"popups", "popups"}, {"ctime", "ctime"}, {"contact_conversion", "conversions"}});
            JsonObject o = page(c, rows);
            o.addProperty("total", rows.size());
            o.remove("page_info");
            return o;
        });
        r.add("scrm_marketing/addVistorWindow", c -> addWindow(s, VISIT_WINDOWS, c, VISIT_WINDOW_FIELDS, VISIT_NOT_INSTALLED, "ctime", "visitor"));
        r.add("scrm_marketing/editVistorWindow", c -> editWindow(s, VISIT_WINDOWS, c, VISIT_WINDOW_FIELDS));
        r.add("scrm_marketing/vistorWindowDetail", c -> visitView(window(s, VISIT_WINDOWS, c)));
        r.add("scrm_marketing/windowStatus", c -> {
            switchWindow(window(s, VISIT_WINDOWS, c), AuthApi.need(c, "status"), VISIT_ON, VISIT_OFF, VISIT_NOT_INSTALLED);
            return new JsonObject();
        });
        r.add("scrm_marketing/delVistorWindow", c -> {
            s.delete(VISIT_WINDOWS, Store.str(window(s, VISIT_WINDOWS, c), "id"));
            return new JsonObject();
        });
        r.add("scrm_marketing/curlUrl", c -> checkInstalled(window(s, VISIT_WINDOWS, c), "domain", VISIT_NOT_INSTALLED, VISIT_OFF));
    }

    /** A window as the app reads it: its id a number. */
    static JsonObject visitView(JsonObject w) {
        JsonObject o = w.deepCopy();
        o.addProperty("id", Long.parseLong(Store.str(w, "id")));
        return o;
    }

    /** Edits the window of the id parameter with the given fields; answers it as the app reads it. */
    static JsonObject editWindow(Store s, String table, Call c, String[] fields) throws ApiError {
        JsonObject w = window(s, table, c);
        fillWindow(w, c, fields);
        return visitView(w);
    }

    /** The window of the id parameter, of the caller's company. */
    static JsonObject window(Store s, String table, Call c) throws ApiError {
        JsonObject w = s.row(table, AuthApi.need(c, "id"));
        if (w == null || !c.companyId().equals(Store.str(w, "company_id"))) throw new ApiError(Codes.NOT_FOUND, "窗口不存在");
        return w;
    }

    /** A window's fields the app reads as numbers; sent empty (e.g. no delay for an immediate pop-up) they are 0. */
    private static final List<String> NUMBERS = java.util.Arrays.asList("style", "type", "method", "second");

    static void fillWindow(JsonObject w, Call c, String[] fields) {
        for (String f : fields) {
            String v = c.param(f);
            if (v == null) continue;
            if (v.isEmpty() && NUMBERS.contains(f)) v = "0";
            if (v.matches("-?\\d{1,9}") && !f.endsWith("color") && !f.equals("window_name")) w.addProperty(f, Integer.parseInt(v));
            else w.addProperty(f, v);
        }
    }

    /** The caller's company's windows of a table, by the status and name asked for, sorted (see sortWindows). */
    static List<JsonObject> windows(Store s, String table, Call c, String keyword, String[][] sorts) {
        String status = c.param("status", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject w : s.rows(table)) {
            if (!c.companyId().equals(Store.str(w, "company_id"))) continue;
            if (!status.isEmpty() && !status.equals(Store.str(w, "status"))) continue;
            if (!keyword.isEmpty() && !Store.str(w, "window_name").contains(keyword)) continue;
            rows.add(visitView(w));
        }
        sortWindows(rows, c, sorts);
        return rows;
    }

    /** A new window, not installed, with no pop-ups yet; the reply carries its install code. */
    static JsonObject addWindow(Store s, String table, Call c, String[] fields, int notInstalled, String timeField, String kind) {
        JsonObject w = new JsonObject();
        fillWindow(w, c, fields);
        w.addProperty("company_id", Integer.parseInt(c.companyId()));
        w.addProperty("status", notInstalled);
        w.addProperty("popups", 0);
        w.addProperty("conversions", 0);
        w.addProperty(timeField, Store.now());
        s.insert(table, w);
        w.addProperty("code", windowCode(c.companyId(), kind, Store.str(w, "id")));
        return visitView(w);
    }

    /** On and off (each kind of window has its own codes); a window whose code the check hasn't found on its site can't be switched. */
    static void switchWindow(JsonObject w, String status, int on, int off, int notInstalled) throws ApiError {
        if (!status.equals(String.valueOf(on)) && !status.equals(String.valueOf(off))) throw new ApiError(Codes.BAD_REQUEST, "status");
        if (w.get("status").getAsInt() == notInstalled) throw new ApiError(Codes.BAD_REQUEST, "窗口尚未植入网站");
        w.addProperty("status", Integer.parseInt(status));
    }

    /** Fetches the window's site (its field siteField) and looks for its code; found, a not-installed window becomes off. */
    static JsonObject checkInstalled(JsonObject w, String siteField, int notInstalled, int off) {
        String page = fetch(Store.str(w, siteField) == null ? "" : Store.str(w, siteField));
        boolean found = page != null && page.contains("data-window=\"" + Store.str(w, "id") + "\"");
        if (found && w.get("status").getAsInt() == notInstalled) w.addProperty("status", off);
        JsonObject o = new JsonObject();
        o.addProperty("status", found ? 1 : 0);
        return o;
    }

    static String windowCode(String companyId, String kind, String id) {
        return "<script src=\"https://track.webapp.example/" + kind + ".js\" data-code=\"" + companyCode(companyId)
                + "\" data-window=\"" + id + "\" async></script>";
    }

    /** Sorts by popups, creation time or conversions ({parameter, field} pairs), each "asc" or "desc" (the first given wins). */
    static void sortWindows(List<JsonObject> rows, Call c, String[][] sorts) {
        java.util.Comparator<JsonObject> order = null;
        for (String[] f : sorts) {
            String dir = c.param(f[0], "");
            if (!dir.equals("asc") && !dir.equals("desc")) continue;
            String field = f[1];
            java.util.Comparator<JsonObject> by = java.util.Comparator.comparingLong(w -> w.get(field).getAsLong());
            if (dir.equals("desc")) by = by.reversed();
            order = order == null ? by : order.thenComparing(by);
        }
        if (order != null) rows.sort(order);
    }

    private static void installConsole(Routes r, Store s) {
        s.table(PHRASES, "id");
        s.table(CHATS, "id");
        r.add("scrm_marketing/imServiceList", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject o : s.rows(SERVERS)) {
                if (!c.companyId().equals(Store.str(o, "company_id"))) continue;
                JsonObject v = new JsonObject();
                v.addProperty("member_id", Long.parseLong(Store.str(o, "member_id")));
                v.addProperty("member_name", Store.str(s.row("member", Store.str(o, "member_id")), "member_name"));
                out.add(v);
            }
            return out;
        });
        // ---- quick phrases (the caller's own) ----
        r.add("scrm_marketing/imRegularLanguageList", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : s.rows(PHRASES)) if (c.memberId().equals(Store.str(o, "member_id"))) rows.add(phrase(o));
            return page(c, rows);
        });
        r.add("scrm_marketing/addImRegularLanguage", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("member_id", c.memberId());
            o.addProperty("content", AuthApi.need(c, "content"));
            return phrase(s.insert(PHRASES, o));
        });
        r.add("scrm_marketing/updateImRegularLanguage", c -> {
            myPhrase(s, c).addProperty("content", AuthApi.need(c, "content"));
            return new JsonObject();
        });
        r.add("scrm_marketing/delImRegularLanguage", c -> {
            s.delete(PHRASES, Store.str(myPhrase(s, c), "id"));
            return new JsonObject();
        });
        // ---- chats ----
        r.add("data_center/v3/encrypteCorpId", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("corp_id", companyCode(AuthApi.need(c, "corp_id")));
            return o;
        });
        r.add("data_center/v3/dataAdd", c -> {
            JsonObject in = new JsonParser().parse(AuthApi.need(c, "json_data")).getAsJsonObject();
            String id = Store.str(in, "id");
            JsonObject chat;
            if (id == null || id.isEmpty()) {
                chat = new JsonObject();
                for (String f : new String[]{"corp_id", "type", "im_id", "kefu_id", "visitor_im_id"}) chat.addProperty(f, Store.str(in, f));
                chat.addProperty("company_id", c.companyId());
                chat.addProperty("member_id", c.memberId());
                chat.addProperty("kefu_name", Store.str(c.member(), "member_name"));
                chat.addProperty("open_time", Store.now());
                chat.addProperty("status", 1);
                chat.addProperty("visitor_type", visitedBefore(s, c.companyId(), Store.str(in, "visitor_im_id")) ? 1 : 0);
                chat.add("events", new JsonArray());
                s.insert(CHATS, chat);
            } else {
                chat = s.row(CHATS, id);
                if (chat == null || !c.companyId().equals(Store.str(chat, "company_id"))) throw new ApiError(Codes.NOT_FOUND, "会话不存在");
            }
            JsonObject message = new JsonObject();
            for (JsonElement e : in.has("event") ? in.getAsJsonArray("event") : new JsonArray()) {
                JsonObject ev = e.getAsJsonObject();
                if ("content".equals(Store.str(ev, "event"))) {
                    message.addProperty("content", Store.str(ev, "event_value"));
                    message.addProperty("event_type", Route.number(Store.str(ev, "event_type"), 1L));
                    message.addProperty("create_time", Route.number(Store.str(ev, "create_time"), Store.now()));
                } else if (Store.str(ev, "event") != null) {
                    message.addProperty(Store.str(ev, "event"), Store.str(ev, "event_value"));
                }
            }
            if (message.has("content")) {
                chat.getAsJsonArray("events").add(message);
                if (!chat.has("wait_time"))
                    chat.addProperty("wait_time", Math.max(0, message.get("create_time").getAsLong() - chat.get("open_time").getAsLong()));
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.str(chat, "id"));
            for (String f : new String[]{"corp_id", "type", "im_id", "kefu_id", "visitor_im_id"}) o.addProperty(f, Store.str(chat, f));
            o.add("event", new JsonArray());
            return o;
        });
        r.add("scrm_marketing/endServiceDistribute", c -> {
            String visitor = AuthApi.need(c, "identifier");
            for (JsonObject chat : s.rows(CHATS)) {
                if (!c.companyId().equals(Store.str(chat, "company_id")) || !visitor.equals(Store.str(chat, "visitor_im_id"))) continue;
                if (chat.get("status").getAsInt() != 1) continue;
                chat.addProperty("status", 2);
                chat.addProperty("close_time", Store.now());
            }
            return new JsonObject();
        });
        r.add("data_center/v3/imDataList", c -> {
            String from = c.param("start_time", ""), to = c.param("end_time", ""), type = c.param("visitor_type", "");
            java.util.Set<String> agents = new java.util.HashSet<>(java.util.Arrays.asList(c.param("kefu_id", "").split(",")));
            agents.remove("");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject chat : s.rows(CHATS)) {
                if (!c.companyId().equals(Store.str(chat, "company_id"))) continue;
                String day = java.time.Instant.ofEpochSecond(chat.get("open_time").getAsLong()).atZone(java.time.ZoneId.systemDefault()).toLocalDate().toString();
                if (!from.isEmpty() && day.compareTo(from) < 0) continue;
                if (!to.isEmpty() && day.compareTo(to) > 0) continue;
                if (!type.isEmpty() && !type.equals(Store.str(chat, "visitor_type"))) continue;
                if (!agents.isEmpty() && !agents.contains(Store.str(chat, "member_id"))) continue;
                JsonObject v = chat.deepCopy();
                v.remove("events");
                v.addProperty("_id", Store.str(chat, "id"));
                v.addProperty("visitor", Store.str(chat, "visitor_im_id"));
                v.addProperty("country", visitorCountry(s, c.companyId(), bareVisitor(s, chat)));
                rows.add(v);
            }
            java.util.Comparator<JsonObject> order = null;
            for (String[] f : new String[][]{{"sort_wait_time", "wait_time"}, {"sort_open_time", "open_time"}}) {
                String dir = c.param(f[0], "");
                if (!dir.equals("asc") && !dir.equals("desc")) continue;
                java.util.Comparator<JsonObject> by = java.util.Comparator.comparingLong(o -> Route.number(Store.str(o, f[1]), 0L));
                order = order == null ? (dir.equals("desc") ? by.reversed() : by) : order.thenComparing(dir.equals("desc") ? by.reversed() : by);
            }
            if (order != null) rows.sort(order);
            return page(c, rows);
        });
        r.add("data_center/v3/imDataDetail", c -> {
            JsonObject chat = s.row(CHATS, AuthApi.need(c, "id"));
            if (chat == null || !c.companyId().equals(Store.str(chat, "company_id"))) throw new ApiError(Codes.NOT_FOUND, "会话不存在");
            JsonObject o = new JsonObject();
            String visitor = bareVisitor(s, chat);
            o.addProperty("client_id", visitor);
            o.addProperty("visitor", Store.str(chat, "visitor_im_id"));
            o.addProperty("wait_time", Route.number(Store.str(chat, "wait_time"), 0L));
            o.addProperty("contacts_id", visitorContact(s, c.companyId(), visitor));
            JsonArray list = new JsonArray();
            int n = 0;
            for (JsonElement e : chat.getAsJsonArray("events")) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                m.addProperty("_id", Store.str(chat, "id") + "-" + (++n));
                m.addProperty("id", Store.str(chat, "id"));
                m.addProperty("im_id", Store.str(chat, "im_id"));
                m.addProperty("name", m.has("kefu_name") ? Store.str(m, "kefu_name") : Store.str(chat, "kefu_name"));
                list.add(m);
            }
            o.add("list", list);
            return o;
        });
        r.add("scrm/checkIfContact", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", visitorContact(s, c.companyId(), AuthApi.need(c, "zw_id")));
            return o;
        });
        r.add("data_center/v3/visitRecord", c -> {
            String visitor = AuthApi.need(c, "client_id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : s.rows(VISITS))
                if (c.companyId().equals(Store.str(v, "company_id")) && visitor.equals(Store.str(v, "client_id"))) rows.add(v.deepCopy());
            rows.sort(java.util.Comparator.comparingLong((JsonObject v) -> Route.number(Store.str(v, "start_time"), 0L)).reversed());
            return page(c, rows);
        });
    }

    private static void installVisitorDispatch(Routes r, Store s) {
        s.table(RULES, "company_id");
        s.table(DISPATCH, "id");
        r.add("scrm_marketing/visitorDistributeRuleList", c -> {
            JsonObject rule = s.row(RULES, c.companyId());
            JsonObject o = new JsonObject();
            o.addProperty("method", rule == null ? 1 : rule.get("method").getAsInt());
            o.addProperty("type", rule == null ? 1 : rule.get("type").getAsInt());
            return o;
        });
        r.add("scrm_marketing/visitorDistributeDataList", c -> {
            String method = c.param("method", "1"), type = c.param("type", "1"), keyword = c.param("keyword", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : s.rows(DISPATCH)) {
                if (!c.companyId().equals(Store.str(d, "company_id")) || !method.equals(Store.str(d, "method"))
                        || !type.equals(Store.str(d, "type"))) continue;
                JsonObject v = dispatchView(s, d);
                if (!keyword.isEmpty() && !Store.str(v, "member_name").contains(keyword)) continue;
                rows.add(v);
            }
            JsonObject o = page(c, rows);
            o.addProperty("name", type.equals("2") ? "area" : "order");
            return o;
        });
        r.add("scrm_marketing/addVisitorDistribute", c -> {
            String method = AuthApi.need(c, "method"), type = AuthApi.need(c, "type");
            JsonElement members = new JsonParser().parse(AuthApi.need(c, "member_id"));
            List<String> ids = new ArrayList<>();
            if (members.isJsonArray()) for (JsonElement e : members.getAsJsonArray()) ids.add(e.getAsString());
            else ids.add(members.getAsString());
            for (String id : ids) {
                JsonObject m = s.row("member", id);
                if (m == null || !c.companyId().equals(Store.str(m, "company_id"))) throw new ApiError(Codes.NOT_FOUND, "成员不存在");
                JsonObject d = entry(s, c.companyId(), id, method, type);
                if (d == null) {
                    d = new JsonObject();
                    d.addProperty("company_id", c.companyId());
                    d.addProperty("member_id", id);
                    d.addProperty("method", method);
                    d.addProperty("type", type);
                    s.insert(DISPATCH, d);
                }
                if (c.param("data") != null) d.add("area", areas(c.param("data")));
            }
            JsonObject rule = new JsonObject();
            rule.addProperty("company_id", c.companyId());
            rule.addProperty("method", Integer.parseInt(method));
            rule.addProperty("type", Integer.parseInt(type));
            s.insert(RULES, rule);
            return new JsonObject();
        });
        r.add("scrm_marketing/updateVisitorDistribute", c -> {
            JsonObject d = entry(s, c.companyId(), AuthApi.need(c, "member_id"), AuthApi.need(c, "method"), AuthApi.need(c, "type"));
            if (d == null) throw new ApiError(Codes.NOT_FOUND, "分配不存在");
            d.add("area", areas(AuthApi.need(c, "data")));
            return new JsonObject();
        });
        r.add("scrm_marketing/delVisitorDistribute", c -> {
            for (String id : AuthApi.need(c, "member_id").split(",")) {
                JsonObject d = entry(s, c.companyId(), id.trim(), c.param("method", "2"), c.param("type", "1"));
                if (d != null) s.delete(DISPATCH, Store.str(d, "id"));
            }
            return new JsonObject();
        });
    }

    private static JsonObject entry(Store s, String companyId, String memberId, String method, String type) {
        for (JsonObject d : s.rows(DISPATCH))
            if (companyId.equals(Store.str(d, "company_id")) && memberId.equals(Store.str(d, "member_id"))
                    && String.valueOf(Route.number(method, 0L)).equals(Store.str(d, "method"))
                    && String.valueOf(Route.number(type, 0L)).equals(Store.str(d, "type"))) return d;
        return null;
    }

    /** The areas of a JSON text: [{state, country: [ids]}]. */
    private static JsonArray areas(String json) throws ApiError {
        JsonElement e = new JsonParser().parse(json);
        if (!e.isJsonArray()) throw new ApiError(Codes.BAD_REQUEST, "data");
        JsonArray out = new JsonArray();
        for (JsonElement a : e.getAsJsonArray()) {
            JsonObject o = new JsonObject();
            o.addProperty("state", Store.str(a.getAsJsonObject(), "state"));
            o.add("country", a.getAsJsonObject().has("country") ? a.getAsJsonObject().get("country") : new JsonArray());
            out.add(o);
        }
        return out;
    }

    private static JsonObject dispatchView(Store s, JsonObject d) {
        JsonObject m = s.row("member", Store.str(d, "member_id"));
        JsonObject v = new JsonObject();
        v.addProperty("id", Route.number(Store.str(d, "id"), 0L));
        v.addProperty("member_id", Long.parseLong(Store.str(d, "member_id")));
        v.addProperty("member_name", Store.str(m, "member_name"));
        String dept = Store.str(m, "department_id");
        v.addProperty("department_id", Route.number(dept, 0L));
        v.addProperty("department_name", Store.str(s.row("department", dept), "department_name"));
        v.add("area", d.has("area") ? d.get("area").deepCopy() : new JsonArray());
        return v;
    }

    private static JsonObject phrase(JsonObject o) {
        JsonObject v = new JsonObject();
        v.addProperty("id", Store.str(o, "id"));
        v.addProperty("content", Store.str(o, "content"));
        return v;
    }

    private static JsonObject myPhrase(Store s, Call c) throws ApiError {
        JsonObject o = s.row(PHRASES, AuthApi.need(c, "id"));
        if (o == null || !c.memberId().equals(Store.str(o, "member_id"))) throw new ApiError(Codes.NOT_FOUND, "常用语不存在");
        return o;
    }

    /** The id of the company's contact saved from that visitor (the contact's zw_id), or 0. */
    private static long visitorContact(Store s, String companyId, String visitor) {
        JsonObject contact = visitorAsContact(s, companyId, visitor);
        return contact == null ? 0 : Route.number(Store.str(contact, "contacts_id"), 0L);
    }

    private static JsonObject visitorAsContact(Store s, String companyId, String visitor) {
        for (JsonObject contact : s.rows(SalesApi.CONTACT))
            if (companyId.equals(Store.str(contact, "company_id")) && visitor != null && visitor.equals(Store.str(contact, "zw_id")))
                return contact;
        return null;
    }

    /** The visitor's country as the server knows it (the country of the contact saved from the visitor), else "". */
    private static String visitorCountry(Store s, String companyId, String visitor) {
        String name = Store.str(s.row("country", Store.str(visitorAsContact(s, companyId, visitor), "state_id")), "name");
        return name == null ? "" : name;
    }

    /** A chat's visitor as contacts and visits are keyed: the IM account less the agent's IM prefix (as the live chat strips it). */
    private static String bareVisitor(Store s, JsonObject chat) {
        String id = Store.str(chat, "visitor_im_id"), prefix = Store.str(s.row("member", Store.str(chat, "member_id")), "im_account_pre");
        return id != null && prefix != null && id.startsWith(prefix) ? id.substring(prefix.length()) : id;
    }

    /** Whether the visitor has chatted with the company before. */
    private static boolean visitedBefore(Store s, String companyId, String visitor) {
        for (JsonObject chat : s.rows(CHATS))
            if (companyId.equals(Store.str(chat, "company_id")) && visitor != null && visitor.equals(Store.str(chat, "visitor_im_id"))) return true;
        return false;
    }

    /** A landing page with its rates (of its visits: contacts, single-page visits, exits) and average stay (ms). */
    static JsonObject landPageView(JsonObject p) {
        long visits = Route.number(Store.str(p, "visit_times"), 0L);
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.str(p, "id"));
        o.addProperty("title", Store.str(p, "title"));
        o.addProperty("visit_times", visits);
        o.addProperty("contact_num", Route.number(Store.str(p, "contact_num"), 0L));
        o.addProperty("contact_rate", rate(Route.number(Store.str(p, "contact_num"), 0L), visits));
        o.addProperty("jump_rate", rate(Route.number(Store.str(p, "jumps"), 0L), visits));
        o.addProperty("exit_rate", rate(Route.number(Store.str(p, "exits"), 0L), visits));
        o.addProperty("avg_wait_time", visits == 0 ? 0 : Route.number(Store.str(p, "total_stay_ms"), 0L) / visits);
        return o;
    }

    private static String rate(long part, long whole) {
        return whole == 0 ? "0%" : String.format(java.util.Locale.ROOT, "%.1f%%", part * 100.0 / whole);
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
