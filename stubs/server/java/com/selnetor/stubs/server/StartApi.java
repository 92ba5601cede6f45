/*
 * Stands in for the app's backend: what Home asks for when it opens. The update check
 * (operation_center/v3/maintain_detail) answers the newest release row of the app type newer than the
 * version sent, or fails when there is none; the IM sign-in data (scrm_marketing/serviceDistributeStatus)
 * is the caller's IM identifier (im_account_pre + member_id), a signature tied to the caller's token,
 * and whether the member serves website visitors (member field is_service).
 */
package com.selnetor.stubs.server;

import com.google.gson.JsonObject;

final class StartApi {
    private StartApi() {
    }

    static void install(Routes r, Store s) {
        r.add("operation_center/v3/maintain_detail", c -> release(c, s));
        r.add("scrm_marketing/serviceDistributeStatus", c -> {
            JsonObject me = c.member();
            JsonObject info = new JsonObject();
            info.addProperty("identifier", Store.str(me, "im_account_pre") + c.memberId());
            info.addProperty("usersig", Integer.toHexString(c.token().hashCode()) + c.memberId());
            info.addProperty("identifier_nick", Store.str(me, "member_name"));
            info.addProperty("headurl", Store.str(me, "avatar") == null ? "" : Store.str(me, "avatar"));
            info.addProperty("prefix", Store.str(me, "im_account_pre"));
            info.addProperty("is_service", "1".equals(Store.str(me, "is_service")));
            JsonObject data = new JsonObject();
            data.add("list", info);
            return data;
        });
    }

    /** Rows of table "release": versions, version_code, app_type, download_url, is_update, ... */
    private static JsonObject release(Call c, Store s) throws ApiError {
        String current = c.param("version", "0");
        String id = c.param("maintain_id");
        JsonObject newest = null;
        for (JsonObject row : s.rows("release")) {
            if (id != null ? !id.equals(Store.str(row, "version_id"))
                    : compare(Store.str(row, "versions"), current) <= 0) continue;
            if (newest == null || compare(Store.str(row, "versions"), Store.str(newest, "versions")) > 0) newest = row;
        }
        if (newest == null) throw new ApiError(Codes.NOT_FOUND, "已是最新版本");
        return newest;
    }

    /** Dotted versions compared part by part as numbers ("1.10" > "1.9"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
