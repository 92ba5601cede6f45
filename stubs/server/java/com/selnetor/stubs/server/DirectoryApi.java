/*
 * Stands in for the app's backend: the company directory beyond the generic rows in Routes. Members
 * as the app reads them (User / Contact: the member row with its department, position, superior and
 * company names joined in), the company's managers and permissions, and the often-used contacts.
 */
package com.selnetor.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class DirectoryApi {
    private DirectoryApi() {
    }

    static void install(Routes r, Store s) {
        r.add("user_center/v3/member_list", c -> {
            long since = Route.number(c.param("last_update_time"), 0L);
            JsonArray out = new JsonArray();
            for (JsonObject m : s.rows("member"))
                if (String.valueOf(c.companyId()).equals(Store.str(m, "company_id"))
                        && Route.number(Store.str(m, "last_update_time"), 0L) >= since)
                    out.add(memberView(s, m));
            return out;
        });
        r.add("company_center/v3/get_all_manage", c -> {
            JsonElement p = c.member().get("_permissions");
            if (p != null) return p;
            JsonObject none = new JsonObject();
            none.addProperty("company_manage_role", 0);
            none.add("company_app_role", new JsonArray());
            return none;
        });
        r.add("company_center/v3/get_manager", c -> {
            JsonObject manager = new JsonObject();
            manager.addProperty("member_id", Store.str(s.row("company", c.companyId()), "admin_id"));
            return manager;
        });
        r.add("user_center/v3/memberChangeOffen", c -> {
            String contactor = AuthApi.need(c, "contactor_id"), outer = c.param("is_outer", "0");
            JsonObject row = null;
            for (JsonObject o : s.rows("often_contact"))
                if (c.memberId().equals(Store.str(o, "_owner")) && contactor.equals(Store.str(o, "contactor_id"))
                        && outer.equals(Store.str(o, "is_outer"))) row = o;
            if (row == null) {
                row = new JsonObject();
                row.addProperty("contactor_id", contactor);
                row.addProperty("is_outer", outer);
                row.addProperty("_owner", c.memberId());
                s.insert("often_contact", row);
            }
            row.addProperty("status", "1".equals(c.param("offen_used")) ? "1" : "0");
            row.addProperty("update_time", String.valueOf(Store.now()));
            return new JsonObject();
        });
    }

    /** A member row as the app reads it, with the names of its department, position, superior and company. */
    static JsonObject memberView(Store s, JsonObject member) {
        JsonObject m = member.deepCopy();
        JsonObject department = s.row("department", Store.str(member, "department_id"));
        JsonObject position = s.row("position", Store.str(member, "position_id"));
        JsonObject superior = s.row("member", Store.str(member, "superior_id"));
        JsonObject company = s.row("company", Store.str(member, "company_id"));
        if (department != null) m.addProperty("department_name", Store.str(department, "department_name"));
        if (position != null) {
            m.addProperty("position_name", Store.str(position, "position_name"));
            if (position.has("position_name_en")) m.addProperty("position_name_en", Store.str(position, "position_name_en"));
        }
        if (superior != null) m.addProperty("superior_name", Store.str(superior, "member_name"));
        if (company != null) m.addProperty("company_name", Store.str(company, "company_name"));
        return m;
    }
}
