/*
 * Stands in for the app's backend: the workbench and the searches. The workbench's configuration
 * (table "workbench_config", one row per company), its to-do counters and review figures counted
 * from what the store holds (mails, customers, contacts, follow-up actions, leave messages, tasks)
 * for the caller, the caller's department (and the departments under it) or the whole company; the
 * follow-up actions (table "action": list, pin, delete, call subject, the replies under a social
 * topic and their likes in "action_like"); the saved keywords ("my_keyword"); the global company
 * database ("global_company", "global_contact": keyword, filtered or precise search, a company's people), whose
 * hits say whether the caller's company already holds them (a CRM record whose mongo_id is the hit's
 * id) and who added them; the industries ("industry", a tree by pid).
 */
package com.selnetor.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class BenchApi {
    static final String ACTION = "action", LIKE = "action_like", KEYWORD = "my_keyword",
            COMPANY = "global_company", PERSON = "global_contact", INDUSTRY = "industry";
    /** Multi-valued text fields of the global database pack their values with this separator. */
    static final String SEP = "\u0003";
    private static final int SEARCH_PAGE = 15;

    private BenchApi() {
    }

    static void install(Routes r, Store s) {
        s.table(ACTION, "action_id");
        s.table(LIKE, "id");
        s.table(KEYWORD, "id");
        s.table(COMPANY, "id");
        s.table(PERSON, "id");
        s.table(INDUSTRY, "id");
        // workbench
        r.add("scrm_marketing/getWorkConfig", c -> {
            JsonObject cfg = s.find("workbench_config", "company_id", c.companyId());
            if (cfg == null) throw new ApiError(Codes.NOT_FOUND, "工作台未配置");
            return cfg;
        });
        r.add("task/v3/task_list", c -> {
            long[] day = range(LocalDate.now().toString(), LocalDate.now().toString());
            int total = 0;
            for (JsonObject t : s.rows("task"))
                if (c.memberId().equals(Store.str(t, "member_id")) && !"1".equals(Store.str(t, "status"))
                        && (!"1".equals(c.param("today_task")) || within(t, "end_time", day))) total++;
            return count("total", total);
        });
        r.add("scrm_marketing/countNumber", c -> {
            int open = 0;
            for (JsonObject m : s.rows("leave_message"))
                if (c.memberId().equals(Store.str(m, "follow_member_id")) && !"1".equals(Store.str(m, "deal_status"))) open++;
            return count("not_deal_num", open);
        });
        r.add("scrm/getActionTotal", c -> {
            int total = 0;
            for (JsonObject a : s.rows(ACTION)) if (c.memberId().equals(Store.str(a, "member_id")) && !deleted(a)) total++;
            return count("total", total);
        });
        r.add("data_center/v3/emailStatistics", c -> emailStatistics(c, s));
        r.add("scrm/getNewCustomerNum", c -> count("num",
                created(s, SalesApi.CUSTOMER, "salesman", scope(c, s, c.param("type", "1")), range(c.param("start_time"), c.param("end_time")))));
        r.add("scrm/getSocialContactsStatistics", c -> count("total",
                created(s, SalesApi.CONTACT, "salesman", scope(c, s, c.param("method", "self")), range(c.param("start_time"), c.param("end_time")))));
        r.add("scrm_marketing/getSocialMediaStatistics", c -> {
            Set<String> members = scope(c, s, c.param("method", "self"));
            long[] range = range(c.param("start_time"), c.param("end_time"));
            int posts = 0, interactions = 0;
            for (JsonObject m : s.rows("media"))
                if (members.contains(Store.str(m, "_owner")) && within(m, "create_time", range)) {
                    posts++;
                    interactions += Route.number(Store.str(m, "interact_num"), 0);
                }
            JsonObject o = count("page_total", posts);
            o.addProperty("dynamic_total", interactions);
            return o;
        });
        // follow-up actions
        r.add("scrm/getActionList", c -> actions(c, s, a -> {
            if (!c.param("salesman", "").isEmpty() && !c.param("salesman").equals(Store.str(a, "member_id"))) return false;
            String grade = c.param("system_grade_level", "");
            if (!grade.isEmpty() && !"0".equals(grade)) {
                JsonObject contact = s.row(SalesApi.CONTACT, Store.str(a, "contacts_id"));
                if (contact == null || !grade.equals(Store.str(contact, "grade_level"))) return false;
            }
            return types(c.param("dynamic_type", ""), "4".equals(c.param("dynamic_type")) ? "4,9,10" : null).test(a);
        }));
        r.add("scrm/actionsList", c -> {
            long[] range = range(c.param("start_time"), c.param("end_time"));
            return actions(c, s, a -> AuthApi.need(c, "contacts_id").equals(Store.str(a, "contacts_id"))
                    && within(a, "create_time", range) && types(c.param("type", ""), null).test(a));
        });
        r.add("scrm/is_top", c -> {
            JsonObject a = action(c, s, AuthApi.need(c, "action_id"));
            a.addProperty("is_top", "1".equals(c.param("type")) ? 1 : 0);
            return new JsonObject();
        });
        r.add("scrm/is_del", c -> {
            action(c, s, AuthApi.need(c, "action_id")).addProperty("is_del", "1");
            return new JsonObject();
        });
        r.add("scrm/updateActionsTitle", c -> {
            JsonObject a = action(c, s, AuthApi.need(c, "id"));
            JsonObject data = a.has("data") && a.get("data").isJsonObject() ? a.getAsJsonObject("data") : new JsonObject();
            data.addProperty("title", AuthApi.need(c, "title"));
            a.add("data", data);
            return new JsonObject();
        });
        r.add("scrm_marketing/comment", c -> reply(c, s));
        r.add("scrm_marketing/thing", c -> {
            JsonObject child = child(s, AuthApi.need(c, "id"));
            if (child == null) throw new ApiError(Codes.NOT_FOUND, "评论不存在或已删除");
            JsonObject like = null;
            for (JsonObject l : s.rows(LIKE))
                if (Store.str(child, "id").equals(Store.str(l, "child_id")) && c.memberId().equals(Store.str(l, "member_id"))) like = l;
            if ("1".equals(c.param("type")) && like == null) {
                like = new JsonObject();
                like.addProperty("child_id", Store.str(child, "id"));
                like.addProperty("member_id", c.memberId());
                s.insert(LIKE, like);
            } else if (!"1".equals(c.param("type")) && like != null) {
                s.delete(LIKE, Store.str(like, "id"));
            }
            return new JsonObject();
        });
        // my keywords
        r.add("data_center/v3/addMyKeywords", c -> {
            JsonObject k = new JsonObject();
            JsonObject request = c.json != null && c.json.isJsonObject() ? c.json.getAsJsonObject() : new JsonObject();
            k.addProperty("keywords", "1".equals(c.param("type")) ? c.param("keywords", "") : describe(request));
            // kept with every text filter present ("" when not given), as the app reads it back
            JsonObject saved = request.deepCopy();
            for (String f : new String[]{"type", "keywords", "state_name", "industry_name", "staff_num", "email", "website",
                    "customer_name", "contact_name", "phone", "twitter", "product_name"})
                if (!saved.has(f) || saved.get(f).isJsonNull()) saved.addProperty(f, "");
            k.addProperty("keywords_json", saved.toString());
            k.addProperty("type", Route.number(c.param("type"), 1));
            k.addProperty("kind", Route.number(c.param("kind"), 1));
            k.addProperty("is_not_show_china", Route.number(c.param("is_not_show_china"), 1));
            k.addProperty("is_send", 0);
            k.addProperty("create_time", Store.now());
            k.addProperty("_owner", c.memberId());
            s.insert(KEYWORD, k);
            return new JsonObject();
        });
        r.add(Route.page("data_center/v3/myKeywordsList", KEYWORD).mine().search("keywords", "keywords").newest());
        r.add(Route.delete("data_center/v3/delMyKeywords", KEYWORD).mine().by("id"));
        // the global company database
        r.add("scrm/industryConfig", c -> industries(s, "0"));
        r.add("data_center/v3/customerSearch", c -> search(c, s, COMPANY));
        r.add("data_center/v3/contactSearch", c -> search(c, s, PERSON));
        r.add("data_center/v3/preciseSearch", c -> precise(c, s));
        r.add("data_center/v3/contactDetailSearch", c -> {
            List<JsonObject> people = new ArrayList<>();
            for (JsonObject p : s.rows(PERSON))
                if (AuthApi.need(c, "customer_id").equals(Store.str(p, "customer_id"))) people.add(hit(c, s, p, PERSON));
            return page(people, Route.number(c.param("page"), 1), Route.number(c.param("page_size"), SEARCH_PAGE));
        });
    }

    // ---- workbench figures ----

    private static JsonObject count(String name, int n) {
        JsonObject o = new JsonObject();
        o.addProperty(name, n);
        return o;
    }

    /** From the start of the first day to the end of the last ("yyyy-MM-dd"), in seconds; open ends when not given. */
    static long[] range(String from, String to) {
        ZoneId zone = ZoneId.systemDefault();
        long start = from == null || from.isEmpty() ? Long.MIN_VALUE : LocalDate.parse(from).atStartOfDay(zone).toEpochSecond();
        long end = to == null || to.isEmpty() ? Long.MAX_VALUE : LocalDate.parse(to).plusDays(1).atStartOfDay(zone).toEpochSecond() - 1;
        return new long[]{start, end};
    }

    private static boolean within(JsonObject row, String field, long[] range) {
        long t = Route.number(Store.str(row, field), -1L);
        return t >= range[0] && t <= range[1];
    }

    /** The members a figure counts: the caller; the caller's department and those under it; the company. */
    static Set<String> scope(Call c, Store s, String scope) {
        Set<String> out = new HashSet<>();
        switch (scope) {
            case "2": case "depart": case "department": {
                Set<String> departments = new HashSet<>();
                departments.add(Store.str(c.member(), "department_id"));
                for (boolean grew = true; grew; ) {
                    grew = false;
                    for (JsonObject d : s.rows("department"))
                        if (departments.contains(Store.str(d, "department_pid")) && departments.add(Store.str(d, "department_id"))) grew = true;
                }
                for (JsonObject m : s.rows("member"))
                    if (departments.contains(Store.str(m, "department_id"))) out.add(Store.str(m, "member_id"));
                break;
            }
            case "3": case "company":
                for (JsonObject m : s.rows("member"))
                    if (c.companyId().equals(Store.str(m, "company_id"))) out.add(Store.str(m, "member_id"));
                break;
            default:
                out.add(c.memberId());
        }
        return out;
    }

    private static int created(Store s, String table, String ownerField, Set<String> members, long[] range) {
        int n = 0;
        for (JsonObject row : s.rows(table)) if (members.contains(Store.str(row, ownerField)) && within(row, "create_time", range)) n++;
        return n;
    }

    /** Mails of the scope's mailboxes in the period: sent, received, and received ones answered; marketing mails sent. */
    private static JsonObject emailStatistics(Call c, Store s) {
        Set<String> members = scope(c, s, c.param("scope", "member"));
        long[] range = range(c.param("start_date"), c.param("end_date"));
        Set<String> boxes = new HashSet<>();
        for (JsonObject a : s.rows(MailApi.ACCOUNTS)) if (members.contains(Store.str(a, "_owner"))) boxes.add(Store.str(a, "email"));
        int sent = 0, received = 0, answered = 0;
        for (JsonObject m : s.rows(MailApi.MAILS)) {
            if (!boxes.contains(Store.str(m, "_box")) || !within(m, "date", range)) continue;
            if ("Sent".equals(Store.str(m, "folder"))) sent++;
            if ("INBOX".equals(Store.str(m, "folder"))) {
                received++;
                if ("1".equals(Store.str(m, "answered"))) answered++;
            }
        }
        JsonObject common = new JsonObject();
        common.addProperty("send_num", sent);
        common.addProperty("receive_num", received);
        common.addProperty("reply_num", answered);
        JsonObject sale = new JsonObject();
        sale.addProperty("send_num", created(s, "marketing_mail", "_owner", members, range));
        JsonObject o = new JsonObject();
        o.add("common", common);
        o.add("sale", sale);
        return o;
    }

    // ---- follow-up actions ----

    private interface Filter {
        boolean test(JsonObject action) throws ApiError;
    }

    private static boolean deleted(JsonObject a) {
        return "1".equals(Store.str(a, "is_del"));
    }

    /** Action types as a comma-separated list ("" and "0": all); group replaces a single given type. */
    private static Filter types(String types, String group) {
        if (types.isEmpty() || "0".equals(types)) return a -> true;
        Set<String> wanted = new HashSet<>(Arrays.asList((group != null ? group : types).split("\\s*,\\s*")));
        return a -> wanted.contains(Store.str(a, "action_type"));
    }

    /** One page of the company's actions the filter keeps: pinned first, then newest first. */
    private static JsonObject actions(Call c, Store s, Filter filter) throws ApiError {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : s.rows(ACTION))
            if (c.companyId().equals(Store.str(a, "company_id")) && !deleted(a) && filter.test(a)) rows.add(a);
        rows.sort((x, y) -> {
            int top = Integer.compare(Route.number(Store.str(y, "is_top"), 0), Route.number(Store.str(x, "is_top"), 0));
            return top != 0 ? top : Long.compare(Route.number(Store.str(y, "create_time"), 0L), Route.number(Store.str(x, "create_time"), 0L));
        });
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : rows) {
            JsonObject v = a.deepCopy();
            JsonObject member = s.row("member", Store.str(a, "member_id"));
            if (member != null) v.addProperty("member_name", Store.str(member, "member_name"));
            if (!v.has("is_top")) v.addProperty("is_top", 0);
            if (v.has("action_list"))
                for (JsonElement comment : v.getAsJsonArray("action_list"))
                    if (comment.isJsonObject() && comment.getAsJsonObject().has("child"))
                        for (JsonElement ch : comment.getAsJsonObject().getAsJsonArray("child")) liked(c, s, ch.getAsJsonObject());
            out.add(v);
        }
        return page(out, Route.number(c.param("page"), 1), Route.number(c.param("limit"), 20));
    }

    /** A reply's like count and whether the caller likes it. */
    private static void liked(Call c, Store s, JsonObject child) {
        int likes = 0, mine = 0;
        for (JsonObject l : s.rows(LIKE))
            if (Store.str(child, "id").equals(Store.str(l, "child_id"))) {
                likes++;
                if (c.memberId().equals(Store.str(l, "member_id"))) mine = 1;
            }
        child.addProperty("like_count", likes);
        child.addProperty("user_likes", mine);
    }

    private static JsonObject action(Call c, Store s, String id) throws ApiError {
        JsonObject a = s.row(ACTION, id);
        if (a == null || deleted(a) || !c.companyId().equals(Store.str(a, "company_id")))
            throw new ApiError(Codes.NOT_FOUND, "跟进记录不存在或已删除");
        return a;
    }

    /** The reply with this id under any action's topic comments. */
    private static JsonObject child(Store s, String id) {
        for (JsonObject a : s.rows(ACTION))
            for (JsonObject comment : comments(a))
                for (JsonElement ch : comment.getAsJsonArray("child"))
                    if (id.equals(Store.str(ch.getAsJsonObject(), "id"))) return ch.getAsJsonObject();
        return null;
    }

    private static List<JsonObject> comments(JsonObject a) {
        List<JsonObject> out = new ArrayList<>();
        if (a.has("action_list") && a.get("action_list").isJsonArray())
            for (JsonElement e : a.getAsJsonArray("action_list"))
                if (e.isJsonObject()) {
                    if (!e.getAsJsonObject().has("child")) e.getAsJsonObject().add("child", new JsonArray());
                    out.add(e.getAsJsonObject());
                }
        return out;
    }

    /** A reply under a topic's comment (the comment whose media_id is given): stored and answered. */
    private static JsonObject reply(Call c, Store s) throws ApiError {
        String media = AuthApi.need(c, "media_id"), content = AuthApi.need(c, "content");
        JsonObject comment = null;
        int next = 1;
        for (JsonObject a : s.rows(ACTION))
            for (JsonObject cm : comments(a)) {
                if (comment == null && media.equals(Store.str(cm, "media_id"))) comment = cm;
                for (JsonElement ch : cm.getAsJsonArray("child"))
                    next = Math.max(next, Route.number(Store.str(ch.getAsJsonObject(), "id"), 0) + 1);
            }
        if (comment == null) throw new ApiError(Codes.NOT_FOUND, "评论不存在或已删除");
        JsonObject member = c.member();
        JsonObject child = new JsonObject();
        child.addProperty("id", next);
        child.addProperty("content", content);
        child.addProperty("media_id", media);
        child.addProperty("uid", c.memberId());
        child.addProperty("u_name", Store.str(member, "member_name"));
        child.addProperty("u_logo", Store.str(member, "avatar") == null ? "" : Store.str(member, "avatar"));
        child.addProperty("to_uid", c.param("to_uid", ""));
        child.addProperty("to_uname", c.param("to_name", ""));
        // the app reads tid as a number (Long2StringAdapter)
        String tid = c.param("tid", "");
        if (tid.matches("\\d+")) child.addProperty("tid", Long.parseLong(tid));
        else child.addProperty("tid", tid);
        child.addProperty("ctime", Store.now());
        child.addProperty("user_likes", 0);
        child.addProperty("like_count", 0);
        comment.getAsJsonArray("child").add(child);
        return child;
    }

    // ---- the global company database ----

    /** The industries under pid as [{option, value, child}]. */
    private static JsonArray industries(Store s, String pid) {
        JsonArray out = new JsonArray();
        for (JsonObject i : s.rows(INDUSTRY))
            if (pid.equals(Store.str(i, "pid"))) {
                JsonObject o = new JsonObject();
                o.addProperty("option", Store.str(i, "name"));
                o.addProperty("value", Long.parseLong(Store.str(i, "id")));
                // every item carries its child list, empty for a leaf (the industry picker reads each one's)
                o.add("child", industries(s, Store.str(i, "id")));
                out.add(o);
            }
        return out;
    }

    /** Keyword search (type "1": the keywords in any text field) or filtered search (every filter given must hold). */
    private static JsonObject search(Call c, Store s, String table) {
        boolean hideChina = "1".equals(c.param("is_not_show_china"));
        String china = null;
        for (JsonObject country : s.rows("country")) if ("CN".equals(Store.str(country, "state_code"))) china = Store.str(country, "state_id");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject row : s.rows(table)) {
            JsonObject firm = COMPANY.equals(table) ? row : s.row(COMPANY, Store.str(row, "customer_id"));
            if (hideChina && china != null && china.equals(Store.str(row, "state_id"))) continue;
            if ("1".equals(c.param("type")) ? !anyField(row, c.param("keywords", "")) : !filters(c, s, row, firm, table)) continue;
            hits.add(hit(c, s, row, table));
        }
        return page(hits, Route.number(c.param("page"), 1), SEARCH_PAGE);
    }

    /**
     * The precise search: type "staff" finds the person one of whose emails is the info, any other type
     * the company whose website has the info's domain (scheme, "www." and path aside). The one hit goes
     * in "list" (under "_id", with the day it was added when the caller's company holds it); an empty
     * "list" when nothing matches.
     */
    private static JsonObject precise(Call c, Store s) throws ApiError {
        boolean staff = "staff".equals(c.param("type"));
        String info = AuthApi.need(c, "info").trim();
        JsonObject out = new JsonObject();
        out.add("list", new JsonObject());
        for (JsonObject row : s.rows(staff ? PERSON : COMPANY)) {
            boolean match = false;
            for (String v : String.valueOf(Store.str(row, staff ? "email" : "website")).split(SEP))
                match |= staff ? v.trim().equalsIgnoreCase(info) : !domain(v).isEmpty() && domain(v).equals(domain(info));
            if (!match) continue;
            JsonObject hit = hit(c, s, row, staff ? PERSON : COMPANY);
            hit.addProperty("_id", Store.str(row, "id"));
            if (hit.has("create_time")) hit.addProperty("create_day", java.time.Instant.ofEpochSecond(
                    hit.get("create_time").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate().toString());
            out.add("list", hit);
            break;
        }
        return out;
    }

    private static String domain(String site) {
        String d = site.trim().toLowerCase().replaceFirst("^[a-z]+://", "").replaceFirst("^www\\.", "");
        return d.contains("/") ? d.substring(0, d.indexOf('/')) : d;
    }

    private static boolean anyField(JsonObject row, String keywords) {
        String k = keywords.trim().toLowerCase();
        if (k.isEmpty()) return false;
        for (java.util.Map.Entry<String, JsonElement> m : row.entrySet())
            if (!m.getKey().startsWith("_") && m.getValue().isJsonPrimitive()
                    && m.getValue().getAsString().toLowerCase().contains(k)) return true;
        return false;
    }

    private static boolean filters(Call c, Store s, JsonObject row, JsonObject firm, String table) {
        boolean person = PERSON.equals(table);
        String keywords = c.param("keywords", "");
        if (!keywords.trim().isEmpty() && !anyField(row, keywords)) return false;
        String[][] text = {
                {"customer_name", person ? "company" : "customer_name"}, {"email", "email"}, {"website", "website"},
                {"phone", "phone"}, {"twitter", "twitter"}};
        for (String[] f : text) {
            String want = c.param(f[0], "").trim().toLowerCase();
            if (!want.isEmpty() && !String.valueOf(Store.str(row, f[1])).toLowerCase().contains(want)) return false;
        }
        String contact = c.param("contact_name", "").trim().toLowerCase();
        if (!contact.isEmpty()) {
            boolean found = false;
            for (JsonObject p : s.rows(PERSON))
                if ((person ? p == row : Store.str(row, "id").equals(Store.str(p, "customer_id")))
                        && String.valueOf(Store.str(p, "full_name")).toLowerCase().contains(contact)) found = true;
            if (!found) return false;
        }
        String product = c.param("product_name", "").trim().toLowerCase();
        if (!product.isEmpty() && (firm == null || !String.valueOf(Store.str(firm, "product_name")).toLowerCase().contains(product))) return false;
        if (given(c, "state_id") && !c.param("state_id").equals(Store.str(row, "state_id"))) return false;
        if (given(c, "industry_id") && (firm == null || !inIndustry(s, Store.str(firm, "industry"), c.param("industry_id")))) return false;
        if (given(c, "staff_type") && (firm == null || !c.param("staff_type").equals(Store.str(firm, "_staff_type")))) return false;
        return true;
    }

    private static boolean given(Call c, String number) {
        return Route.number(c.param(number), 0) > 0;
    }

    /** The industry is the wanted one or lies under it. */
    private static boolean inIndustry(Store s, String industry, String wanted) {
        for (String i = industry; i != null && !"0".equals(i); ) {
            if (i.equals(wanted)) return true;
            JsonObject row = s.row(INDUSTRY, i);
            i = row == null ? null : Store.str(row, "pid");
        }
        return false;
    }

    /** A hit as the app reads it, with whether the caller's company holds it (and who added it). */
    private static JsonObject hit(Call c, Store s, JsonObject row, String table) {
        JsonObject v = row.deepCopy();
        JsonObject held = null;
        for (JsonObject r : s.rows(COMPANY.equals(table) ? SalesApi.CUSTOMER : SalesApi.CONTACT))
            if (Store.str(row, "id").equals(Store.str(r, "mongo_id")) && c.companyId().equals(Store.str(r, "company_id"))) held = r;
        v.addProperty(COMPANY.equals(table) ? "is_customer" : "is_contact", held == null ? 0 : 1);
        if (held != null) {
            JsonObject salesman = s.row("member", Store.str(held, "salesman"));
            v.addProperty("salesman", Route.number(Store.str(held, "salesman"), 0L));
            v.addProperty("salesman_name", Store.str(salesman, "member_name"));
            v.addProperty("create_time", Route.number(Store.str(held, "create_time"), 0L));
        }
        if (COMPANY.equals(table)) {
            List<String> names = new ArrayList<>();
            for (JsonObject p : s.rows(PERSON)) if (Store.str(row, "id").equals(Store.str(p, "customer_id"))) names.add(Store.str(p, "full_name"));
            v.addProperty("contacts_count", names.size());
            v.addProperty("contacts_name", String.join(SEP, names));
        }
        return v;
    }

    private static JsonObject page(List<JsonObject> rows, int page, int size) {
        page = Math.max(1, page);
        size = size <= 0 ? SEARCH_PAGE : size;
        int from = Math.min(rows.size(), (page - 1) * size), to = Math.min(rows.size(), from + size);
        JsonArray list = new JsonArray();
        for (JsonObject r : rows.subList(from, to)) list.add(r);
        JsonObject info = new JsonObject();
        info.addProperty("total", rows.size());
        info.addProperty("page_size", size);
        info.addProperty("page", page);
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.add("page_info", info);
        return o;
    }

    /** A filtered search's keyword line: its filters' values. */
    private static String describe(JsonObject request) {
        List<String> parts = new ArrayList<>();
        for (String f : new String[]{"state_name", "industry_name", "staff_num", "product_name", "email", "twitter", "phone", "website", "customer_name", "contact_name"})
            if (request.has(f) && !request.get(f).isJsonNull() && !request.get(f).getAsString().isEmpty()) parts.add(request.get(f).getAsString());
        return String.join(" / ", parts);
    }

    /**
     * A contact the app adds from the global database (its mongo_id names the hit): kept on the record,
     * and its company's global id becomes the CRM customer made from that company (made now when the
     * caller's company has none yet).
     */
    static void fromGlobal(Call c, Store s, JsonObject row, JsonObject values) {
        String mongo = Store.str(values, "mongo_id");
        if (mongo == null || mongo.isEmpty()) return;
        row.addProperty("mongo_id", mongo);
        JsonObject firm = s.row(COMPANY, Store.str(values, "customer_id"));
        if (firm == null) return;
        JsonObject customer = null;
        for (JsonObject r : s.rows(SalesApi.CUSTOMER))
            if (Store.str(firm, "id").equals(Store.str(r, "mongo_id")) && c.companyId().equals(Store.str(r, "company_id"))) customer = r;
        if (customer == null) {
            customer = new JsonObject();
            customer.addProperty("company_id", c.companyId());
            customer.addProperty("create_time", String.valueOf(Store.now()));
            customer.addProperty("_owner", c.memberId());
            customer.addProperty("customer_name", Store.str(firm, "customer_name"));
            customer.addProperty("website", Store.str(firm, "website"));
            customer.addProperty("mongo_id", Store.str(firm, "id"));
            customer.addProperty("salesman", Store.str(row, "salesman") == null ? c.memberId() : Store.str(row, "salesman"));
            s.insert(SalesApi.CUSTOMER, customer);
        }
        row.addProperty("customer_id", Store.str(customer, "customer_id"));
    }
}
