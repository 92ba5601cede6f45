/*
 * Stands in for the app's backend: customers and contacts. The company's dynamic forms (form_field
 * rows, type "1" customers and "0" contacts), records added and edited through them with the
 * duplicate checks (a customer's website, a contact's mail address; a contact's customer typed as
 * a name becomes a new customer, or, when a customer of the company has that name, asks to confirm
 * with code 1020010052 and that customer's id), who sees a record
 * (its salesman, the salesman's superiors, the company's administrator, and colleagues it is shared
 * with), the list filters and counts, shares with look/edit rights, transfer to another salesman,
 * tags, linked contacts and firms, notes and logged calls (the record's phone actions, BenchApi's table "action").
 */
package com.selnetor.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class SalesApi {
    static final long DUPLICATE = 1020010051L, CONFIRM_CUSTOMER = 1020010052L, NO_RIGHT = 1000000403L;
    static final String CUSTOMER = "customer", CONTACT = "contact";
    /** Contact form fields stored under another name on the record. */
    private static final Map<String, String> CONTACT_FIELDS = new HashMap<>();

    static {
        CONTACT_FIELDS.put("email", "emails");
        CONTACT_FIELDS.put("mobile", "mobiles");
        CONTACT_FIELDS.put("phone", "phones");
    }

    private SalesApi() {
    }

    static void install(Routes r, Store s) {
        s.table(CUSTOMER, "customer_id");
        s.table(CONTACT, "contacts_id");
        s.table("note", "id");
        // forms
        r.add("scrm/getFields", c -> form(c, s, need(c, "widgets_type"), null, c.param("can_disable", "")));
        r.add("scrm/getEditFields", c -> {
            String type = need(c, "widgets_type");
            return form(c, s, type, readable(c, s, "1".equals(type) ? CUSTOMER : CONTACT, need(c, "id")), "");
        });
        r.add("scrm/getSearchContacts", c -> match(c, s, CONTACT, "emails", need(c, "email")));
        r.add("scrm/customerFullcontact", c -> match(c, s, CUSTOMER, "website", need(c, "website")));
        // add and edit
        r.add("scrm/customerAdd", c -> addCustomer(c, s));
        r.add("scrm/contactAdd", c -> addContact(c, s));
        r.add("scrm/customerEdit", c -> {
            JsonObject row = editable(c, s, CUSTOMER, need(c, "customer_id"));
            if (c.param("form_json_data") != null) apply(c, s, "1", row, formValues(c));
            for (String f : new String[]{"tag_ids", "customer_logo", "website", "customer_name"})
                if (c.param(f) != null && (f.equals("tag_ids") || !c.param(f).isEmpty())) row.addProperty(f, c.param(f));
            return touched(row);
        });
        r.add("scrm/contactUpdate", c -> {
            JsonObject values = formValues(c);
            JsonObject row = editable(c, s, CONTACT, Store.str(values, "contacts_id"));
            apply(c, s, "0", row, values);
            // as on add: a contact with no customer has customer 0 (the lists read it as a number)
            if (Store.str(row, "customer_id") == null || Store.str(row, "customer_id").isEmpty()) row.addProperty("customer_id", "0");
            return touched(row);
        });
        r.add("scrm/setTags", c -> touched(prop(editable(c, s, CONTACT, need(c, "contacts_id")), "tag_ids", c.param("tags", ""))));
        r.add("scrm/uploadContactLogo", c -> touched(prop(editable(c, s, CONTACT, need(c, "contact_id")), "img_logo", need(c, "img_id"))));
        r.add("scrm/tags", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : s.rows("tag"))
                if (c.companyId().equals(Store.str(t, "company_id")) && c.param("type", "").equals(Store.str(t, "type")))
                    out.add(Store.visible(t));
            return out;
        });
        // detail, lists, counts
        r.add("scrm/customerDetail", c -> detail(c, s, readable(c, s, CUSTOMER, need(c, "customer_id")), true));
        r.add("scrm/contactDetail", c -> detail(c, s, readable(c, s, CONTACT, need(c, "contacts_id")), false));
        r.add("scrm/getByCustomer", c -> {
            for (JsonObject row : s.rows(CUSTOMER))
                if (c.companyId().equals(Store.str(row, "company_id")) && need(c, "customer_name").equalsIgnoreCase(Store.str(row, "customer_name"))
                        && auth(c, s, row).get("view").getAsInt() == 1) return detail(c, s, row, true);
            return new JsonObject();
        });
        r.add("scrm/appCustomerIndex", c -> list(c, s, CUSTOMER));
        r.add("scrm/contacts", c -> list(c, s, CONTACT));
        r.add("scrm/customerListCount", c -> customerCounts(c, s));
        r.add("scrm/appGetContactsNum", c -> contactCounts(c, s));
        // shares and transfer
        r.add("scrm/getSharesContacts", c -> {
            JsonObject row = readable(c, s, "1".equals(c.param("type")) ? CUSTOMER : CONTACT, need(c, "contacts_id"));
            return row.has("_shares") ? row.get("_shares") : new JsonArray();
        });
        r.add("scrm/customerShare", c -> share(c, s, CUSTOMER, need(c, "customer_ids")));
        r.add("scrm/contactShare", c -> share(c, s, CONTACT, need(c, "contacts_id")));
        r.add("scrm/customerDistribute", c -> distribute(c, s, CUSTOMER, need(c, "customer_id")));
        r.add("scrm/contactDistribute", c -> distribute(c, s, CONTACT, need(c, "contacts_id")));
        // links between records
        r.add("scrm/refCustomerMod", c -> {
            JsonObject row = editable(c, s, CUSTOMER, need(c, "customer_id"));
            Set<String> refs = ids(Store.str(row, "ref_customer_ids"));
            for (String id : ids(c.param("ref_customer_ids"))) {
                if ("1".equals(c.param("type"))) readable(c, s, CUSTOMER, id);
                if ("1".equals(c.param("type"))) refs.add(id); else refs.remove(id);
            }
            return touched(prop(row, "ref_customer_ids", String.join(",", refs)));
        });
        r.add("scrm/setCustomers", c -> {
            JsonObject customer = editable(c, s, CUSTOMER, need(c, "customers_id"));
            for (String id : ids(need(c, "contacts_id")))
                touched(prop(prop(editable(c, s, CONTACT, id), "customer_id", Store.str(customer, "customer_id")), "customer_name", Store.str(customer, "customer_name")));
            return new JsonObject();
        });
        r.add("scrm/clearCustomers", c -> {
            String customer = need(c, "customers_id");
            for (String id : ids(need(c, "contacts_id"))) {
                JsonObject contact = editable(c, s, CONTACT, id);
                if (customer.equals(Store.str(contact, "customer_id"))) touched(prop(prop(contact, "customer_id", "0"), "customer_name", ""));
            }
            return new JsonObject();
        });
        // notes and logged calls
        r.add("scrm/noteList", c -> notes(c, s));
        r.add("scrm/addNote", c -> {
            String type = need(c, "type"), target = need(c, "member_id");
            readable(c, s, "1".equals(type) ? CUSTOMER : CONTACT, target);
            JsonObject n = new JsonObject();
            n.addProperty("type", type);
            n.addProperty("_target", target);
            n.addProperty("_company", c.companyId());
            n.addProperty("content", need(c, "content"));
            n.addProperty("is_top", c.param("is_top", "0"));
            n.addProperty("create_time", String.valueOf(Store.now()));
            n.addProperty("update_time", "0");
            n.addProperty("_owner", c.memberId());
            s.insert("note", n);
            return new JsonObject();
        });
        r.add("scrm/editNote", c -> {
            JsonObject n = note(c, s);
            n.addProperty("content", need(c, "content"));
            n.addProperty("is_top", c.param("is_top", "0"));
            n.addProperty("update_time", String.valueOf(Store.now()));
            return new JsonObject();
        });
        r.add("scrm/delNote", c -> {
            s.delete("note", Store.str(note(c, s), "id"));
            return new JsonObject();
        });
        r.add("scrm/addMobileActions", c -> {
            // a logged call is the record's phone action (type 2, its subject as the call's title), as the timeline reads actions
            JsonObject a = new JsonObject(), call = new JsonObject();
            for (String f : new String[]{"subject", "time", "mobile", "mobile_type", "status"})
                a.addProperty(f, c.param(f, ""));
            a.addProperty("contacts_id", Route.number(c.param("contacts_id"), 0L));
            a.addProperty("company_id", Route.number(c.companyId(), 0L));
            a.addProperty("member_id", Route.number(c.memberId(), 0L));
            a.addProperty("action_type", 2);
            a.addProperty("create_time", Route.number(c.param("time"), Store.now()));
            call.addProperty("title", c.param("subject", ""));
            call.addProperty("content", "");
            call.add("url", new JsonArray());
            a.add("data", call);
            s.insert(BenchApi.ACTION, a);
            a.addProperty("action_id", Long.parseLong(Store.str(a, "action_id")));
            return new JsonObject();
        });
    }

    // ---- who sees and edits a record ----

    /** The caller and every member below it (superior_id chains). */
    static Set<String> team(Store s, String me) {
        Set<String> team = new LinkedHashSet<>();
        team.add(me);
        boolean grew = true;
        while (grew) {
            grew = false;
            for (JsonObject m : s.rows("member"))
                if (team.contains(Store.str(m, "superior_id")) && team.add(Store.str(m, "member_id"))) grew = true;
        }
        return team;
    }

    static boolean admin(Call c, Store s) {
        return c.memberId().equals(Store.str(s.row("company", c.companyId()), "admin_id"));
    }

    /** The caller's share entry on a record, or null. */
    static JsonObject shareOf(JsonObject row, String member) {
        if (!row.has("_shares")) return null;
        for (JsonElement e : row.getAsJsonArray("_shares"))
            if (member.equals(Store.str(e.getAsJsonObject(), "member_id"))) return e.getAsJsonObject();
        return null;
    }

    /** Rights {view, edit, share, merge, assort}: full for the salesman, superiors and the administrator,
     * look/edit as shared, none otherwise. */
    static JsonObject auth(Call c, Store s, JsonObject row) {
        boolean full = admin(c, s) || team(s, c.memberId()).contains(Store.str(row, "salesman"));
        JsonObject share = full ? null : shareOf(row, c.memberId());
        boolean view = full || share != null && ("1".equals(Store.str(share, "read_permission")) || "1".equals(Store.str(share, "write_permission")));
        boolean edit = full || share != null && "1".equals(Store.str(share, "write_permission"));
        JsonObject a = new JsonObject();
        a.addProperty("view", view ? 1 : 0);
        a.addProperty("edit", edit ? 1 : 0);
        a.addProperty("share", full ? 1 : 0);
        a.addProperty("merge", full ? 1 : 0);
        a.addProperty("assort", full ? 1 : 0);
        return a;
    }

    private static JsonObject record(Call c, Store s, String table, String id) throws ApiError {
        JsonObject row = s.row(table, id);
        if (row == null || !c.companyId().equals(Store.str(row, "company_id")))
            throw new ApiError(Codes.NOT_FOUND, CUSTOMER.equals(table) ? "客户不存在" : "联系人不存在");
        return row;
    }

    static JsonObject readable(Call c, Store s, String table, String id) throws ApiError {
        JsonObject row = record(c, s, table, id);
        if (auth(c, s, row).get("view").getAsInt() != 1) throw new ApiError(NO_RIGHT, "没有查看权限");
        return row;
    }

    static JsonObject editable(Call c, Store s, String table, String id) throws ApiError {
        JsonObject row = record(c, s, table, id);
        if (auth(c, s, row).get("edit").getAsInt() != 1) throw new ApiError(NO_RIGHT, "没有编辑权限");
        return row;
    }

    // ---- forms ----

    /** The company's fields of a form type, with a record's values (a new record's salesman is the caller);
     * the fields named in lockedFields can't be changed (can_disable 0). */
    private static JsonArray form(Call c, Store s, String type, JsonObject row, String lockedFields) {
        Set<String> locked = ids(lockedFields);
        JsonArray out = new JsonArray();
        for (JsonObject f : fields(c, s, type)) {
            JsonObject w = f.deepCopy();
            String field = Store.str(w, "field");
            String value = row == null ? ("salesman".equals(field) ? c.memberId() : "") : Store.str(row, stored(type, field));
            w.addProperty("value", value == null ? "" : value);
            if (locked.contains(field)) w.addProperty("can_disable", 0);
            if ("label".equals(Store.str(w, "data_type_format"))) w.add("data_list", tagOptions(c, s, "1".equals(type) ? "1" : "0"));
            out.add(Store.visible(w));
        }
        return out;
    }

    private static List<JsonObject> fields(Call c, Store s, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : s.rows("form_field"))
            if (type.equals(Store.str(f, "form_type")) && c.companyId().equals(Store.str(f, "company_id"))) out.add(f);
        out.sort((a, b) -> Integer.compare(Integer.parseInt(Store.str(a, "sort")), Integer.parseInt(Store.str(b, "sort"))));
        return out;
    }

    private static JsonArray tagOptions(Call c, Store s, String type) {
        JsonArray out = new JsonArray();
        for (JsonObject t : s.rows("tag"))
            if (c.companyId().equals(Store.str(t, "company_id")) && type.equals(Store.str(t, "type"))) {
                JsonObject o = new JsonObject();
                o.addProperty("option", Store.str(t, "name"));
                o.addProperty("value", Long.parseLong(Store.str(t, "tag_id")));
                out.add(o);
            }
        return out;
    }

    private static String stored(String type, String field) {
        return "0".equals(type) && CONTACT_FIELDS.containsKey(field) ? CONTACT_FIELDS.get(field) : field;
    }

    /** The duplicate check while typing: the form of the company's record holding this value, [] if none. */
    private static JsonArray match(Call c, Store s, String table, String field, String value) {
        for (JsonObject row : s.rows(table))
            if (c.companyId().equals(Store.str(row, "company_id")) && ids(Store.str(row, field)).contains(value.trim().toLowerCase(Locale.ROOT))) {
                JsonArray form = form(c, s, CUSTOMER.equals(table) ? "1" : "0", row, "");
                for (JsonElement w : form)
                    if (!Store.str(w.getAsJsonObject(), "value").isEmpty()) w.getAsJsonObject().addProperty("mark_type", 1);
                return form;
            }
        return new JsonArray();
    }

    /** form_json_data's top-level values {field: value}. */
    private static JsonObject formValues(Call c) throws ApiError {
        try {
            JsonObject o = new JsonParser().parse(need(c, "form_json_data")).getAsJsonObject();
            o.remove("field_data");
            return o;
        } catch (IllegalStateException | com.google.gson.JsonSyntaxException e) {
            throw new ApiError(Codes.BAD_REQUEST, "表单数据格式错误");
        }
    }

    /** Checks the form's required fields and stores the values on the record. */
    private static void apply(Call c, Store s, String type, JsonObject row, JsonObject values) throws ApiError {
        for (JsonObject f : fields(c, s, type)) {
            String field = Store.str(f, "field");
            String value = Store.str(values, field);
            JsonObject rule = f.getAsJsonObject("check_rule");
            if ((value == null || value.trim().isEmpty()) && rule != null && rule.has("isRequired") && rule.get("isRequired").getAsBoolean())
                throw new ApiError(Codes.BAD_REQUEST, "请填写" + Store.str(f, "title"));
            if (value != null) row.addProperty(stored(type, field), value.trim());
        }
    }

    /** The record (other than except) of the company whose comma-separated field holds one of the values. */
    private static JsonObject holder(Call c, Store s, String table, String field, String values, JsonObject except) {
        Set<String> wanted = ids(values);
        for (JsonObject row : s.rows(table)) {
            if (row == except || !c.companyId().equals(Store.str(row, "company_id"))) continue;
            for (String v : ids(Store.str(row, field))) if (wanted.contains(v)) return row;
        }
        return null;
    }

    private static JsonObject addCustomer(Call c, Store s) throws ApiError {
        JsonObject row = newRow(c);
        if (c.param("form_json_data") != null) {
            apply(c, s, "1", row, formValues(c));
        } else {
            for (String f : new String[]{"customer_name", "website", "state_id", "phone", "industry", "life_cycle", "salesman", "address", "intro", "source", "mongo_id"})
                if (c.param(f) != null && !c.param(f).isEmpty()) row.addProperty(f, c.param(f));
            if (Store.str(row, "customer_name") == null) throw new ApiError(Codes.BAD_REQUEST, "请填写客户名称");
        }
        JsonObject same = holder(c, s, CUSTOMER, "website", Store.str(row, "website"), null);
        if (same != null) throw new ApiError(DUPLICATE, "网址已被客户“" + Store.str(same, "customer_name") + "”使用");
        if (Store.str(row, "salesman") == null || Store.str(row, "salesman").isEmpty()) row.addProperty("salesman", c.memberId());
        s.insert(CUSTOMER, row);
        JsonObject out = new JsonObject();
        out.addProperty("customer_id", Long.parseLong(Store.str(row, "customer_id")));
        out.addProperty("customer_name", Store.str(row, "customer_name"));
        return out;
    }

    private static JsonObject addContact(Call c, Store s) throws ApiError {
        JsonObject row = newRow(c);
        apply(c, s, "0", row, formValues(c));
        BenchApi.fromGlobal(c, s, row, formValues(c));
        JsonObject same = holder(c, s, CONTACT, "emails", Store.str(row, "emails"), null);
        if (same != null) throw new ApiError(DUPLICATE, "邮箱已被联系人“" + name(same) + "”使用");
        String customer = Store.str(row, "customer_id");
        if (customer == null || customer.isEmpty()) {
            row.addProperty("customer_id", "0");
        } else if (!customer.matches("\\d+")) {
            for (JsonObject cu : s.rows(CUSTOMER))
                if (c.companyId().equals(Store.str(cu, "company_id")) && customer.equalsIgnoreCase(Store.str(cu, "customer_name"))) {
                    JsonObject data = new JsonObject();
                    data.addProperty("customer_id", Long.parseLong(Store.str(cu, "customer_id")));
                    throw new ApiError(CONFIRM_CUSTOMER, "客户“" + customer + "”已存在，是否将联系人关联到该客户？", data);
                }
            // "add as a new customer": the typed name becomes a customer of the contact's salesman
            JsonObject cu = newRow(c);
            cu.addProperty("customer_name", customer);
            cu.addProperty("salesman", Store.str(row, "salesman") == null || Store.str(row, "salesman").isEmpty() ? c.memberId() : Store.str(row, "salesman"));
            s.insert(CUSTOMER, cu);
            row.addProperty("customer_name", customer);
            row.addProperty("customer_id", Store.str(cu, "customer_id"));
        } else if (!"0".equals(customer)) {
            row.addProperty("customer_name", Store.str(readable(c, s, CUSTOMER, customer), "customer_name"));
        }
        if (Store.str(row, "salesman") == null || Store.str(row, "salesman").isEmpty()) row.addProperty("salesman", c.memberId());
        if (c.param("zw_id") != null && !c.param("zw_id").isEmpty()) row.addProperty("zw_id", c.param("zw_id"));
        s.insert(CONTACT, row);
        JsonObject out = new JsonObject();
        out.addProperty("contact_id", Store.str(row, "contacts_id"));
        out.addProperty("customer_id", Store.str(row, "customer_id"));
        out.addProperty("contact_name", name(row));
        return out;
    }

    private static JsonObject newRow(Call c) {
        JsonObject row = new JsonObject();
        row.addProperty("company_id", c.companyId());
        row.addProperty("create_time", String.valueOf(Store.now()));
        row.addProperty("_owner", c.memberId());
        return row;
    }

    // ---- detail, lists, counts ----

    private static JsonObject detail(Call c, Store s, JsonObject row, boolean customer) {
        JsonObject out = shown(c, s, row);
        JsonArray contacts = new JsonArray();
        String customerId = Store.str(row, "customer_id");
        for (JsonObject ct : s.rows(CONTACT))
            if (customerId != null && !"0".equals(customerId) && customerId.equals(Store.str(ct, "customer_id")) && ct != row)
                contacts.add(shown(c, s, ct));
        out.add("contactors", contacts);
        JsonArray refs = new JsonArray();
        for (String id : ids(Store.str(row, "ref_customer_ids")))
            if (s.row(CUSTOMER, id) != null) refs.add(shown(c, s, s.row(CUSTOMER, id)));
        out.add("ref_customers", refs);
        JsonArray tags = new JsonArray();
        for (String id : ids(Store.str(row, "tag_ids")))
            if (s.row("tag", id) != null) tags.add(Store.visible(s.row("tag", id)));
        out.add("tags", tags);
        if (!customer && customerId != null && s.row(CUSTOMER, customerId) != null)
            out.addProperty("customer_name", Store.str(s.row(CUSTOMER, customerId), "customer_name"));
        out.add("auth", auth(c, s, row));
        return out;
    }

    /** A record as sent: its visible fields, decorated. */
    private static JsonObject shown(Call c, Store s, JsonObject row) {
        JsonObject out = (JsonObject) Store.visible(row);
        decorate(c, s, row, out);
        return out;
    }

    /** The salesman's name and status, whether the record is shared to or by the caller, and the name's initial
     * (a letter, the first one of its pinyin for a Chinese name, else "#"). */
    private static void decorate(Call c, Store s, JsonObject row, JsonObject out) {
        for (String f : new String[]{"customer_name", "website", "state_area", "city", "address", "postcode", "customer_logo", "phone",
                "fax", "tag_ids", "facebook", "twitter", "linkedin"})
            if (!out.has(f)) out.addProperty(f, "");
        for (String f : new String[]{"state_id", "industry", "life_cycle", "grade_level", "system_grade_level", "sex", "source"})
            // the lists read these as numbers: a stored text (a quick-created customer's source "app") goes as 0
            if (!out.has(f) || !Store.str(out, f).matches("-?\\d+")) out.addProperty(f, 0);
        if (row.has("first_name"))
            for (String f : new String[]{"last_name", "position", "img_logo", "emails", "mobiles", "phones", "whatsapp", "skype"})
                if (!out.has(f)) out.addProperty(f, "");
        String name = row.has("first_name") ? Store.str(row, "first_name") : Store.str(row, "customer_name");
        out.addProperty(row.has("first_name") ? "first_letter" : "name_initial", initial(name));
        JsonObject salesman = s.row("member", Store.str(row, "salesman"));
        out.addProperty("salesman_name", salesman == null ? "" : Store.str(salesman, "member_name"));
        out.addProperty("salesman_status", salesman == null ? 0 : Integer.parseInt(Store.str(salesman, "status")));
        boolean toMe = !c.memberId().equals(Store.str(row, "salesman")) && shareOf(row, c.memberId()) != null;
        out.addProperty("share_to_me", toMe ? 1 : 0);
        out.addProperty("is_share", toMe ? 1 : 0);
        out.addProperty("my_share", c.memberId().equals(Store.str(row, "salesman")) && row.has("_shares")
                && row.getAsJsonArray("_shares").size() > 0 ? 1 : 0);
    }

    /** One list kind for the caller: "all" visible, "my", "my_share" (mine, shared), "share_to_me", or one member's. */
    private static boolean inList(Call c, Store s, JsonObject row, String kind, String member) {
        if (!c.companyId().equals(Store.str(row, "company_id"))) return false;
        String salesman = Store.str(row, "salesman");
        boolean mine = c.memberId().equals(salesman);
        switch (kind) {
            case "my": return mine;
            case "my_share": return mine && row.has("_shares") && row.getAsJsonArray("_shares").size() > 0;
            case "share_to_me": return !mine && shareOf(row, c.memberId()) != null;
            case "company": return true;
            case "member": return member.equals(salesman) && auth(c, s, row).get("view").getAsInt() == 1;
            default: return auth(c, s, row).get("view").getAsInt() == 1;
        }
    }

    private static JsonObject list(Call c, Store s, String table) {
        String kind, member = "0";
        if ("1".equals(c.param("search_all"))) {
            kind = "company";
        } else if (CUSTOMER.equals(table)) {
            String type = c.param("share_type", "0");
            member = c.param("saleman", c.param("salesman", "0"));
            kind = "1".equals(type) ? "my_share" : "2".equals(type) ? "share_to_me" : "0".equals(member) ? "all" : "member";
        } else {
            String type = c.param("type", "0");
            member = "4".equals(type) ? c.param("member_id", "0") : c.param("salesman", "0");
            kind = "1".equals(type) ? "my" : "3".equals(type) ? "my_share" : "2".equals(type) ? "share_to_me"
                    : "0".equals(member) ? "all" : "member";
        }
        String keyword = c.param("keywords", c.param("keyword", "")).toLowerCase(Locale.ROOT);
        String email = c.param("email", "").toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : s.rows(table)) {
            if (!inList(c, s, row, kind, member)) continue;
            if (!email.isEmpty() && !String.valueOf(Store.str(row, "emails")).toLowerCase(Locale.ROOT).contains(email)) continue;
            if (!keyword.isEmpty() && !(CUSTOMER.equals(table) ? Store.str(row, "customer_name") + " " + Store.str(row, "website")
                    : name(row) + " " + Store.str(row, "emails") + " " + Store.str(row, "mobiles")).toLowerCase(Locale.ROOT).contains(keyword))
                continue;
            rows.add(row);
        }
        int page = Math.max(1, Route.number(c.param("page"), 1));
        int size = Math.max(1, Route.number(c.param("page_size"), 20));
        // page 0 (the pickers, which load no more) asks for the whole list
        if (Route.number(c.param("page"), 1) == 0) size = Math.max(1, rows.size());
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            list.add(shown(c, s, rows.get(i)));
        }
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

    private static int count(Call c, Store s, String table, String kind, String member) {
        int n = 0;
        for (JsonObject row : s.rows(table)) if (inList(c, s, row, kind, member)) n++;
        return n;
    }

    /** The other members whose records the caller sees, with their counts. */
    private static List<String[]> others(Call c, Store s, String table) {
        List<String[]> out = new ArrayList<>();
        for (String m : team(s, c.memberId())) {
            if (m.equals(c.memberId())) continue;
            int n = count(c, s, table, "member", m);
            if (n > 0) out.add(new String[]{m, Store.str(s.row("member", m), "member_name"), String.valueOf(n)});
        }
        return out;
    }

    private static JsonArray customerCounts(Call c, Store s) {
        JsonArray out = new JsonArray();
        for (String kind : new String[]{"all", "my", "my_share", "share_to_me"}) {
            JsonObject o = new JsonObject();
            o.addProperty("type", kind);
            o.addProperty("count", count(c, s, CUSTOMER, kind, "0"));
            out.add(o);
        }
        for (String[] m : others(c, s, CUSTOMER)) {
            JsonObject o = new JsonObject();
            o.addProperty("type", "other_member");
            o.addProperty("member_id", Long.parseLong(m[0]));
            o.addProperty("member_name", m[1]);
            o.addProperty("count", Integer.parseInt(m[2]));
            out.add(o);
        }
        return out;
    }

    private static JsonObject contactCounts(Call c, Store s) {
        JsonObject o = new JsonObject();
        o.addProperty("total_num", count(c, s, CONTACT, "all", "0"));
        o.addProperty("total", count(c, s, CONTACT, "my", "0"));
        o.addProperty("my_total", count(c, s, CONTACT, "my_share", "0"));
        o.addProperty("to_my_total", count(c, s, CONTACT, "share_to_me", "0"));
        JsonArray members = new JsonArray();
        for (String[] m : others(c, s, CONTACT)) {
            JsonObject e = new JsonObject();
            e.addProperty("member_id", Long.parseLong(m[0]));
            e.addProperty("member_name", m[1]);
            e.addProperty("count", Integer.parseInt(m[2]));
            members.add(e);
        }
        o.add("contacts_list", members);
        return o;
    }

    // ---- shares and transfer ----

    /** Replaces the colleagues a record is shared with: data = [{member_id, read_permission, write_permission}]. */
    private static JsonObject share(Call c, Store s, String table, String idsParam) throws ApiError {
        JsonArray data;
        try {
            data = new JsonParser().parse(need(c, "data")).getAsJsonArray();
        } catch (IllegalStateException | com.google.gson.JsonSyntaxException e) {
            throw new ApiError(Codes.BAD_REQUEST, "共享数据格式错误");
        }
        JsonArray shares = new JsonArray();
        for (JsonElement e : data) {
            JsonObject in = e.getAsJsonObject(), out = new JsonObject();
            String member = Store.str(in, "member_id").replaceAll("\\.0$", "");
            JsonObject m = s.row("member", member);
            if (m == null || !c.companyId().equals(Store.str(m, "company_id"))) throw new ApiError(Codes.BAD_REQUEST, "成员不存在");
            int read = Route.number(Store.str(in, "read_permission").replaceAll("\\.0$", ""), 0);
            int write = Route.number(Store.str(in, "write_permission").replaceAll("\\.0$", ""), 0);
            if (read == 0 && write == 0) continue;
            out.addProperty("member_id", Long.parseLong(member));
            out.addProperty("read_permission", read);
            out.addProperty("write_permission", write);
            shares.add(out);
        }
        for (String id : ids(idsParam.replace("[", "").replace("]", ""))) {
            JsonObject row = record(c, s, table, id);
            if (auth(c, s, row).get("share").getAsInt() != 1) throw new ApiError(NO_RIGHT, "没有共享权限");
            row.add("_shares", shares.deepCopy());
            touched(row);
        }
        return new JsonObject();
    }

    /** Gives a record (a customer with its contacts) to another salesman of the company. */
    private static JsonObject distribute(Call c, Store s, String table, String id) throws ApiError {
        JsonObject row = record(c, s, table, id);
        if (auth(c, s, row).get("assort").getAsInt() != 1) throw new ApiError(NO_RIGHT, "没有分配权限");
        String member = need(c, "member_id");
        JsonObject m = s.row("member", member);
        if (m == null || !c.companyId().equals(Store.str(m, "company_id"))) throw new ApiError(Codes.BAD_REQUEST, "成员不存在");
        touched(prop(row, "salesman", member));
        if (CUSTOMER.equals(table))
            for (JsonObject ct : s.rows(CONTACT))
                if (id.equals(Store.str(ct, "customer_id"))) touched(prop(ct, "salesman", member));
        return new JsonObject();
    }

    // ---- notes ----

    private static JsonObject notes(Call c, Store s) throws ApiError {
        String type = need(c, "type"), target = need(c, "member_id");
        readable(c, s, "1".equals(type) ? CUSTOMER : CONTACT, target);
        String keyword = c.param("keyword", "");
        JsonArray list = new JsonArray();
        for (JsonObject n : s.rows("note"))
            if (type.equals(Store.str(n, "type")) && target.equals(Store.str(n, "_target")) && c.companyId().equals(Store.str(n, "_company"))
                    && Store.str(n, "content").contains(keyword)) list.add(Store.visible(n));
        JsonObject info = new JsonObject();
        info.addProperty("total", list.size());
        info.addProperty("page_size", list.size());
        info.addProperty("page", 1);
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.add("page_info", info);
        return o;
    }

    private static JsonObject note(Call c, Store s) throws ApiError {
        JsonObject n = s.row("note", need(c, "id"));
        if (n == null || !c.companyId().equals(Store.str(n, "_company"))) throw new ApiError(Codes.NOT_FOUND, "笔记不存在");
        editable(c, s, "1".equals(Store.str(n, "type")) ? CUSTOMER : CONTACT, Store.str(n, "_target"));
        return n;
    }

    // ---- small helpers ----

    private static String need(Call c, String name) throws ApiError {
        return AuthApi.need(c, name);
    }

    /** A comma-separated list as a set of trimmed, lower-case, non-empty entries. */
    static Set<String> ids(String list) {
        Set<String> out = new LinkedHashSet<>();
        if (list == null) return out;
        for (String v : list.split(",")) if (!v.trim().isEmpty()) out.add(v.trim().toLowerCase(Locale.ROOT));
        return out;
    }

    private static String name(JsonObject contact) {
        return (String.valueOf(Store.str(contact, "first_name")) + " " + (Store.str(contact, "last_name") == null ? "" : Store.str(contact, "last_name"))).trim();
    }

    static String initial(String name) {
        if (name == null || name.trim().isEmpty()) return "#";
        char first = name.trim().charAt(0);
        if (Character.isLetter(first) && first < 128) return String.valueOf(Character.toUpperCase(first));
        String[] pinyin = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(first);
        return pinyin == null || pinyin.length == 0 ? "#" : pinyin[0].substring(0, 1).toUpperCase(Locale.ROOT);
    }

    private static JsonObject prop(JsonObject row, String field, String value) {
        row.addProperty(field, value);
        return row;
    }

    private static JsonObject touched(JsonObject row) {
        row.addProperty("last_update_time", String.valueOf(Store.now()));
        return new JsonObject();
    }
}
