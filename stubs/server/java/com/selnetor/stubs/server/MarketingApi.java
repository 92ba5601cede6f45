/*
 * Stands in for the app's backend: marketing mails and automation flows. Mail templates (seeded,
 * "times" counts the mails made from each), marketing mails with their creators and senders
 * (senders are the company's members, with the address of their bound mailbox, else their work
 * address), per-mail statistics counted from the stored sends (table marketing_mail_send: one row
 * per mail sent, with opens, clicks and a bounce flag) and the flows that use each mail; the flows
 * themselves (created and edited as Base64 of their JSON, switched on and off, deleted), their
 * search options and the trigger and cycle lists the flow designer asks for (seeded table
 * flow_trigger: one row per (first, second) pair with its list).
 */
package com.selnetor.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MarketingApi {
    static final String TEMPLATES = "mail_template", MAILS = "marketing_mail", SENDS = "marketing_mail_send",
            FLOWS = "marketing_mail_flow", TRIGGERS = "flow_trigger";
    private static final String[] FLOW_TYPES = {"", "标准流程", "固定日期流程", "属性日期流程"};

    private MarketingApi() {
    }

    static void install(Routes r, Store s) {
        s.table(MAILS, "marketing_mail_id");
        s.table(FLOWS, "marketing_mail_flow_id");
        // ---- templates ----
        r.add("scrm_marketing/mailTemplateList", c -> {
            String type = c.param("type", ""), keyword = c.param("keyword", "");
            JsonArray out = new JsonArray();
            for (JsonObject t : s.rows(TEMPLATES)) {
                if (type.matches("\\d+") && !type.equals(Store.str(t, "type"))) continue;
                if (!keyword.isEmpty() && !contains(Store.str(t, "title"), keyword)) continue;
                JsonObject o = new JsonObject();
                for (String f : new String[]{"template_id", "title", "image", "des"}) o.addProperty(f, Store.str(t, f));
                int times = 0;
                for (JsonObject m : s.rows(MAILS)) if (Store.str(t, "template_id").equals(Store.str(m, "template_id"))) times++;
                o.addProperty("times", times);
                out.add(o);
            }
            return out;
        });
        r.add("scrm_marketing/mailTemplateDetail", c -> {
            JsonObject t = s.row(TEMPLATES, AuthApi.need(c, "template_id"));
            if (t == null) throw new ApiError(Codes.NOT_FOUND, "模板不存在");
            JsonObject o = new JsonObject();
            for (String f : new String[]{"template_id", "title", "content"}) o.addProperty(f, Store.str(t, f));
            return o;
        });
        // ---- marketing mails ----
        r.add("scrm_marketing/marketing_mail/list", c -> {
            String search = c.param("search", ""), creator = c.param("member_id", ""), status = c.param("status", "1");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : companyRows(s, MAILS, c)) {
                if (!status.equals(Store.str(m, "status"))) continue;
                if (!search.isEmpty() && !contains(Store.str(m, "title"), search)) continue;
                if (!creator.isEmpty() && !creator.equals(Store.str(m, "member_id")) && !creator.equals(Store.str(m, "send_member_id")))
                    continue;
                rows.add(mailView(s, m));
            }
            sort(rows, c.param("order", ""), c.param("sort", ""), "update_time");
            return WebApi.page(c, rows);
        });
        r.add("scrm_marketing/marketing_mail/detail", c -> {
            JsonObject m = mail(s, c, AuthApi.need(c, "marketing_mail_id"));
            JsonObject o = mailView(s, m);
            o.addProperty("copy_title", Store.str(m, "title") + "-副本");
            o.addProperty("content_mobile", "");
            o.addProperty("content_type", "0");
            JsonObject sender = s.row("member", Store.str(m, "send_member_id"));
            o.addProperty("send_user_name", Store.str(sender, "member_name"));
            o.addProperty("send_user_email", senderEmail(s, sender));
            o.addProperty("create_user_name", Store.str(s.row("member", Store.str(m, "member_id")), "member_name"));
            o.addProperty("update_user_name", Store.str(s.row("member", Store.str(m, "update_member_id")), "member_name"));
            JsonArray flows = new JsonArray();
            for (JsonObject f : companyRows(s, FLOWS, c))
                if (mailIds(f.getAsJsonArray("options")).contains(Store.str(m, "marketing_mail_id")))
                    flows.add(Store.str(f, "title"));
            o.add("flow_list", flows);
            JsonArray urls = new JsonArray();
            Matcher href = Pattern.compile("href=[\"']([^\"']+)[\"']").matcher(Store.str(m, "content"));
            Set<String> seen = new LinkedHashSet<>();
            while (href.find()) seen.add(href.group(1));
            for (String url : seen) {
                JsonObject t = new JsonObject();
                t.addProperty("key", "click");
                t.addProperty("value", url);
                t.addProperty("attr", "url");
                urls.add(t);
            }
            o.add("click_urls", urls);
            return o;
        });
        r.add("scrm_marketing/marketing_mail/send_member", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject member : companyRows(s, "member", c)) {
                JsonObject o = new JsonObject();
                o.addProperty("member_id", Store.str(member, "member_id"));
                o.addProperty("member_name", Store.str(member, "member_name"));
                o.addProperty("email", senderEmail(s, member));
                rows.add(o);
            }
            return WebApi.page(c, rows);
        });
        r.add("scrm_marketing/marketing_mail/mail_member", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject member : companyRows(s, "member", c)) {
                JsonObject o = new JsonObject();
                o.addProperty("member_id", Store.str(member, "member_id"));
                o.addProperty("member_name", Store.str(member, "member_name"));
                rows.add(o);
            }
            return WebApi.page(c, rows);
        });
        r.add("scrm_marketing/marketing_mail/create", c -> {
            JsonObject m = new JsonObject();
            m.addProperty("company_id", c.companyId());
            m.addProperty("member_id", c.memberId());
            m.addProperty("is_default", "0");
            m.addProperty("create_time", String.valueOf(Store.now()));
            fillMail(s, c, m);
            s.insert(MAILS, m);
            return new JsonObject();
        });
        r.add("scrm_marketing/marketing_mail/edit", c -> {
            fillMail(s, c, mail(s, c, AuthApi.need(c, "marketing_mail_id")));
            return new JsonObject();
        });
        r.add("scrm_marketing/marketing_mail/delete", c -> {
            JsonArray ids = new JsonArray();
            boolean kept = false;
            for (String id : AuthApi.need(c, "marketing_mail_id").split(",")) {
                JsonObject m = s.row(MAILS, id.trim());
                if (m == null || !c.companyId().equals(Store.str(m, "company_id"))) continue;
                if ("1".equals(Store.str(m, "is_default"))) {
                    kept = true;
                    continue;
                }
                s.delete(MAILS, id.trim());
                ids.add(Long.parseLong(id.trim()));
            }
            JsonObject o = new JsonObject();
            o.add("ids", ids);
            o.addProperty("msg", kept ? "默认营销邮件不能删除" : "");
            return o;
        });
        // ---- automation flows ----
        r.add("scrm_marketing/marketing_mail/flow_list", c -> {
            String search = c.param("search", ""), type = c.param("type", "0"), status = c.param("status", ""),
                    members = c.param("member_id", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : companyRows(s, FLOWS, c)) {
                if (!search.isEmpty() && !contains(Store.str(f, "title"), search)) continue;
                if (!type.isEmpty() && !"0".equals(type) && !type.equals(Store.str(f, "type"))) continue;
                if (!status.isEmpty() && !status.equals(Store.str(f, "status"))) continue;
                if (!members.isEmpty() && !(',' + members + ',').contains(',' + Store.str(f, "member_id") + ',')) continue;
                rows.add(flowItem(s, f));
            }
            sort(rows, c.param("order", ""), c.param("sort", ""), "create_time");
            return WebApi.page(c, rows);
        });
        r.add("scrm_marketing/marketing_mail/flow_detail", c -> {
            JsonObject f = flow(s, c, AuthApi.need(c, "marketing_mail_flow_id"));
            JsonObject o = new JsonObject();
            o.addProperty("marketing_mail_flow_id", Long.parseLong(Store.str(f, "marketing_mail_flow_id")));
            o.addProperty("title", Store.str(f, "title"));
            o.addProperty("copy_title", Store.str(f, "title") + "-副本");
            o.addProperty("type", Integer.parseInt(Store.str(f, "type")));
            o.addProperty("intro", Store.str(f, "intro"));
            o.add("options", f.get("options").deepCopy());
            return o;
        });
        r.add("scrm_marketing/marketing_mail/flow_create", c -> {
            JsonObject f = new JsonObject();
            f.addProperty("company_id", c.companyId());
            f.addProperty("member_id", c.memberId());
            f.addProperty("status", "0");
            f.addProperty("is_default", "0");
            f.addProperty("create_time", String.valueOf(Store.now()));
            fillFlow(c, f);
            s.insert(FLOWS, f);
            return new JsonObject();
        });
        r.add("scrm_marketing/marketing_mail/flow_edit", c -> {
            fillFlow(c, flow(s, c, AuthApi.need(c, "marketing_mail_flow_id")));
            return new JsonObject();
        });
        r.add("scrm_marketing/marketing_mail/flow_status", c -> {
            JsonObject f = flow(s, c, AuthApi.need(c, "marketing_mail_flow_id"));
            String status = AuthApi.need(c, "status");
            if (!status.equals("0") && !status.equals("1")) throw new ApiError(Codes.BAD_REQUEST, "状态无效");
            f.addProperty("status", status);
            f.addProperty("update_time", String.valueOf(Store.now()));
            return new JsonObject();
        });
        r.add("scrm_marketing/marketing_mail/flow_delete", c -> {
            JsonObject f = flow(s, c, AuthApi.need(c, "marketing_mail_flow_id"));
            s.delete(FLOWS, Store.str(f, "marketing_mail_flow_id"));
            return new JsonObject();
        });
        r.add("scrm_marketing/marketing_mail/flow_search_option", c -> {
            JsonObject o = new JsonObject();
            JsonArray members = new JsonArray();
            for (JsonObject m : companyRows(s, "member", c))
                members.add(option(Long.parseLong(Store.str(m, "member_id")), Store.str(m, "member_name")));
            o.add("member", named("创建人", members));
            JsonArray property = new JsonArray();
            for (JsonElement e : triggers(s, "contacts", "")) {
                JsonObject t = e.getAsJsonObject();
                if (!"date".equals(Store.str(t, "widget_type"))) continue;
                JsonObject p = new JsonObject();
                p.addProperty("key", Store.str(t, "key"));
                p.addProperty("value", Store.str(t, "value"));
                p.addProperty("attr", Store.str(t, "attr"));
                property.add(p);
            }
            o.add("property", named("属性日期", property));
            JsonArray status = new JsonArray();
            status.add(option(1, "启用"));
            status.add(option(0, "停用"));
            o.add("status", named("状态", status));
            JsonArray types = new JsonArray();
            for (int i = 1; i < FLOW_TYPES.length; i++) types.add(option(i, FLOW_TYPES[i]));
            o.add("type", named("类型", types));
            return o;
        });
        r.add("scrm_marketing/marketing_mail/flow_trigger_list",
                c -> triggers(s, c.param("first", ""), c.param("second", "")).deepCopy());
    }

    // ---- mails ----

    private static void fillMail(Store s, Call c, JsonObject m) throws ApiError {
        m.addProperty("title", c.param("title", ""));
        m.addProperty("subject", c.param("subject", ""));
        m.addProperty("content", c.param("content", ""));
        m.addProperty("send_member_id", c.param("send_member_id", ""));
        m.addProperty("template_id", c.param("template_id", ""));
        m.addProperty("status", c.param("status", "0"));
        String keyword = c.param("keyword", "[]");
        try {
            m.add("keyword", new JsonParser().parse(keyword.isEmpty() ? "[]" : keyword).getAsJsonArray());
        } catch (RuntimeException e) {
            throw new ApiError(Codes.BAD_REQUEST, "关键字格式不对");
        }
        m.addProperty("update_member_id", c.memberId());
        m.addProperty("update_time", String.valueOf(Store.now()));
    }

    private static JsonObject mail(Store s, Call c, String id) throws ApiError {
        JsonObject m = s.row(MAILS, id);
        if (m == null || !c.companyId().equals(Store.str(m, "company_id")))
            throw new ApiError(Codes.NOT_FOUND, "营销邮件不存在");
        return m;
    }

    /** A mail as the list reads it: its fields, the creator's name and the statistics counted from its sends. */
    private static JsonObject mailView(Store s, JsonObject m) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"marketing_mail_id", "company_id", "member_id", "send_member_id", "template_id",
                "status", "is_default", "create_time", "update_time"})
            o.addProperty(f, Long.parseLong(Store.str(m, f) == null || Store.str(m, f).isEmpty() ? "0" : Store.str(m, f)));
        for (String f : new String[]{"title", "subject", "content"}) o.addProperty(f, Store.str(m, f));
        o.add("keyword", m.has("keyword") ? m.get("keyword").deepCopy() : new JsonArray());
        o.addProperty("member_name", Store.str(s.row("member", Store.str(m, "member_id")), "member_name"));
        statistics(o, sends(s, "marketing_mail_id", Store.str(m, "marketing_mail_id")));
        return o;
    }

    /** send, open, click and bounce counts and their ratios (whole per cents of the mails sent). */
    static void statistics(JsonObject o, List<JsonObject> sends) {
        long sent = sends.size(), opened = 0, clicked = 0, bounced = 0, opens = 0, clicks = 0;
        for (JsonObject d : sends) {
            long open = Route.number(Store.str(d, "opened"), 0L), click = Route.number(Store.str(d, "clicked"), 0L);
            opens += open;
            clicks += click;
            if (open > 0) opened++;
            if (click > 0) clicked++;
            if ("1".equals(Store.str(d, "bounced"))) bounced++;
        }
        o.addProperty("plan_number", sent);
        o.addProperty("send_number", sent - bounced);
        o.addProperty("open_number", opened);
        o.addProperty("click_number", clicked);
        o.addProperty("back_number", bounced);
        o.addProperty("total_open_number", opens);
        o.addProperty("total_click_number", clicks);
        o.addProperty("send_ratio", ratio(sent - bounced, sent));
        o.addProperty("open_ratio", ratio(opened, sent));
        o.addProperty("click_ratio", ratio(clicked, sent));
        o.addProperty("back_ratio", ratio(bounced, sent));
    }

    private static long ratio(long part, long whole) {
        return whole == 0 ? 0 : part * 100 / whole;
    }

    private static List<JsonObject> sends(Store s, String field, String id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : s.rows(SENDS)) if (id.equals(Store.str(d, field))) out.add(d);
        return out;
    }

    /** The address a member sends from: the bound mailbox, else the member's own address. */
    private static String senderEmail(Store s, JsonObject member) {
        if (member == null) return "";
        for (JsonObject a : s.rows(MailApi.ACCOUNTS))
            if (Store.str(member, "member_id").equals(Store.str(a, "_owner"))) return Store.str(a, "email");
        String email = Store.str(member, "email");
        return email == null ? "" : email;
    }

    // ---- flows ----

    /** Title, intro, type and the options (the flow's nodes), from the Base64 JSON in "req". */
    private static void fillFlow(Call c, JsonObject f) throws ApiError {
        JsonObject details;
        try {
            String json = new String(Base64.getMimeDecoder().decode(AuthApi.need(c, "req")), StandardCharsets.UTF_8);
            details = new JsonParser().parse(json).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(Codes.BAD_REQUEST, "流程数据格式不对");
        }
        String title = Store.str(details, "title");
        if (title == null || title.trim().isEmpty()) throw new ApiError(Codes.BAD_REQUEST, "请输入流程名称");
        JsonArray options = details.has("options") && details.get("options").isJsonArray()
                ? details.getAsJsonArray("options") : new JsonArray();
        f.addProperty("title", title);
        f.addProperty("intro", Store.str(details, "intro") == null ? "" : Store.str(details, "intro"));
        f.addProperty("type", Store.str(details, "type") == null ? "1" : Store.str(details, "type"));
        f.add("options", options);
        f.addProperty("update_member_id", c.memberId());
        f.addProperty("update_time", String.valueOf(Store.now()));
    }

    private static JsonObject flow(Store s, Call c, String id) throws ApiError {
        JsonObject f = s.row(FLOWS, id);
        if (f == null || !c.companyId().equals(Store.str(f, "company_id")))
            throw new ApiError(Codes.NOT_FOUND, "流程不存在");
        return f;
    }

    /** A flow as the list reads it (options as JSON text). */
    private static JsonObject flowItem(Store s, JsonObject f) {
        JsonObject o = new JsonObject();
        String type = Store.str(f, "type");
        o.addProperty("marketing_mail_flow_id", Long.parseLong(Store.str(f, "marketing_mail_flow_id")));
        o.addProperty("company_id", Long.parseLong(Store.str(f, "company_id")));
        o.addProperty("title", Store.str(f, "title"));
        o.addProperty("intro", Store.str(f, "intro"));
        o.addProperty("type", Integer.parseInt(type));
        o.addProperty("type_name", type.matches("[123]") ? FLOW_TYPES[Integer.parseInt(type)] : "");
        o.addProperty("status", Integer.parseInt(Store.str(f, "status")));
        o.addProperty("is_default", Integer.parseInt(Store.str(f, "is_default")));
        o.addProperty("options", f.get("options").toString());
        List<String> mails = mailIds(f.getAsJsonArray("options"));
        o.addProperty("marketing_mail_id", mails.isEmpty() ? 0 : Long.parseLong(mails.get(0)));
        o.addProperty("create_member_id", Long.parseLong(Store.str(f, "member_id")));
        o.addProperty("create_member_name", Store.str(s.row("member", Store.str(f, "member_id")), "member_name"));
        o.addProperty("member_id", Long.parseLong(Store.str(f, "update_member_id")));
        o.addProperty("member_name", Store.str(s.row("member", Store.str(f, "update_member_id")), "member_name"));
        o.addProperty("create_time", Long.parseLong(Store.str(f, "create_time")));
        o.addProperty("update_time", Long.parseLong(Store.str(f, "update_time")));
        o.addProperty("send_number", sends(s, "marketing_mail_flow_id", Store.str(f, "marketing_mail_flow_id")).size());
        return o;
    }

    /** The marketing mails a flow's send-mail nodes (type 4) name, in order. */
    static List<String> mailIds(JsonArray options) {
        List<String> ids = new ArrayList<>();
        if (options == null) return ids;
        for (JsonElement e : options) {
            JsonObject option = e.getAsJsonObject();
            if (!"4".equals(Store.str(option, "type")) || !option.has("terms")) continue;
            for (JsonElement group : option.getAsJsonArray("terms"))
                for (JsonElement term : group.getAsJsonArray()) {
                    String id = Store.str(term.getAsJsonObject(), "marketing_mail_id");
                    if (id != null && !id.equals("0") && !ids.contains(id)) ids.add(id);
                }
        }
        return ids;
    }

    /** The seeded list for a (first, second) pair of the flow designer; empty when there is none. */
    private static JsonArray triggers(Store s, String first, String second) {
        for (JsonObject t : s.rows(TRIGGERS))
            if (first.equals(Store.str(t, "first")) && second.equals(Store.str(t, "second")))
                return t.getAsJsonArray("list");
        return new JsonArray();
    }

    // ---- shared ----

    private static List<JsonObject> companyRows(Store s, String table, Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : s.rows(table)) if (c.companyId().equals(Store.str(row, "company_id"))) out.add(row);
        return out;
    }

    /** Sorts by a field (numbers numerically), "asc" or else descending; the default field, newest first, when none is named. */
    private static void sort(List<JsonObject> rows, String field, String direction, String dflt) {
        String f = field.isEmpty() ? dflt : field;
        Comparator<JsonObject> by = (a, b) -> {
            String x = Store.str(a, f), y = Store.str(b, f);
            if (x != null && y != null && x.matches("-?\\d+") && y.matches("-?\\d+"))
                return Long.compare(Long.parseLong(x), Long.parseLong(y));
            return String.valueOf(x).compareTo(String.valueOf(y));
        };
        rows.sort("asc".equals(direction) ? by : by.reversed());
    }

    private static JsonObject option(long key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("value", value);
        return o;
    }

    private static JsonObject named(String name, JsonArray value) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.add("value", value);
        return o;
    }

    private static boolean contains(String value, String part) {
        return value != null && value.toLowerCase().contains(part.toLowerCase());
    }
}
