/*
 * Stands in for the app's backend: social media. Posts ("social_topic") are written for the company's
 * bound accounts ("social_account", UserApi's table): one post per account, kept as a draft (status 3),
 * waiting for its time (2) or published (1); a waiting post counts as published once its time has come.
 * What happens on a post ("social_activity": likes, comments, reposts, is_type 1/2/3) comes from the
 * platform, so rows are added to the store; the company's replies are added through "comment". The
 * monitoring feed groups a post's activities by kind; filing a post away moves them to the filed list.
 */
package com.selnetor.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class SocialApi {
    static final String TOPIC = "social_topic", ACTIVITY = "social_activity", ACCOUNT = "social_account";
    static final String PUBLISHED = "1", WAITING = "2", DRAFT = "3";

    private SocialApi() {
    }

    static void install(Routes r, Store s) {
        r.add("scrm_marketing/getScreen", c -> {
            JsonArray accounts = new JsonArray(), users = new JsonArray();
            for (JsonObject a : company(c, s, ACCOUNT)) {
                JsonObject o = new JsonObject();
                o.addProperty("type", Store.str(a, "type"));
                o.addProperty("account_id", Store.str(a, "account_id"));
                o.addProperty("account_type", Store.str(a, "account_type"));
                o.addProperty("name", Store.str(a, "name"));
                accounts.add(out(o));
            }
            for (JsonObject m : company(c, s, "member")) {
                JsonObject o = new JsonObject();
                o.addProperty("member_id", Store.str(m, "member_id"));
                o.addProperty("member_name", Store.str(m, "member_name"));
                users.add(out(o));
            }
            JsonObject out = new JsonObject();
            out.add("account_list", accounts);
            out.add("user_list", users);
            return out;
        });
        r.add("scrm_marketing/addMedia", c -> addMedia(c, s));
        r.add("scrm_marketing/mediaList", c -> {
            String status = c.param("type", PUBLISHED);
            Set<String> accounts = ids(c.param("account")), members = ids(c.param("publisher"));
            String from = c.param("start_time", ""), to = c.param("end_time", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : topics(c, s)) {
                if (!status.equals(Store.str(t, "status"))) continue;
                if (accounts != null && !accounts.contains(Store.str(t, "uuid"))) continue;
                if (members != null && !members.contains(Store.str(t, "member_id"))) continue;
                String day = day(Route.number(Store.str(t, PUBLISHED.equals(status) ? "send_time" : "ctime"), 0L));
                if (!from.isEmpty() && day.compareTo(from) < 0 || !to.isEmpty() && day.compareTo(to) > 0) continue;
                rows.add(t);
            }
            String field = c.param("sort_field", "ctime");
            Comparator<JsonObject> order = Comparator.comparingLong(t -> Route.number(Store.str(t, field), 0L));
            rows.sort("asc".equals(c.param("sort")) ? order : order.reversed());
            List<JsonObject> shown = new ArrayList<>();
            for (JsonObject t : rows) shown.add(out(t));
            return page(c, shown);
        });
        r.add("scrm_marketing/mediaDetails", c -> out(topic(c, s, AuthApi.need(c, "id"))));
        r.add("scrm_marketing/delMedia", c -> {
            JsonObject t = topic(c, s, AuthApi.need(c, "id"));
            s.delete(TOPIC, Store.str(t, "id"));
            for (JsonObject a : activities(s, Store.str(t, "id"))) s.delete(ACTIVITY, Store.str(a, "id"));
            return new JsonObject();
        });
        r.add("scrm_marketing/getCommentList", c -> {
            JsonObject t = topic(c, s, AuthApi.need(c, "tid"));
            JsonArray list = new JsonArray();
            for (JsonObject a : activities(s, Store.str(t, "id"))) if ("2".equals(Store.str(a, "is_type"))) list.add(out(a));
            JsonObject info = new JsonObject();
            info.addProperty("uid", Store.str(t, "uid"));
            info.addProperty("u_name", Store.str(t, "u_name"));
            info.addProperty("uuid", Store.str(t, "uuid"));
            info.addProperty("uu_posts_id", Store.str(t, "uu_posts_id"));
            info.addProperty("s_name", Store.str(t, "s_name"));
            JsonObject out = new JsonObject();
            out.add("list", list);
            out.add("social_info", info);
            return out;
        });
        r.add("scrm_marketing/getThingList", c -> {
            JsonObject t = topic(c, s, AuthApi.need(c, "tid"));
            Set<String> names = new LinkedHashSet<>();
            for (JsonObject a : activities(s, Store.str(t, "id"))) if ("1".equals(Store.str(a, "is_type"))) names.add(Store.str(a, "u_name"));
            JsonArray list = new JsonArray();
            names.forEach(list::add);
            JsonObject out = new JsonObject();
            out.add("names", list);
            return out;
        });
        r.add("scrm_marketing/getNewList", c -> newList(c, s));
        // The same two paths answer the replies and likes of a contact's follow-up actions (BenchApi):
        // a call naming a post of the company (tid) is the social media's, any other goes on to those.
        Handler actionReply = r.api("scrm_marketing/comment"), actionLike = r.api("scrm_marketing/thing");
        r.add("scrm_marketing/comment", c -> {
            JsonObject post = c.param("tid") == null ? null : s.row(TOPIC, c.param("tid"));
            if (actionReply != null && (post == null || !c.companyId().equals(Store.str(post, "company_id"))))
                return actionReply.handle(c);
            String content = AuthApi.need(c, "content").trim();
            if (content.isEmpty()) throw new ApiError(Codes.BAD_REQUEST, "请输入回复内容");
            JsonObject t = topic(c, s, AuthApi.need(c, "tid"));
            long now = Store.now();
            JsonObject a = new JsonObject();
            a.addProperty("tid", Store.str(t, "id"));
            a.addProperty("media_id", c.param("media_id", Store.str(t, "id")));
            a.addProperty("media_type", Store.str(t, "type"));
            a.addProperty("media_tid", Store.str(t, "uu_posts_id"));
            a.addProperty("is_type", "2");
            a.addProperty("uid", c.param("uid", ""));
            a.addProperty("u_id", Store.str(t, "uuid"));
            a.addProperty("u_name", Store.str(t, "s_name"));
            a.addProperty("u_logo", Store.str(t, "s_logo"));
            a.addProperty("to_uid", c.param("to_uid", ""));
            a.addProperty("to_uname", c.param("to_name", ""));
            a.addProperty("content", content);
            a.addProperty("comment_pic", "");
            a.addProperty("user_likes", 0);
            a.addProperty("like_count", 0);
            a.addProperty("filed", "0");
            a.addProperty("ctime", now);
            a.addProperty("company_id", c.companyId());
            s.insert(ACTIVITY, a);
            t.addProperty("interact_num", Route.number(Store.str(t, "interact_num"), 0) + 1);
            t.addProperty("last_time", now);
            return out(a);
        });
        r.add("scrm_marketing/thing", c -> {
            JsonObject a = s.row(ACTIVITY, AuthApi.need(c, "id"));
            if (actionLike != null && (a == null || !Store.str(a, "tid").equals(c.param("tid")))) return actionLike.handle(c);
            if (a == null || !c.companyId().equals(Store.str(a, "company_id"))) throw new ApiError(Codes.NOT_FOUND, "动态不存在");
            boolean like = "1".equals(AuthApi.need(c, "type"));
            int count = Route.number(Store.str(a, "like_count"), 0);
            if (like != (Route.number(Store.str(a, "user_likes"), 0) == 1))
                a.addProperty("like_count", Math.max(0, count + (like ? 1 : -1)));
            a.addProperty("user_likes", like ? 1 : 0);
            return new JsonObject();
        });
        r.add("scrm_marketing/filedAway", c -> {
            JsonObject t = topic(c, s, AuthApi.need(c, "id"));
            for (JsonObject a : activities(s, Store.str(t, "id"))) a.addProperty("filed", "1");
            return new JsonObject();
        });
    }

    /** New post, or an edit of one (id): one post per chosen account, published now, at a time, or kept as a draft. */
    private static JsonElement addMedia(Call c, Store s) throws ApiError {
        List<JsonObject> accounts = new ArrayList<>();
        Set<String> chosen = ids(c.param("account"));
        if (chosen == null) throw new ApiError(Codes.BAD_REQUEST, "请选择发布账号");
        for (String id : chosen) {
            JsonObject a = null;
            for (JsonObject row : company(c, s, ACCOUNT)) if (id.equals(Store.str(row, "account_id"))) a = row;
            if (a == null) throw new ApiError(Codes.BAD_REQUEST, "账号不存在或已解绑");
            accounts.add(a);
        }
        String content = c.param("content", "");
        List<String> images = new ArrayList<>();
        for (String u : c.param("img_url", "").split(",")) if (!u.trim().isEmpty()) images.add(u.trim());
        if (content.trim().isEmpty() && images.isEmpty()) throw new ApiError(Codes.BAD_REQUEST, "请输入内容或添加图片");
        boolean draft = "2".equals(c.param("media_type")), atTime = "2".equals(c.param("type"));
        long now = Store.now(), sendAt = 0;
        if (atTime) {
            sendAt = parseTime(c.param("time", ""));
            if (!draft && sendAt <= now) throw new ApiError(Codes.BAD_REQUEST, "发布时间不能早于现在");
        }
        String id = c.param("id");
        JsonObject edited = id == null || id.isEmpty() || "null".equals(id) ? null : topic(c, s, id);
        JsonArray imageList = new JsonArray();
        images.forEach(imageList::add);
        for (JsonObject account : edited == null ? accounts : accounts.subList(0, 1)) {
            JsonObject t = edited != null ? edited : new JsonObject();
            if (edited == null) {
                t.addProperty("company_id", c.companyId());
                t.addProperty("member_id", c.memberId());
                t.addProperty("uid", c.memberId());
                t.addProperty("u_name", Store.str(c.member(), "member_name"));
                t.addProperty("member_name", Store.str(c.member(), "member_name"));
                t.addProperty("ctime", now);
                t.addProperty("click_num", 0);
                t.addProperty("interact_num", 0);
                t.addProperty("send_time", 0);
                t.addProperty("uu_posts_id", "");
            }
            t.addProperty("type", Store.str(account, "type"));
            t.addProperty("uuid", Store.str(account, "account_id"));
            t.addProperty("s_name", Store.str(account, "name"));
            t.addProperty("s_logo", Store.str(account, "logo") == null ? "" : Store.str(account, "logo"));
            t.addProperty("content", content);
            t.add("img_list", imageList.deepCopy());
            t.add("url_list", imageList.deepCopy());
            t.addProperty("mtime", now);
            t.addProperty("last_time", now);
            t.addProperty("send_times", atTime ? sendAt : draft ? 0 : now);
            t.addProperty("status", draft ? DRAFT : atTime ? WAITING : PUBLISHED);
            if (edited == null) s.insert(TOPIC, t);
            if (PUBLISHED.equals(Store.str(t, "status"))) publish(t, now);
        }
        return new JsonObject();
    }

    /** The monitoring feed: the activities of the company's posts by post and kind, newest first. */
    private static JsonElement newList(Call c, Store s) {
        boolean filed = "2".equals(c.param("type"));
        Set<String> kinds = ids(c.param("media_type")), accounts = ids(c.param("account")), members = ids(c.param("publisher"));
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        Map<String, JsonObject> topicOf = new LinkedHashMap<>();
        for (JsonObject t : topics(c, s)) {
            if (accounts != null && !accounts.contains(Store.str(t, "uuid"))) continue;
            if (members != null && !members.contains(Store.str(t, "member_id"))) continue;
            for (JsonObject a : activities(s, Store.str(t, "id"))) {
                if (filed != "1".equals(Store.str(a, "filed"))) continue;
                if (kinds != null && !kinds.contains(Store.str(a, "is_type"))) continue;
                String key = Store.str(t, "id") + "/" + Store.str(a, "is_type");
                groups.computeIfAbsent(key, k -> new ArrayList<>()).add(a);
                topicOf.put(key, t);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> g : groups.entrySet()) {
            JsonObject t = topicOf.get(g.getKey());
            List<JsonObject> log = g.getValue();
            log.sort(Comparator.comparingLong((JsonObject a) -> Route.number(Store.str(a, "ctime"), 0L)).reversed());
            Set<String> names = new LinkedHashSet<>();
            JsonArray logList = new JsonArray();
            for (JsonObject a : log) {
                names.add(Store.str(a, "u_name"));
                logList.add(out(a));
            }
            JsonObject info = new JsonObject();
            info.addProperty("id", Store.str(t, "id"));
            info.add("img_list", t.get("img_list"));
            info.addProperty("s_logo", Store.str(t, "s_logo"));
            info.addProperty("s_name", Store.str(t, "s_name"));
            info.addProperty("uuid", Store.str(t, "uuid"));
            info.addProperty("content", Store.str(t, "content"));
            info.addProperty("ctime", Route.number(Store.str(t, "send_time"), 0L));
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.str(t, "id"));
            o.addProperty("page_id", Store.str(t, "id"));
            o.addProperty("is_type", Store.str(log.get(0), "is_type"));
            o.addProperty("media_type", Store.str(t, "type"));
            o.addProperty("last_time", Route.number(Store.str(log.get(0), "ctime"), 0L));
            o.addProperty("title", String.join("、", new ArrayList<>(names).subList(0, Math.min(3, names.size()))));
            o.addProperty("title_name_num", names.size());
            o.add("log_list", logList);
            o.add("social_info", info);
            rows.add(out(o));
        }
        rows.sort(Comparator.comparingLong((JsonObject o) -> Route.number(Store.str(o, "last_time"), 0L)).reversed());
        return page(c, rows);
    }

    /** A post of the caller's company (waiting posts whose time has come are published first). */
    private static JsonObject topic(Call c, Store s, String id) throws ApiError {
        JsonObject t = s.row(TOPIC, id);
        if (t == null || !c.companyId().equals(Store.str(t, "company_id"))) throw new ApiError(Codes.NOT_FOUND, "话题不存在或已删除");
        publishDue(t);
        return t;
    }

    private static List<JsonObject> topics(Call c, Store s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : company(c, s, TOPIC)) {
            publishDue(t);
            out.add(t);
        }
        return out;
    }

    /** A post waiting for its time is published once the time has come, at that time. */
    private static void publishDue(JsonObject t) {
        long at = Route.number(Store.str(t, "send_times"), 0L);
        if (WAITING.equals(Store.str(t, "status")) && at <= Store.now()) {
            t.addProperty("status", PUBLISHED);
            publish(t, at);
        }
    }

    private static void publish(JsonObject t, long at) {
        t.addProperty("send_time", at);
        t.addProperty("uu_posts_id", Store.str(t, "uuid") + "_" + Store.str(t, "id"));
    }

    private static List<JsonObject> activities(Store s, String topicId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : s.rows(ACTIVITY)) if (topicId.equals(Store.str(a, "tid"))) out.add(a);
        return out;
    }

    private static List<JsonObject> company(Call c, Store s, String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : s.rows(table)) if (c.companyId().equals(Store.str(row, "company_id"))) out.add(row);
        return out;
    }

    /** The app reads these fields as numbers (a quoted number reads as 0). */
    private static final Set<String> NUMBERS = new HashSet<>(Arrays.asList(
            "id", "type", "uid", "u_id", "tid", "is_type", "media_type", "account_type", "member_id"));

    /** A copy of a row as it is sent: the numeric fields as numbers. */
    private static JsonObject out(JsonObject row) {
        JsonObject o = row.deepCopy();
        for (String k : NUMBERS) {
            String v = Store.str(o, k);
            if (v != null && v.matches("-?\\d{1,18}")) o.addProperty(k, Long.parseLong(v));
        }
        return o;
    }

    /** Comma-separated ids; null (no filter) when empty or "-1". */
    private static Set<String> ids(String param) {
        if (param == null || param.trim().isEmpty() || "-1".equals(param.trim())) return null;
        Set<String> out = new HashSet<>();
        for (String p : Arrays.asList(param.split(","))) if (!p.trim().isEmpty()) out.add(p.trim());
        return out.isEmpty() ? null : out;
    }

    /** "yyyy-MM-dd HH:mm:ss" (seconds optional) in the server's time zone, as Unix seconds. */
    private static long parseTime(String text) throws ApiError {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern);
                f.setLenient(false);
                return f.parse(text.trim()).getTime() / 1000;
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        throw new ApiError(Codes.BAD_REQUEST, "发布时间格式不对");
    }

    private static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(seconds * 1000);
    }

    private static JsonElement page(Call c, List<JsonObject> rows) {
        int page = Math.max(1, Route.number(c.param("page"), 1)), size = Math.max(1, Route.number(c.param("limit"), 20));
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
