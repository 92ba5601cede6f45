/*
 * Stands in for the app's backend: app messages, announcements with their read lists, website
 * inquiries (leave messages) with their followers, the member's profile and settings, release notes,
 * feedback and the Facebook binding (with the OAuth dialog host the binding page opens).
 *
 * Tables: "message" (app messages: status 0 unread, 1 read, 2 deleted), "announcement" (announce_id,
 * title, content, category_name, publisher, push_status, push_time, extra_file [file ids], _reads
 * {member id: {read_time, read_times}}), "leave_message" (id, contact_*, message_content, product,
 * follow_member_id, deal_status 1 handled / 2 not handled, create_time), "release", "feedback",
 * "travel_address", "fb_config", "social_account" (the member's bound accounts, type 1 = Facebook).
 */
package com.selnetor.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class UserApi {
    private UserApi() {
    }

    static void install(Routes r, Store s) {
        // ---- app messages: one message by id ("-2" as app_id), or all of an app (no ids) ----
        r.add("message_center/v3/set_read_do", c -> setStatus(c, s, "1"));
        r.add("message_center/v3/delete_do", c -> setStatus(c, s, "2"));

        // ---- announcements ----
        r.add("announcement/v3/announce_list", c -> announceList(c, s));
        r.add("announcement/v3/details", c -> announceDetail(c, s));
        r.add("announcement/v3/readListApp", c -> readList(c, s));

        // ---- website inquiries ----
        r.add("scrm_marketing/leaveMessageList", c -> leaveMessages(c, s));
        r.add("scrm_marketing/leaveMessageDetail", c -> leaveView(s, leaveMessage(c, s, AuthApi.need(c, "id"))));
        r.add("scrm_marketing/delLeaveMessage", c -> {
            for (String id : AuthApi.need(c, "id").split("\\s*,\\s*")) {
                leaveMessage(c, s, id);
                s.delete("leave_message", id);
            }
            return new JsonObject();
        });
        r.add("scrm_marketing/returnFollowMember", c -> {
            Map<String, JsonObject> followers = new LinkedHashMap<>();
            for (JsonObject row : company(c, s, "leave_message")) {
                JsonObject m = s.row("member", Store.str(row, "follow_member_id"));
                if (m == null || followers.containsKey(Store.str(m, "member_id"))) continue;
                JsonObject f = new JsonObject();
                f.addProperty("member_id", Store.str(m, "member_id"));
                f.addProperty("member_name", Store.str(m, "member_name"));
                followers.put(Store.str(m, "member_id"), f);
            }
            JsonArray out = new JsonArray();
            followers.values().forEach(out::add);
            return out;
        });

        // ---- profile and settings ----
        r.add("user_center/v3/set_member_info", c -> {
            JsonObject me = c.member();
            for (Map.Entry<String, String> p : c.params.entrySet()) {
                String name = p.getKey().toLowerCase();
                if (name.startsWith("_") || !PROFILE.contains(name)) continue;
                me.addProperty(name, p.getValue());
            }
            me.addProperty("last_update_time", String.valueOf(Store.now()));
            return new JsonObject();
        });
        r.add("user_center/v3/updateAvatar", c -> {
            Store.StoredFile f = s.file(AuthApi.need(c, "avatar_id"));
            if (f == null) throw new ApiError(Codes.NOT_FOUND, "文件不存在");
            String avatar = "/" + FileApi.FLOW + f.id;
            c.member().addProperty("avatar", avatar);
            c.member().addProperty("last_update_time", String.valueOf(Store.now()));
            // The app takes the new avatar from file_name.
            JsonObject out = FileApi.info(f);
            out.addProperty("file_name", avatar);
            return out;
        });
        r.add("user_center/v3/setting", c -> setting(c));
        r.add(Route.list("attendence_center/v3/getTravelAddress", "travel_address").by("member_ids:member_id"));
        r.add(Route.add("user_center/v3/feedback", "feedback").only("content").reply(Route.Shape.EMPTY));

        // ---- release notes ----
        r.add("operation_center/v3/maintain_all_log", c -> {
            List<JsonObject> rows = new ArrayList<>(s.rows("release"));
            rows.sort(Comparator.comparingLong((JsonObject o) -> Route.number(Store.str(o, "release_time"), 0L)).reversed());
            return page(c, rows, "per_page");
        });

        // ---- Facebook binding ----
        r.add("scrm_marketing/getFbConfig", c -> {
            List<JsonObject> rows = s.rows("fb_config");
            if (rows.isEmpty()) throw new ApiError(Codes.NOT_FOUND, "未配置 Facebook 应用");
            return rows.get(0);
        });
        r.add("scrm_marketing/bindFbAccount", c -> {
            JsonObject user = s.find("fb_user", "token", AuthApi.need(c, "fb_token"));
            if (user == null) throw new ApiError(Codes.BAD_REQUEST, "Facebook 授权无效");
            JsonObject account = null;
            for (JsonObject a : mine(c, s, "social_account"))
                if (Store.str(user, "account_id").equals(Store.str(a, "account_id"))) account = a;
            if (account == null) {
                account = new JsonObject();
                account.addProperty("account_id", Store.str(user, "account_id"));
                account.addProperty("type", 1);
                account.addProperty("account_type", 1);
                account.addProperty("member_id", c.memberId());
                account.addProperty("company_id", c.companyId());
                account.addProperty("_owner", c.memberId());
                s.insert("social_account", account);
            }
            account.addProperty("name", Store.str(user, "name"));
            account.addProperty("u_name", Store.str(user, "name"));
            return new JsonObject();
        });
        r.add("scrm_marketing/getbindAccountList", c -> page(c, mine(c, s, "social_account"), "limit"));
        r.add("scrm_marketing/clearBindFbAccount", c -> {
            String id = AuthApi.need(c, "id");
            JsonObject a = s.row("social_account", id);
            if (a == null || !c.memberId().equals(Store.str(a, "_owner"))) throw new ApiError(Codes.NOT_FOUND, "账号不存在或已解绑");
            s.delete("social_account", id);
            return new JsonObject();
        });
        r.add("scrm_marketing/isSetType", c -> {
            JsonObject a = s.row("social_account", AuthApi.need(c, "id"));
            if (a == null || !c.memberId().equals(Store.str(a, "_owner"))) throw new ApiError(Codes.NOT_FOUND, "账号不存在或已解绑");
            a.addProperty("2".equals(c.param("type")) ? "is_default_post" : "is_share", Route.number(c.param("status"), 0));
            return new JsonObject();
        });
        // The OAuth dialog host: GET shows the sign-in form, POST signs in as the name given and
        // redirects to redirect_uri with an access token in the fragment.
        r.raw("fb/v3.0/dialog/oauth", c -> oauth(c, s));
    }

    /** Profile fields a member may change (set_member_info); keys are matched in lower case. */
    private static final Set<String> PROFILE = new HashSet<>(Arrays.asList("member_name_en", "position_name_en",
            "phone", "email", "sex", "birthday", "facebook", "twitter", "linkedin", "qq", "weibo", "weixin"));

    // ---- messages ----

    private static JsonElement setStatus(Call c, Store s, String status) throws ApiError {
        String ids = c.param("message_id", ""), app = c.param("app_id", "");
        if (ids.isEmpty() && app.isEmpty()) throw new ApiError(Codes.BAD_REQUEST, "缺少参数 message_id");
        Set<String> wanted = new HashSet<>(Arrays.asList(ids.split("\\s*,\\s*")));
        for (JsonObject row : mine(c, s, "message")) {
            if (ids.isEmpty() ? !app.equals(Store.str(row, "app_id")) : !wanted.contains(Store.str(row, "message_id"))) continue;
            // reading leaves a deleted message deleted
            if ("1".equals(status) && !"0".equals(Store.str(row, "status"))) continue;
            row.addProperty("status", status);
        }
        return new JsonArray();
    }

    // ---- announcements ----

    private static JsonElement announceList(Call c, Store s) {
        List<JsonObject> rows = new ArrayList<>();
        String push = c.param("push_status");
        for (JsonObject row : company(c, s, "announcement"))
            if (push == null || push.isEmpty() || push.equals(Store.str(row, "push_status"))) rows.add(row);
        rows.sort(Comparator.comparingLong((JsonObject o) -> Route.number(Store.str(o, "push_time"), 0L)).reversed());
        int page = Math.max(1, Route.number(c.param("page"), 1)), size = Math.max(1, Route.number(c.param("pageSize"), 10));
        JsonArray out = new JsonArray();
        for (JsonObject row : rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size))) {
            JsonObject a = row.deepCopy();
            a.addProperty("is_view", reads(row).has(c.memberId()) ? 1 : 0);
            // the list carries the attachments as JSON text
            a.addProperty("extra_file", String.valueOf(files(s, row)));
            out.add(a);
        }
        return out;
    }

    /** The announcement as the detail screen reads it; viewing it counts as a read by the caller. */
    private static JsonElement announceDetail(Call c, Store s) throws ApiError {
        JsonObject row = announcement(c, s);
        JsonObject reads = reads(row);
        JsonObject mine = reads.has(c.memberId()) ? reads.getAsJsonObject(c.memberId()) : new JsonObject();
        mine.addProperty("read_time", Store.now());
        mine.addProperty("read_times", Route.number(Store.str(mine, "read_times"), 0) + 1);
        reads.add(c.memberId(), mine);
        int times = 0;
        for (Map.Entry<String, JsonElement> e : reads.entrySet())
            times += Route.number(Store.str(e.getValue().getAsJsonObject(), "read_times"), 0);
        JsonObject out = row.deepCopy();
        out.addProperty("read_times", times);
        out.addProperty("read_number", reads.size());
        out.add("extra_file", files(s, row));
        return out;
    }

    /** type 0: who has read it ({member_id, member_name, avatar, read_time, read_times}); type 1: the
     * ids of the company's members who have not. */
    private static JsonElement readList(Call c, Store s) throws ApiError {
        JsonObject row = announcement(c, s);
        JsonObject reads = reads(row);
        List<JsonObject> list = new ArrayList<>();
        boolean read = !"1".equals(c.param("type"));
        for (JsonObject m : s.rows("member")) {
            if (!String.valueOf(c.companyId()).equals(Store.str(m, "company_id")) || !"1".equals(Store.str(m, "status"))) continue;
            String id = Store.str(m, "member_id");
            if (reads.has(id) != read) continue;
            JsonObject item = new JsonObject();
            item.addProperty("member_id", id);
            if (read) {
                JsonObject r = reads.getAsJsonObject(id);
                item.addProperty("member_name", Store.str(m, "member_name"));
                item.addProperty("avatar", Store.str(m, "avatar"));
                item.add("read_time", r.get("read_time"));
                item.add("read_times", r.get("read_times"));
            }
            list.add(item);
        }
        if (read) list.sort(Comparator.comparingLong((JsonObject o) -> Route.number(Store.str(o, "read_time"), 0L)).reversed());
        JsonObject out = (JsonObject) page(c, list, "pageSize");
        if (!read) {
            JsonArray ids = new JsonArray();
            for (JsonElement e : out.getAsJsonArray("list")) ids.add(Route.number(Store.str(e.getAsJsonObject(), "member_id"), 0L));
            out.add("list", ids);
        }
        return out;
    }

    private static JsonObject announcement(Call c, Store s) throws ApiError {
        String id = AuthApi.need(c, "announce_id");
        for (JsonObject row : company(c, s, "announcement"))
            if (id.equals(Store.str(row, "announce_id"))) return row;
        throw new ApiError(Codes.NOT_FOUND, "公告不存在或已删除");
    }

    private static JsonObject reads(JsonObject row) {
        if (!row.has("_reads") || !row.get("_reads").isJsonObject()) row.add("_reads", new JsonObject());
        return row.getAsJsonObject("_reads");
    }

    /** The attachments (stored files named by id in extra_file) as {file_id, file_name, file_path, file_size}. */
    private static JsonArray files(Store s, JsonObject row) {
        JsonArray out = new JsonArray();
        JsonElement ids = row.get("extra_file");
        if (ids == null || !ids.isJsonArray()) return out;
        for (JsonElement id : ids.getAsJsonArray()) {
            Store.StoredFile f = s.file(id.getAsString());
            if (f == null) continue;
            JsonObject o = FileApi.info(f);
            o.addProperty("file_size", f.bytes.length);
            out.add(o);
        }
        return out;
    }

    // ---- website inquiries ----

    private static JsonElement leaveMessages(Call c, Store s) {
        long from = Route.number(c.param("start_time"), 0L), to = Route.number(c.param("end_time"), Long.MAX_VALUE);
        String deal = c.param("is_deal", ""), followers = c.param("follow_member_id", "");
        Set<String> wanted = new HashSet<>(Arrays.asList(followers.split("\\s*,\\s*")));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : company(c, s, "leave_message")) {
            long time = Route.number(Store.str(row, "create_time"), 0L);
            if (time < from || time > to) continue;
            if (!deal.isEmpty() && !deal.equals(Store.str(row, "deal_status"))) continue;
            if (!followers.isEmpty() && !wanted.contains(Store.str(row, "follow_member_id"))) continue;
            rows.add(leaveView(s, row));
        }
        rows.sort(Comparator.comparingLong((JsonObject o) -> Route.number(Store.str(o, "create_time"), 0L)).reversed());
        int page = Math.max(1, Route.number(c.param("page"), 1)), size = Math.max(1, Route.number(c.param("page_size"), 20));
        JsonArray list = new JsonArray();
        rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size)).forEach(list::add);
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.addProperty("page_size", size);
        out.addProperty("total", rows.size());
        return out;
    }

    private static JsonObject leaveMessage(Call c, Store s, String id) throws ApiError {
        for (JsonObject row : company(c, s, "leave_message"))
            if (id.equals(Store.str(row, "id"))) return row;
        throw new ApiError(Codes.NOT_FOUND, "留言不存在或已删除");
    }

    /** An inquiry with its follower's name; is_show tells whether it has a follower. */
    private static JsonObject leaveView(Store s, JsonObject row) {
        JsonObject out = row.deepCopy();
        JsonObject follower = s.row("member", Store.str(row, "follow_member_id"));
        out.addProperty("follow_member_name", follower == null ? "" : Store.str(follower, "member_name"));
        out.addProperty("is_show", follower == null ? 0 : 1);
        return out;
    }

    // ---- settings ----

    /** user_center/v3/setting: type language | noDistrub | notice, written into the member's setting. */
    private static JsonElement setting(Call c) throws ApiError {
        JsonObject me = c.member();
        if (!me.has("setting") || !me.get("setting").isJsonObject()) me.add("setting", new JsonObject());
        JsonObject setting = me.getAsJsonObject("setting");
        String type = AuthApi.need(c, "type");
        switch (type) {
            case "language":
                setting.addProperty("language", AuthApi.need(c, "language"));
                break;
            case "noDistrub": {
                JsonObject d = child(setting, "noDistrub");
                d.addProperty("status", Route.number(c.param("status"), 0));
                if (c.param("stime") != null) d.addProperty("stime", c.param("stime"));
                if (c.param("etime") != null) d.addProperty("etime", c.param("etime"));
                break;
            }
            case "notice": {
                JsonObject n = child(setting, "notice");
                String app = c.param("app_id");
                if (app == null) {
                    for (String k : new String[]{"status", "voice", "shake"})
                        if (c.param(k) != null) n.addProperty(k, Route.number(c.param(k), 0));
                    break;
                }
                if (!n.has("type") || !n.get("type").isJsonArray()) n.add("type", new JsonArray());
                JsonObject entry = item(n.getAsJsonArray("type"), "app_id", app);
                String sub = c.param("sub_app_id");
                if (sub != null) {
                    if (!entry.has("children") || !entry.get("children").isJsonArray()) entry.add("children", new JsonArray());
                    entry = item(entry.getAsJsonArray("children"), "sub_app_id", sub);
                }
                entry.addProperty("app_status", Route.number(c.param("app_status"), 0));
                break;
            }
            default:
                throw new ApiError(Codes.BAD_REQUEST, "不支持的设置类型 " + type);
        }
        me.addProperty("last_update_time", String.valueOf(Store.now()));
        return new JsonObject();
    }

    private static JsonObject child(JsonObject o, String name) {
        if (!o.has(name) || !o.get(name).isJsonObject()) o.add(name, new JsonObject());
        return o.getAsJsonObject(name);
    }

    private static JsonObject item(JsonArray list, String key, String id) {
        for (JsonElement e : list)
            if (e.isJsonObject() && id.equals(Store.str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        JsonObject o = new JsonObject();
        o.addProperty(key, Route.number(id, 0L));
        list.add(o);
        return o;
    }

    // ---- Facebook OAuth dialog ----

    private static ReplacementServer.Raw oauth(Call c, Store s) throws Exception {
        String client = c.param("client_id", ""), redirect = c.param("redirect_uri", "");
        JsonObject config = s.rows("fb_config").isEmpty() ? null : s.rows("fb_config").get(0);
        if (config == null || !client.equals(Store.str(config, "app_id")) || redirect.isEmpty())
            return page(400, "<p>Invalid client_id or redirect_uri</p>");
        String name = c.param("name", "").trim();
        if (!"POST".equals(c.method) || name.isEmpty()) {
            return page(200, "<form method=\"post\"><input type=\"hidden\" name=\"client_id\" value=\"" + html(client)
                    + "\"><input type=\"hidden\" name=\"redirect_uri\" value=\"" + html(redirect)
                    + "\"><label>Facebook <input name=\"name\"></label><button type=\"submit\">Log in</button></form>");
        }
        JsonObject user = s.find("fb_user", "name", name);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("name", name);
            user.addProperty("account_id", "fb" + s.hex(8));
            s.insert("fb_user", user);
        }
        user.addProperty("token", s.hex(24));
        String location = redirect + "#access_token=" + URLEncoder.encode(Store.str(user, "token"), "UTF-8") + "&expires_in=5183999";
        return new ReplacementServer.Raw(302, "text/html; charset=utf-8", new byte[0]).header("Location", location);
    }

    private static ReplacementServer.Raw page(int status, String body) {
        return new ReplacementServer.Raw(status, "text/html; charset=utf-8",
                ("<!DOCTYPE html><html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    // ---- helpers ----

    /** Rows of the caller's company (rows with no company belong to every company). */
    private static List<JsonObject> company(Call c, Store s, String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : s.rows(table)) {
            String company = Store.str(row, "_company");
            if (company == null) company = Store.str(row, "company_id");
            if (company == null || company.equals(c.companyId())) out.add(row);
        }
        return out;
    }

    /** The caller's own rows (added by it, or seeded with "_owner"). */
    private static List<JsonObject> mine(Call c, Store s, String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : s.rows(table))
            if (String.valueOf(c.memberId()).equals(Store.str(row, "_owner"))) out.add(row);
        return out;
    }

    /** One page as {list, page_info: {total, page_size, page}}; the page size parameter is named. */
    private static JsonElement page(Call c, List<JsonObject> rows, String sizeParam) {
        int page = Math.max(1, Route.number(c.param("page"), 1)), size = Math.max(1, Route.number(c.param(sizeParam), 20));
        JsonArray list = new JsonArray();
        rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size)).forEach(list::add);
        JsonObject info = new JsonObject();
        info.addProperty("total", rows.size());
        info.addProperty("page_size", size);
        info.addProperty("page", page);
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.add("page_info", info);
        return out;
    }
}
