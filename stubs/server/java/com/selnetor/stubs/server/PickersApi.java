/*
 * Stands in for the app's backend: what the shared pickers ask for. The CRM contacts and customers
 * the multi-choice picker searches (by keyword, e-mail address and salesman; salesman 0 means any),
 * and the images a member used lately (added when an image is used, listed newest first).
 */
package com.selnetor.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class PickersApi {
    private PickersApi() {
    }

    static void install(Routes r, Store s) {
        r.add("scrm/contacts", c -> page(c, s, "contact", "contacts_id",
                new String[]{"first_name", "last_name", "emails", "mobiles", "phones"}, "emails", "email"));
        r.add("scrm/appCustomerIndex", c -> page(c, s, "customer", "customer_id",
                new String[]{"company_name", "name", "emails", "website"}, null, null));
        r.add("scrm_marketing/getRecentlyUsedImage", c -> {
            String type = c.param("type", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : s.rows("recent_image"))
                if (c.memberId().equals(Store.str(row, "_owner")) && type.equals(Store.str(row, "type"))) rows.add(row);
            Collections.reverse(rows);
            JsonArray out = new JsonArray();
            for (JsonObject row : rows) out.add(Store.visible(row));
            return out;
        });
        r.add("scrm_marketing/addRecentlyUsedImage", c -> {
            String type = AuthApi.need(c, "type"), fileId = AuthApi.need(c, "file_id");
            Store.StoredFile f = s.file(fileId);
            if (f == null) throw new ApiError(Codes.BAD_REQUEST, "文件不存在");
            for (JsonObject old : new ArrayList<>(s.rows("recent_image")))
                if (c.memberId().equals(Store.str(old, "_owner")) && type.equals(Store.str(old, "type"))
                        && fileId.equals(Store.str(old, "file_id"))) s.delete("recent_image", Store.str(old, "id"));
            JsonObject info = FileApi.info(f), row = new JsonObject();
            row.addProperty("type", type);
            row.addProperty("company_id", c.companyId());
            row.addProperty("member_id", c.memberId());
            row.addProperty("file_id", fileId);
            row.addProperty("ctime", String.valueOf(Store.now()));
            row.addProperty("documents_name", f.name);
            row.addProperty("file_path", Store.str(info, "file_path"));
            row.addProperty("file_size", String.valueOf(f.bytes.length));
            row.addProperty("file_ext", Store.str(info, "file_ext"));
            row.addProperty("url", Store.str(info, "url"));
            row.addProperty("_owner", c.memberId());
            s.insert("recent_image", row);
            return new JsonObject();
        });
    }

    /** A page {list, page_info} of the company's rows matching keyword(s), e-mail and salesman. */
    private static JsonObject page(Call c, Store s, String table, String key, String[] fields,
                                   String emailField, String emailParam) {
        String keyword = c.param("keywords", c.param("keyword", ""));
        String email = emailParam == null ? "" : c.param(emailParam, "");
        String salesman = c.param("salesman", c.param("saleman", "0"));
        int page = (int) Math.max(1, Route.number(c.param("page"), 1L));
        int size = (int) Math.max(1, Route.number(c.param("page_size"), 20L));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : s.rows(table)) {
            String company = Store.str(row, "company_id");
            if (company != null && !company.equals(c.companyId())) continue;
            if (!salesman.isEmpty() && !"0".equals(salesman) && !salesman.equals(Store.str(row, "salesman"))) continue;
            if (!email.isEmpty() && !contains(Store.str(row, emailField), email)) continue;
            if (!keyword.isEmpty()) {
                boolean hit = false;
                for (String f : fields) hit |= contains(Store.str(row, f), keyword);
                if (!hit) continue;
            }
            rows.add(row);
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) list.add(Store.visible(rows.get(i)));
        JsonObject info = new JsonObject();
        info.addProperty("total", rows.size());
        info.addProperty("page_size", size);
        info.addProperty("page", page);
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.add("page_info", info);
        return o;
    }

    private static boolean contains(String value, String part) {
        return value != null && value.toLowerCase().contains(part.toLowerCase());
    }
}
