/*
 * Stands in for the app's backend: what the shared pickers ask for: the images a member used lately
 * (added when an image is used, listed newest first). The CRM contacts and customers the
 * multi-choice picker searches (by keyword, e-mail address and salesman) are SalesApi's lists.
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
}
