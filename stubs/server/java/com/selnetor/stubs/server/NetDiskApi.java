/*
 * Stands in for the app's backend: the net disk. A file tree per member ("my"), one per company
 * ("theCompany", written by the company's net-disk managers only), the documents shared to a member
 * ("shareToMe") and each member's favourites ("myCollect"). Folders and files are rows of the table
 * "netdisk_document"; a file row points at the stored bytes (Store.saveFile) that upload_do, the
 * video upload callback, download, file_flow and file_stream carry.
 */
package com.selnetor.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class NetDiskApi {
    static final String DOCS = "netdisk_document", COLLECTS = "netdisk_collect", SHARES = "netdisk_share",
            TOKENS = "netdisk_upload_token", TICKETS = "netdisk_video_ticket";
    static final String MY = "my", COMPANY = "company";
    static final String STREAM = "file_service/v3/file_stream/", VIDEO_UPLOAD = "file_service/v3/netdisk/video_upload";
    /** Refused for lack of rights, and a move or copy of a folder into itself. */
    static final long FORBIDDEN = 1000000403L, INTO_ITSELF = 1000000409L;

    private NetDiskApi() {
    }

    static void install(Routes r, Store s) {
        s.table(DOCS, "documents_id");
        r.add("file_service/v3/netdisk/list", c -> list(c, s));
        r.add("file_service/v3/netdisk/check_exist", c -> {
            readable(c, s, doc(s, AuthApi.need(c, "documents_id")));
            return new JsonObject();
        });
        r.add("file_service/v3/netdisk/create_folder_do", c -> {
            String name = AuthApi.need(c, "folder_name");
            String tree = "1".equals(c.param("type")) ? COMPANY : MY;
            String parent = c.param("folder_id", "0");
            writable(c, s, tree, parent);
            JsonObject folder = newDoc(c, tree, parent, name);
            folder.addProperty("is_folder", "1");
            s.insert(DOCS, folder);
            JsonObject o = new JsonObject();
            o.addProperty("documents_id", Store.str(folder, "documents_id"));
            return o;
        });
        r.add("file_service/v3/netdisk/rename_do", c -> {
            JsonObject d = doc(s, AuthApi.need(c, "documents_id"));
            writable(c, s, Store.str(d, "_tree"), Store.str(d, "documents_id"));
            d.addProperty("documents_name", AuthApi.need(c, "documents_name"));
            if (c.param("note") != null) d.addProperty("note", c.param("note"));
            touch(d);
            return new JsonObject();
        });
        r.add("file_service/v3/netdisk/delete_do", c -> {
            List<JsonObject> docs = docs(c, s);
            for (JsonObject d : docs) writable(c, s, Store.str(d, "_tree"), Store.str(d, "documents_id"));
            for (JsonObject d : docs) delete(s, d);
            return new JsonObject();
        });
        r.add("file_service/v3/netdisk/move_do", c -> {
            List<JsonObject> docs = docs(c, s);
            String target = c.param("folder_id", "0");
            for (JsonObject d : docs) {
                String tree = Store.str(d, "_tree");
                writable(c, s, tree, Store.str(d, "documents_id"));
                writable(c, s, tree, target);
                intoItself(s, d, target);
            }
            for (JsonObject d : docs) {
                d.addProperty("folder_id", target);
                touch(d);
            }
            return new JsonObject();
        });
        r.add("file_service/v3/netdisk/copy_do", c -> {
            List<JsonObject> docs = docs(c, s);
            String target = c.param("folder_id", "0");
            for (JsonObject d : docs) {
                readable(c, s, d);
                writable(c, s, Store.str(d, "_tree"), target);
                intoItself(s, d, target);
            }
            for (JsonObject d : docs) copy(c, s, d, Store.str(d, "_tree"), target);
            return new JsonObject();
        });
        r.add("file_service/v3/netdisk/save_share_do", c -> {
            List<JsonObject> docs = docs(c, s);
            String target = c.param("folder_id", "0");
            if ("-1".equals(target)) target = "0";
            writable(c, s, MY, target);
            for (JsonObject d : docs) readable(c, s, d);
            for (JsonObject d : docs) copy(c, s, d, MY, target);
            return new JsonObject();
        });
        r.add("file_service/v3/netdisk/collect_do", c -> {
            for (JsonObject d : docs(c, s)) {
                readable(c, s, d);
                if (collect(c, s, d) == null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("member_id", c.memberId());
                    row.addProperty("documents_id", Store.str(d, "documents_id"));
                    row.addProperty("create_time", String.valueOf(Store.now()));
                    s.insert(COLLECTS, row);
                }
            }
            return new JsonObject();
        });
        r.add("file_service/v3/netdisk/cancel_collect_do", c -> {
            for (String id : ids(c)) {
                JsonObject row = collect(c, s, s.row(DOCS, id));
                if (row != null) s.delete(COLLECTS, Store.str(row, "id"));
            }
            return new JsonObject();
        });
        r.add("file_service/v3/netdisk/share_do", c -> {
            List<JsonObject> docs = docs(c, s);
            Set<String> members = new LinkedHashSet<>(csv(c.param("member_ids")));
            members.remove(c.memberId());
            if (members.isEmpty()) throw new ApiError(Codes.BAD_REQUEST, "请选择分享的成员");
            for (String m : members) {
                JsonObject member = s.row("member", m);
                if (member == null || !String.valueOf(c.companyId()).equals(Store.str(member, "company_id")))
                    throw new ApiError(Codes.NOT_FOUND, "成员不存在");
            }
            for (JsonObject d : docs) readable(c, s, d);
            for (JsonObject d : docs)
                for (String m : members) {
                    JsonObject row = new JsonObject();
                    row.addProperty("from_member_id", c.memberId());
                    row.addProperty("member_id", m);
                    row.addProperty("documents_id", Store.str(d, "documents_id"));
                    row.addProperty("create_time", String.valueOf(Store.now()));
                    s.insert(SHARES, row);
                }
            return new JsonObject();
        });
        r.add("file_service/v3/file/upload_token", c -> {
            JsonObject row = new JsonObject();
            row.addProperty("token", s.hex(16));
            row.addProperty("member_id", c.memberId());
            row.addProperty("name", AuthApi.need(c, "name"));
            s.insert(TOKENS, row);
            JsonObject o = new JsonObject();
            o.addProperty("token", Store.str(row, "token"));
            return o;
        });
        r.add("file_service/v3/file/upload_do", c -> {
            String tree = "1".equals(c.param("type")) ? COMPANY : MY, folder = c.param("folder_id", "0");
            JsonObject token = s.find(TOKENS, "token", AuthApi.need(c, "token"));
            if (token == null || !c.memberId().equals(Store.str(token, "member_id")))
                throw new ApiError(FORBIDDEN, "上传凭证无效");
            writable(c, s, tree, folder);
            if (c.files.isEmpty()) throw new ApiError(Codes.BAD_REQUEST, "没有上传文件");
            Call.Part p = c.files.get(0);
            String name = c.param("name", p.fileName);
            Store.StoredFile f = s.saveFile(name, guess(name), p.bytes, c.memberId());
            s.insert(DOCS, fileDoc(c, tree, folder, name, f));
            s.delete(TOKENS, Store.str(token, "id"));
            return FileApi.info(f);
        });
        r.add("file_service/v3/video/create_user", c -> {
            String tree = "1".equals(c.param("type")) ? COMPANY : MY, folder = c.param("folder_id", "0");
            writable(c, s, tree, folder);
            JsonObject ticket = new JsonObject();
            ticket.addProperty("ticket", s.hex(16));
            ticket.addProperty("member_id", c.memberId());
            ticket.addProperty("tree", tree);
            ticket.addProperty("folder_id", folder);
            s.insert(TICKETS, ticket);
            JsonObject o = new JsonObject();
            o.addProperty("preset_id", "1");
            o.addProperty("upload_callback_url", c.origin + "/" + VIDEO_UPLOAD);
            o.addProperty("user_defined", Store.str(ticket, "ticket"));
            return o;
        });
        // the NOS upload stand-in sends the video's bytes here, with the ticket create_user handed out
        r.raw(VIDEO_UPLOAD, c -> {
            synchronized (s) {
                JsonObject ticket = s.find(TICKETS, "ticket", c.param("user_defined"));
                if (ticket == null || c.body == null || c.body.length == 0)
                    return new ReplacementServer.Raw(403, "text/plain; charset=utf-8", "invalid upload".getBytes());
                String name = c.param("name", "video.mp4");
                Store.StoredFile f = s.saveFile(name, guess(name), c.body, Store.str(ticket, "member_id"));
                c.memberId = Store.str(ticket, "member_id");
                s.insert(DOCS, fileDoc(c, Store.str(ticket, "tree"), Store.str(ticket, "folder_id"), name, f));
                s.delete(TICKETS, Store.str(ticket, "id"));
                return ReplacementServer.Raw.json(FileApi.info(f));
            }
        });
        // audio and video streams: file_stream/<file id>.<format>
        r.raw(STREAM, c -> {
            String id = c.path.substring(STREAM.length());
            return FileApi.serve(c, s.file(id.contains(".") ? id.substring(0, id.indexOf('.')) : id));
        });
    }

    // ---- listing ----

    private static JsonObject list(Call c, Store s) throws ApiError {
        String type = c.param("list_type", MY), folder = c.param("folder_id", "0");
        String keywords = c.param("keywords"), category = c.param("category");
        boolean all = "1".equals(c.param("is_all"));
        List<JsonObject> rows = new ArrayList<>();
        JsonObject current = "0".equals(folder) ? null : doc(s, folder);
        if (current != null) readable(c, s, current);
        if (current != null || (!"shareToMe".equals(type) && !"myCollect".equals(type))) {
            String tree = current != null ? Store.str(current, "_tree") : "theCompany".equals(type) ? COMPANY : MY;
            rows.addAll(all ? descendants(c, s, tree, folder) : children(c, s, tree, folder));
        } else {
            for (JsonObject d : roots(c, s, type)) {
                rows.add(d);
                if (all && "1".equals(Store.str(d, "is_folder")))
                    rows.addAll(descendants(c, s, Store.str(d, "_tree"), Store.str(d, "documents_id")));
            }
        }
        List<JsonObject> picked = new ArrayList<>();
        for (JsonObject d : rows) {
            if (keywords != null && !Store.str(d, "documents_name").toLowerCase(Locale.ROOT)
                    .contains(keywords.toLowerCase(Locale.ROOT))) continue;
            if (category != null && !category.isEmpty() && !"0".equals(category)) {
                if ("1".equals(Store.str(d, "is_folder")) || !category.equals(category(Store.str(d, "documents_name"))))
                    continue;
                String docType = c.param("doc_type");
                if (docType != null && !docType.isEmpty() && !docType.equals(docType(Store.str(d, "documents_name"))))
                    continue;
            }
            picked.add(d);
        }
        picked.sort(order(Route.number(c.param("sort_type"), 0)));
        int limit = Route.number(c.param("limit"), 0), page = Math.max(1, Route.number(c.param("page"), 1));
        List<JsonObject> shown = picked;
        if (limit > 0) {
            int from = Math.min(picked.size(), (page - 1) * limit);
            shown = picked.subList(from, Math.min(picked.size(), from + limit));
        }
        JsonArray list = new JsonArray();
        for (JsonObject d : shown) list.add(view(c, s, d, type));
        JsonObject o = new JsonObject();
        o.addProperty("count", picked.size());
        o.addProperty("folder_id", folder);
        o.addProperty("folder_name", current == null ? "" : Store.str(current, "documents_name"));
        o.addProperty("default_dir_name", "");
        o.add("list", list);
        return o;
    }

    /** The top of the share and favourite lists: what was shared to or collected by the caller. */
    private static List<JsonObject> roots(Call c, Store s, String type) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject row : s.rows("shareToMe".equals(type) ? SHARES : COLLECTS))
            if (c.memberId().equals(Store.str(row, "member_id"))) ids.add(Store.str(row, "documents_id"));
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids) {
            JsonObject d = s.row(DOCS, id);
            if (d != null && canRead(c, s, d)) out.add(d);
        }
        return out;
    }

    private static List<JsonObject> children(Call c, Store s, String tree, String folder) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : s.rows(DOCS))
            if (folder.equals(Store.str(d, "folder_id")) && tree.equals(Store.str(d, "_tree"))
                    && ("0".equals(folder) ? inTree(c, d) : canRead(c, s, d))) out.add(d);
        return out;
    }

    private static List<JsonObject> descendants(Call c, Store s, String tree, String folder) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : children(c, s, tree, folder)) {
            out.add(d);
            if ("1".equals(Store.str(d, "is_folder")))
                out.addAll(descendants(c, s, tree, Store.str(d, "documents_id")));
        }
        return out;
    }

    /** Folders first, then by the app's sort types (NetDiskListPostParams.SORTBY_*). */
    private static Comparator<JsonObject> order(int sortType) {
        Comparator<JsonObject> byTime = Comparator.comparingLong(d -> Route.number(Store.str(d, "last_update_time"), 0L));
        Comparator<JsonObject> byShoot = Comparator.comparingLong(d -> Route.number(Store.str(d, "shoot_time"), 0L));
        Comparator<JsonObject> byName = Comparator.comparing(d -> Store.str(d, "documents_name"));
        Comparator<JsonObject> bySize = Comparator.comparingLong(d -> Route.number(Store.str(d, "file_size"), 0L));
        Comparator<JsonObject> sort;
        switch (sortType) {
            case 1: sort = byShoot.reversed(); break;
            case 2: sort = byName; break;
            case 3: sort = bySize.reversed(); break;
            case 4: sort = byTime; break;
            case 5: sort = byShoot; break;
            case 6: sort = byName.reversed(); break;
            case 7: sort = bySize; break;
            default: sort = byTime.reversed(); break;
        }
        Comparator<JsonObject> byId = Comparator.comparingLong(d -> Route.number(Store.str(d, "documents_id"), 0L));
        return Comparator.<JsonObject>comparingInt(d -> "1".equals(Store.str(d, "is_folder")) ? 0 : 1)
                .thenComparing(sort).thenComparing(sortType == 4 || sortType == 5 ? byId : byId.reversed());
    }

    /** A row as the list sends it: the document with the caller's favourite mark and, on the share list, who shared it. */
    private static JsonObject view(Call c, Store s, JsonObject d, String type) {
        JsonObject v = d.deepCopy();
        v.addProperty("is_collect", collect(c, s, d) == null ? "0" : "1");
        v.addProperty("my_member_id", c.memberId());
        if ("shareToMe".equals(type))
            for (JsonObject row : s.rows(SHARES))
                if (c.memberId().equals(Store.str(row, "member_id")) && Store.str(d, "documents_id").equals(Store.str(row, "documents_id")))
                    v.addProperty("from_member_id", Store.str(row, "from_member_id"));
        String fileId = Store.str(d, "file_id");
        if (fileId != null && !"0".equals(fileId)) {
            String flow = c.origin + "/" + FileApi.FLOW + fileId;
            v.addProperty("download_url", c.origin + "/" + FileApi.DOWNLOAD + "?file_id=" + fileId);
            String kind = Store.str(d, "judgment_file_type");
            JsonObject thumb = new JsonObject();
            thumb.addProperty("file_id", "img".equals(kind) ? Long.parseLong(fileId) : 0L);
            thumb.addProperty("file_path", "img".equals(kind) ? flow : "");
            v.addProperty("thumb", thumb.toString());
            if ("video".equals(kind) || "audio".equals(kind)) v.addProperty("play_url", flow);
        }
        return v;
    }

    // ---- rights ----

    /** A document of the caller's own tree or company tree (shares and favourites are checked apart). */
    private static boolean inTree(Call c, JsonObject d) {
        if (COMPANY.equals(Store.str(d, "_tree"))) return String.valueOf(c.companyId()).equals(Store.str(d, "company_id"));
        return c.memberId().equals(Store.str(d, "member_id"));
    }

    private static boolean canRead(Call c, Store s, JsonObject d) {
        if (inTree(c, d)) return true;
        // shared to the caller, itself or one of its folders
        for (JsonObject at = d; at != null; at = s.row(DOCS, Store.str(at, "folder_id")))
            for (JsonObject row : s.rows(SHARES))
                if (c.memberId().equals(Store.str(row, "member_id")) && Store.str(at, "documents_id").equals(Store.str(row, "documents_id")))
                    return true;
        return false;
    }

    private static void readable(Call c, Store s, JsonObject d) throws ApiError {
        if (!canRead(c, s, d)) throw new ApiError(Codes.NOT_FOUND, "文件不存在或已被删除");
    }

    /** The caller may change the folder (or document) of that tree: its own tree, or the company's as a net-disk manager. */
    private static void writable(Call c, Store s, String tree, String id) throws ApiError {
        if (COMPANY.equals(tree) && !isManager(c)) throw new ApiError(FORBIDDEN, "只有网盘管理员可以管理公司网盘");
        if (id == null || "0".equals(id)) return;
        JsonObject d = doc(s, id);
        if (!tree.equals(Store.str(d, "_tree")) || !inTree(c, d)) throw new ApiError(FORBIDDEN, "没有操作该文件的权限");
    }

    /** As the app decides it: a company manager, or the net disk's (app 8) administrator. */
    static boolean isManager(Call c) {
        JsonObject p = c.member() == null ? null : c.member().getAsJsonObject("_permissions");
        if (p == null) return false;
        if (Route.number(Store.str(p, "company_manage_role"), 0) > 0) return true;
        if (p.has("company_app_role"))
            for (com.google.gson.JsonElement e : p.getAsJsonArray("company_app_role")) {
                JsonObject role = e.getAsJsonObject();
                if ("8".equals(Store.str(role, "app_id"))) return Route.number(Store.str(role, "admin_permission"), 0) > 0;
            }
        return false;
    }

    /** Refuses a target folder that is the document itself or lies inside it. */
    private static void intoItself(Store s, JsonObject d, String target) throws ApiError {
        for (JsonObject at = s.row(DOCS, target); at != null; at = s.row(DOCS, Store.str(at, "folder_id")))
            if (Store.str(at, "documents_id").equals(Store.str(d, "documents_id")))
                throw new ApiError(INTO_ITSELF, "不能将文件夹移动或复制到自身或其子文件夹中");
    }

    // ---- documents ----

    private static JsonObject doc(Store s, String id) throws ApiError {
        JsonObject d = s.row(DOCS, id);
        if (d == null) throw new ApiError(Codes.NOT_FOUND, "文件不存在或已被删除");
        return d;
    }

    private static List<String> ids(Call c) throws ApiError {
        List<String> ids = csv(AuthApi.need(c, "documents_ids"));
        if (ids.isEmpty()) throw new ApiError(Codes.BAD_REQUEST, "请选择文件");
        return ids;
    }

    private static List<JsonObject> docs(Call c, Store s) throws ApiError {
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids(c)) out.add(doc(s, id));
        return out;
    }

    private static List<String> csv(String v) {
        List<String> out = new ArrayList<>();
        if (v != null) for (String x : v.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    private static JsonObject collect(Call c, Store s, JsonObject d) {
        if (d == null) return null;
        for (JsonObject row : s.rows(COLLECTS))
            if (c.memberId().equals(Store.str(row, "member_id")) && Store.str(d, "documents_id").equals(Store.str(row, "documents_id")))
                return row;
        return null;
    }

    private static JsonObject newDoc(Call c, String tree, String folder, String name) {
        JsonObject d = new JsonObject();
        String now = String.valueOf(Store.now());
        d.addProperty("documents_name", name);
        d.addProperty("folder_id", folder);
        d.addProperty("_tree", tree);
        d.addProperty("member_id", c.memberId());
        d.addProperty("company_id", c.companyId());
        d.addProperty("is_folder", "0");
        d.addProperty("is_system", "0");
        d.addProperty("note", "");
        d.addProperty("create_time", now);
        d.addProperty("last_update_time", now);
        return d;
    }

    static JsonObject fileDoc(Call c, String tree, String folder, String name, Store.StoredFile f) {
        JsonObject d = newDoc(c, tree, folder, name);
        java.time.LocalDate day = java.time.LocalDate.now();
        int dot = name.lastIndexOf('.');
        d.addProperty("file_id", f.id);
        d.addProperty("file_size", String.valueOf(f.bytes.length));
        d.addProperty("file_ext", dot < 0 ? "" : name.substring(dot + 1));
        d.addProperty("file_path", "/" + FileApi.FLOW + f.id);
        d.addProperty("judgment_file_type", kind(name));
        d.addProperty("shoot_time", String.valueOf(Store.now()));
        d.addProperty("shoot_year", String.valueOf(day.getYear()));
        d.addProperty("shoot_month", String.valueOf(day.getMonthValue()));
        d.addProperty("shoot_day", String.valueOf(day.getDayOfMonth()));
        d.addProperty("vid", "0");
        return d;
    }

    private static void touch(JsonObject d) {
        d.addProperty("last_update_time", String.valueOf(Store.now()));
    }

    private static void delete(Store s, JsonObject d) {
        String id = Store.str(d, "documents_id");
        for (JsonObject child : s.rows(DOCS)) if (id.equals(Store.str(child, "folder_id"))) delete(s, child);
        s.delete(DOCS, id);
        for (String t : new String[]{COLLECTS, SHARES})
            for (JsonObject row : s.rows(t)) if (id.equals(Store.str(row, "documents_id"))) s.delete(t, Store.str(row, "id"));
    }

    /** A copy of the document (with everything in it) in that tree and folder, owned by the caller. */
    private static void copy(Call c, Store s, JsonObject d, String tree, String folder) {
        List<JsonObject> kids = new ArrayList<>();
        for (JsonObject child : s.rows(DOCS)) if (Store.str(d, "documents_id").equals(Store.str(child, "folder_id"))) kids.add(child);
        JsonObject copy = d.deepCopy();
        copy.remove("documents_id");
        copy.addProperty("folder_id", folder);
        copy.addProperty("_tree", tree);
        copy.addProperty("member_id", c.memberId());
        copy.addProperty("company_id", c.companyId());
        touch(copy);
        s.insert(DOCS, copy);
        for (JsonObject child : kids) copy(c, s, child, tree, Store.str(copy, "documents_id"));
    }

    // ---- file kinds ----

    private static final Set<String> IMG = set("jpg", "jpeg", "png", "bmp", "gif"),
            AUDIO = set("mp3", "cda", "wav", "wma", "ogg", "amr", "acc"),
            VIDEO = set("avi", "wmv", "mp4", "mkv", "mov", "flv", "f4v", "m4v", "3gp", "rmvb"),
            DOC = set("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt");

    private static Set<String> set(String... s) {
        return new HashSet<>(java.util.Arrays.asList(s));
    }

    private static String ext(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** judgment_file_type. */
    static String kind(String name) {
        String e = ext(name);
        return IMG.contains(e) ? "img" : AUDIO.contains(e) ? "audio" : VIDEO.contains(e) ? "video" : DOC.contains(e) ? "doc" : "other";
    }

    /** The list's category: 1 document, 2 image, 3 audio, 4 video, 9 other. */
    private static String category(String name) {
        switch (kind(name)) {
            case "doc": return "1";
            case "img": return "2";
            case "audio": return "3";
            case "video": return "4";
            default: return "9";
        }
    }

    /** The list's doc_type: excel, ppt, word, txt, pdf. */
    private static String docType(String name) {
        String e = ext(name);
        return e.startsWith("xls") ? "excel" : e.startsWith("ppt") ? "ppt" : e.startsWith("doc") ? "word" : e;
    }

    private static String guess(String name) {
        String t = java.net.URLConnection.guessContentTypeFromName(name);
        return t == null ? "application/octet-stream" : t;
    }
}
