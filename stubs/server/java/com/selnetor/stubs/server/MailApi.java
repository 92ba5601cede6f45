/*
 * Stands in for the app's backend: the mail engine (email_service). A member binds one mailbox
 * (table "mail_account", the settings the app sends); the mailboxes themselves live on this server
 * ("mail_box": an address and its password, set by the first bind; "mail_folder": the five standard
 * folders and the member's own; "mail": one row per mail in a folder, with its uid in that folder and
 * its read/star/answered/forward flags). Sending appends the mail to the sender's Sent folder and
 * delivers a copy to the INBOX of every recipient whose mailbox is on this server; attachments are
 * stored files (Store.saveFile) that the mails point at. Opening a delivered mail records an "opened"
 * action on the sender's send record (sendActions).
 */
package com.selnetor.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MailApi {
    static final String ACCOUNTS = "mail_account", BOXES = "mail_box", FOLDERS = "mail_folder", MAILS = "mail",
            SIGNS = "mail_signature", SENDS = "mail_send", ACTIONS = "mail_send_action", DOMAINS = "mail_domain";
    static final String DOWNLOAD = "email_service/v3/download";
    /** The app's codes: the mailbox refuses the bound password; no such mail. */
    static final long PASSWORD_ERROR = 1003001000027L, NO_SUCH_MAIL = 1003011000020L;
    /** This server's own: no mailbox bound; the mailbox refused the binding. */
    static final long NOT_BOUND = 1003001000001L, VERIFY_FAILED = 1003001000002L;
    private static final String[][] STANDARD = {
            {"INBOX", "收件箱", "inbox"}, {"Sent", "已发送", "sent"}, {"Drafts", "草稿箱", "draft"},
            {"Junk", "垃圾邮件", "spam"}, {"Trash", "已删除", "trash"}};

    private MailApi() {
    }

    static void install(Routes r, Store s) {
        s.table(ACCOUNTS, "account_id");
        s.table(BOXES, "address");
        s.table(SENDS, "email_send_id");
        s.table(SIGNS, "micromail_signature_id");
        if (s.rows(DOMAINS).isEmpty()) {
            s.table(DOMAINS, "domain");
            domain(s, "163.com", "pop.163.com", "smtp.163.com");
            domain(s, "126.com", "pop.126.com", "smtp.126.com");
            domain(s, "qq.com", "pop.qq.com", "smtp.qq.com");
            domain(s, "exmail.qq.com", "pop.exmail.qq.com", "smtp.exmail.qq.com");
        }
        r.add("email_service/v3/domains", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject d : s.rows(DOMAINS)) out.add(Store.visible(d));
            return out;
        });
        r.add("email_service/v3/bind_account", c -> bind(c, s));
        r.add("email_service/v3/accountList", c -> {
            JsonArray out = new JsonArray();
            JsonObject a = account(c, s);
            if (a != null) out.add(Store.visible(a));
            return out;
        });
        r.add("email_service/v3/accountDel", c -> {
            JsonObject a = account(c, s);
            if (a == null || !AuthApi.need(c, "account_id").equals(Store.str(a, "account_id")))
                throw new ApiError(Codes.NOT_FOUND, "邮箱账号不存在");
            s.delete(ACCOUNTS, Store.str(a, "account_id"));
            return new JsonObject();
        });
        r.add("email_service/v3/folders", c -> {
            String box = box(c, s);
            JsonArray out = new JsonArray();
            for (JsonObject f : folders(s, box)) {
                JsonObject o = (JsonObject) Store.visible(f);
                o.remove("id");
                int count = 0, unseen = 0;
                for (JsonObject m : mails(s, box, Store.str(f, "folder"))) {
                    count++;
                    if (!flag(m, "seen")) unseen++;
                }
                o.addProperty("count", count);
                o.addProperty("unseenCount", unseen);
                out.add(o);
            }
            return out;
        });
        r.add("email_service/v3/createFolder", c -> {
            String box = box(c, s), name = AuthApi.need(c, "folder");
            if (folder(s, box, name) != null) throw new ApiError(Codes.BAD_REQUEST, "文件夹已存在");
            newFolder(s, box, name, name, "diy", 1);
            return new JsonObject();
        });
        r.add("email_service/v3/modifyFolder", c -> {
            String box = box(c, s), name = AuthApi.need(c, "new_folder");
            JsonObject f = own(folder(s, box, AuthApi.need(c, "folder")));
            if (folder(s, box, name) != null) throw new ApiError(Codes.BAD_REQUEST, "文件夹已存在");
            for (JsonObject m : mails(s, box, Store.str(f, "folder"))) m.addProperty("folder", name);
            f.addProperty("folder", name);
            f.addProperty("folder_name", name);
            return new JsonObject();
        });
        r.add("email_service/v3/delFolder", c -> {
            String box = box(c, s);
            JsonObject f = own(folder(s, box, AuthApi.need(c, "folder")));
            if (!mails(s, box, Store.str(f, "folder")).isEmpty()) throw new ApiError(Codes.BAD_REQUEST, "文件夹不为空");
            s.delete(FOLDERS, Store.str(f, "id"));
            return new JsonObject();
        });
        r.add("email_service/v3/mailUids", c -> {
            String box = box(c, s);
            JsonObject f = existing(s, box, AuthApi.need(c, "folder"));
            JsonArray all = new JsonArray(), unseen = new JsonArray(), star = new JsonArray(),
                    answered = new JsonArray(), forward = new JsonArray();
            for (JsonObject m : mails(s, box, Store.str(f, "folder"))) {
                long uid = Long.parseLong(Store.str(m, "uid"));
                JsonObject id = new JsonObject();
                id.addProperty("uid", uid);
                all.add(id);
                if (!flag(m, "seen")) unseen.add(uid);
                if (flag(m, "star")) star.add(uid);
                if (flag(m, "answered")) answered.add(uid);
                if (flag(m, "forward")) forward.add(uid);
            }
            JsonObject o = new JsonObject();
            o.addProperty("is_connect", 1);
            o.add("all", all);
            o.add("unseen", unseen);
            o.add("star", star);
            o.add("answered", answered);
            o.add("forward", forward);
            return o;
        });
        r.add("email_service/v3/mails", c -> {
            String box = box(c, s);
            JsonObject f = existing(s, box, AuthApi.need(c, "folder"));
            Set<String> uids = csv(c.param("mail_uid"));
            JsonArray out = new JsonArray();
            // uids that are no longer in the folder (moved, deleted) are left out of the reply
            for (JsonObject m : mails(s, box, Store.str(f, "folder")))
                if (uids.isEmpty() || uids.contains(Store.str(m, "uid"))) out.add(summary(m, f));
            return out;
        });
        r.add("email_service/v3/mailDetail", c -> {
            String box = box(c, s);
            JsonObject f = existing(s, box, AuthApi.need(c, "folder"));
            JsonObject m = mail(s, box, Store.str(f, "folder"), AuthApi.need(c, "mail_uid"));
            if (m == null) throw new ApiError(NO_SUCH_MAIL, "邮件不存在");
            opened(s, m, box);
            JsonObject o = new JsonObject();
            o.addProperty("content", Store.str(m, "content"));
            o.add("attach", m.get("attach"));
            o.addProperty("detail_id", Store.str(m, "id"));
            o.addProperty("email_send_id", Long.parseLong(Store.str(m, "email_send_id")));
            o.addProperty("filePath", "");
            return o;
        });
        r.add("email_service/v3/mark", c -> {
            String box = box(c, s), type = AuthApi.need(c, "type");
            JsonObject f = existing(s, box, AuthApi.need(c, "folder"));
            for (JsonObject m : picked(c, s, box, f)) {
                switch (type) {
                    case "0": m.addProperty("seen", "0"); break;
                    case "1": m.addProperty("seen", "1"); break;
                    case "2": m.addProperty("star", "1"); break;
                    case "3": m.addProperty("star", "0"); break;
                    default: throw new ApiError(Codes.BAD_REQUEST, "type 只能是 0-3");
                }
            }
            return new JsonObject();
        });
        r.add("email_service/v3/move", c -> {
            String box = box(c, s);
            JsonObject from = existing(s, box, AuthApi.need(c, "folder"));
            JsonObject to = existing(s, box, AuthApi.need(c, "to_folder"));
            for (JsonObject m : picked(c, s, box, from)) moveTo(s, m, to);
            return new JsonObject();
        });
        r.add("email_service/v3/del", c -> {
            String box = box(c, s);
            JsonObject f = existing(s, box, AuthApi.need(c, "folder"));
            JsonObject trash = folderOfType(s, box, "trash");
            boolean forever = "1".equals(c.param("real_del")) || f == trash;
            for (JsonObject m : picked(c, s, box, f)) {
                if (forever) s.delete(MAILS, Store.str(m, "id"));
                else moveTo(s, m, trash);
            }
            return new JsonObject();
        });
        r.add("email_service/v3/saveDraft", c -> {
            String box = box(c, s);
            JsonObject drafts = folderOfType(s, box, "draft");
            JsonObject m = compose(c, s, box, account(c, s));
            String old = c.param("email_id", "");
            JsonObject replaced = old.isEmpty() ? null : mail(s, box, Store.str(drafts, "folder"), old);
            if (replaced != null) s.delete(MAILS, Store.str(replaced, "id"));
            m.addProperty("seen", "1");
            put(s, m, drafts);
            return new JsonObject();
        });
        r.add("email_service/v3/sendThirdMail", c -> send(c, s));
        r.add("email_service/v3/saveFile", c -> {
            String box = box(c, s);
            JsonObject f = existing(s, box, AuthApi.need(c, "folder"));
            JsonObject m = mail(s, box, Store.str(f, "folder"), AuthApi.need(c, "mail_uid"));
            if (m == null) throw new ApiError(NO_SUCH_MAIL, "邮件不存在");
            JsonObject a = attachment(m, "file_id", AuthApi.need(c, "file_id"));
            Store.StoredFile file = a == null ? null : s.file(Store.str(a, "file_id"));
            if (file == null) throw new ApiError(Codes.NOT_FOUND, "附件不存在");
            s.insert(NetDiskApi.DOCS, NetDiskApi.fileDoc(c, NetDiskApi.MY, c.param("to_folder", "0"), Store.str(a, "name"), file));
            return new JsonObject();
        });
        r.add("email_service/v3/sendActions", c -> {
            String send = AuthApi.need(c, "email_send_id"), contact = c.param("contacts_id", "");
            JsonArray list = new JsonArray();
            for (JsonObject a : s.rows(ACTIONS))
                if (send.equals(Store.str(a, "email_send_id")) && c.memberId().equals(Store.str(a, "_owner"))
                        && (contact.isEmpty() || "0".equals(contact) || contact.equals(Store.str(a, "contacts_id"))))
                    list.add(Store.visible(a));
            JsonObject o = new JsonObject();
            o.add("list", list);
            o.addProperty("email_status", list.size() > 0 ? 1 : 0);
            return o;
        });
        r.add("email_service/v3/emailContator", c -> contacts(c, s));
        r.add("email_service/v3/signatureList", c -> {
            JsonObject a = account(c, s);
            JsonArray out = new JsonArray();
            for (JsonObject sign : s.rows(SIGNS)) {
                if (!c.memberId().equals(Store.str(sign, "_owner"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("sign_id", Store.str(sign, "micromail_signature_id"));
                o.addProperty("content", Store.str(sign, "content"));
                o.addProperty("is_default", a != null && Store.str(sign, "micromail_signature_id").equals(Store.str(a, "send_sign_id")) ? 1 : 0);
                out.add(o);
            }
            return out;
        });
        r.add("email_service/v3/signatureBindList", c -> {
            JsonObject a = account(c, s);
            JsonArray out = new JsonArray();
            if (a == null) return out;
            JsonObject o = new JsonObject();
            o.addProperty("account_id", Long.parseLong(Store.str(a, "account_id")));
            o.addProperty("email", Store.str(a, "email"));
            for (String kind : new String[]{"send", "reply"}) {
                String id = Store.str(a, kind + "_sign_id");
                JsonObject sign = id == null ? null : s.row(SIGNS, id);
                o.addProperty(kind + "_sign_id", sign == null ? 0 : Long.parseLong(id));
                if (sign != null) o.add(kind + "_sign", Store.visible(sign));
            }
            out.add(o);
            return out;
        });
        r.add("email_service/v3/unSeen", c -> {
            JsonObject o = new JsonObject();
            JsonObject a = account(c, s);
            int total = 0;
            if (a != null)
                for (JsonObject m : mails(s, Store.str(a, "email"), "INBOX")) if (!flag(m, "seen")) total++;
            o.addProperty("total", total);
            return o;
        });
        r.add("scrm_marketing/marketing_mail/over_alert", c -> {
            // more than 1000 mails sent today by the company's members
            long dayStart = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
            int sent = 0;
            for (JsonObject a : s.rows(ACCOUNTS)) {
                JsonObject owner = s.row("member", Store.str(a, "_owner"));
                if (owner == null || !String.valueOf(c.companyId()).equals(Store.str(owner, "company_id"))) continue;
                for (JsonObject m : mails(s, Store.str(a, "email"), "Sent"))
                    if (Long.parseLong(Store.str(m, "date")) >= dayStart) sent++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("is_alert", sent >= 1000 ? 1 : 0);
            return o;
        });
        r.raw(DOWNLOAD, c -> {
            JsonObject m = s.row(MAILS, c.param("detail_id"));
            if (m == null) {
                // without a detail id: the mail by folder and uid in the caller's mailbox
                JsonObject a = c.memberId() == null ? null : account(c, s);
                JsonObject f = a == null ? null : folder(s, Store.str(a, "email"), c.param("folder", ""));
                m = f == null ? null : mail(s, Store.str(a, "email"), Store.str(f, "folder"), c.param("mail_uid", ""));
            }
            JsonObject a = m == null ? null : c.param("file_id") != null && !c.param("file_id").isEmpty()
                    ? attachment(m, "file_id", c.param("file_id")) : attachment(m, "content_id", c.param("content_id", ""));
            return FileApi.serve(c, a == null ? null : s.file(Store.str(a, "file_id")));
        });
    }

    // ---- accounts and mailboxes ----

    private static void domain(Store s, String domain, String pop, String smtp) {
        JsonObject d = new JsonObject();
        d.addProperty("domain", domain);
        JsonArray list = new JsonArray();
        list.add(endpoint("pop", pop, 995));
        list.add(endpoint("smtp", smtp, 465));
        d.add("domains", list);
        s.insert(DOMAINS, d);
    }

    private static JsonObject endpoint(String type, String host, int port) {
        JsonObject e = new JsonObject();
        e.addProperty("type", type);
        e.addProperty("host", host);
        e.addProperty("port", port);
        e.addProperty("is_ssl", 1);
        return e;
    }

    /** The caller's bound account, or null. */
    static JsonObject account(Call c, Store s) {
        for (JsonObject a : s.rows(ACCOUNTS)) if (c.memberId().equals(Store.str(a, "_owner"))) return a;
        return null;
    }

    /** The caller's mailbox address; refused when nothing is bound or the mailbox refuses its password. */
    private static String box(Call c, Store s) throws ApiError {
        JsonObject a = account(c, s);
        if (a == null) throw new ApiError(NOT_BOUND, "未绑定邮箱");
        String address = Store.str(a, "email");
        JsonObject box = s.row(BOXES, address);
        if (box == null || !Store.str(box, "_password").equals(Store.str(a, "_password")))
            throw new ApiError(PASSWORD_ERROR, "邮箱密码错误，请重新验证");
        return address;
    }

    /**
     * Binds the caller's mailbox, or updates its settings. With a password the mailbox verifies it (the
     * first bind of an address creates its mailbox with that password); a known provider's servers must
     * be the ones it names. Without a password only the settings of the already bound address change.
     */
    private static JsonElement bind(Call c, Store s) throws ApiError {
        String address = AuthApi.need(c, "email").toLowerCase(Locale.ROOT);
        if (!address.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(VERIFY_FAILED, "邮箱地址格式不正确");
        String password = c.param("password");
        JsonObject a = account(c, s);
        boolean same = a != null && address.equals(Store.str(a, "email"));
        if (password == null || password.isEmpty()) {
            if (!same) throw new ApiError(VERIFY_FAILED, "请输入邮箱密码");
            password = Store.str(a, "_password");
        } else {
            JsonObject domain = s.row(DOMAINS, address.substring(address.indexOf('@') + 1));
            if (domain != null) {
                JsonArray ends = domain.getAsJsonArray("domains");
                String pop = Store.str(ends.get(0).getAsJsonObject(), "host"), smtp = Store.str(ends.get(1).getAsJsonObject(), "host");
                // Only the host names are compared, as text, with the provider's listed servers;
                // ports and SSL settings are stored without any check and no server is contacted,
                // whereas binding a real mailbox means logging in to its POP and SMTP servers with
                // these settings.
                if (!pop.equalsIgnoreCase(c.param("pop_host", "")) || !smtp.equalsIgnoreCase(c.param("smtp_host", "")))
                    throw new ApiError(VERIFY_FAILED, "无法连接邮件服务器，请检查服务器地址");
            } else if (c.param("pop_host", "").isEmpty() || c.param("smtp_host", "").isEmpty()) {
                throw new ApiError(VERIFY_FAILED, "请填写收发件服务器");
            }
            JsonObject box = s.row(BOXES, address);
            if (box == null) {
                box = new JsonObject();
                box.addProperty("address", address);
                box.addProperty("_password", password);
                s.insert(BOXES, box);
                for (String[] f : STANDARD) newFolder(s, address, f[0], f[1], f[2], 0);
            } else if (!password.equals(Store.str(box, "_password"))) {
                throw new ApiError(VERIFY_FAILED, "邮箱账号或密码错误");
            }
        }
        if (a == null || !same) {
            if (a != null) s.delete(ACCOUNTS, Store.str(a, "account_id"));
            a = new JsonObject();
            a.addProperty("_owner", c.memberId());
            a.addProperty("email", address);
            s.insert(ACCOUNTS, a);
        }
        a.addProperty("_password", password);
        for (String f : new String[]{"email_name", "user_name", "default_mail", "type", "smtp_host", "smtp_port",
                "smtp_is_ssl", "pop_host", "pop_port", "pop_is_ssl"})
            if (c.param(f) != null) a.addProperty(f, c.param(f));
        for (String f : new String[]{"default_cc", "default_bcc"}) {
            if (c.param(f) == null) continue;
            JsonArray list = new JsonArray();
            for (String v : csv(c.param(f))) list.add(v);
            a.add(f, list);
        }
        return new JsonObject();
    }

    // ---- folders and mails ----

    private static JsonObject newFolder(Store s, String box, String id, String name, String type, int diy) {
        JsonObject f = new JsonObject();
        f.addProperty("_box", box);
        f.addProperty("folder", id);
        f.addProperty("folder_name", name);
        f.addProperty("folder_type", type);
        f.addProperty("is_diy", diy);
        f.addProperty("_next_uid", "1");
        return s.insert(FOLDERS, f);
    }

    private static List<JsonObject> folders(Store s, String box) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : s.rows(FOLDERS)) if (box.equals(Store.str(f, "_box"))) out.add(f);
        return out;
    }

    /** The mailbox's folder of that id, else of that type (the drafts are asked for as "draft"). */
    private static JsonObject folder(Store s, String box, String idOrType) {
        for (JsonObject f : folders(s, box)) if (idOrType.equals(Store.str(f, "folder"))) return f;
        for (JsonObject f : folders(s, box)) if (idOrType.equals(Store.str(f, "folder_type"))) return f;
        return null;
    }

    private static JsonObject folderOfType(Store s, String box, String type) {
        for (JsonObject f : folders(s, box)) if (type.equals(Store.str(f, "folder_type"))) return f;
        return null;
    }

    private static JsonObject existing(Store s, String box, String idOrType) throws ApiError {
        JsonObject f = folder(s, box, idOrType);
        if (f == null) throw new ApiError(Codes.NOT_FOUND, "文件夹不存在");
        return f;
    }

    private static JsonObject own(JsonObject f) throws ApiError {
        if (f == null) throw new ApiError(Codes.NOT_FOUND, "文件夹不存在");
        if (!"1".equals(Store.str(f, "is_diy"))) throw new ApiError(Codes.BAD_REQUEST, "系统文件夹不能修改");
        return f;
    }

    /** A folder's mails, oldest uid first. */
    private static List<JsonObject> mails(Store s, String box, String folder) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : s.rows(MAILS))
            if (box.equals(Store.str(m, "_box")) && folder.equals(Store.str(m, "folder"))) out.add(m);
        out.sort((a, b) -> Long.compare(Long.parseLong(Store.str(a, "uid")), Long.parseLong(Store.str(b, "uid"))));
        return out;
    }

    private static JsonObject mail(Store s, String box, String folder, String uid) {
        for (JsonObject m : mails(s, box, folder)) if (uid.equals(Store.str(m, "uid"))) return m;
        return null;
    }

    private static List<JsonObject> picked(Call c, Store s, String box, JsonObject f) throws ApiError {
        List<JsonObject> out = new ArrayList<>();
        for (String uid : csv(AuthApi.need(c, "mail_uid"))) {
            JsonObject m = mail(s, box, Store.str(f, "folder"), uid);
            if (m != null) out.add(m);
        }
        if (out.isEmpty()) throw new ApiError(NO_SUCH_MAIL, "邮件不存在");
        return out;
    }

    /** Puts a mail into a folder under the folder's next uid. */
    private static JsonObject put(Store s, JsonObject m, JsonObject f) {
        long uid = Long.parseLong(Store.str(f, "_next_uid"));
        f.addProperty("_next_uid", String.valueOf(uid + 1));
        m.addProperty("_box", Store.str(f, "_box"));
        m.addProperty("folder", Store.str(f, "folder"));
        m.addProperty("uid", String.valueOf(uid));
        return s.insert(MAILS, m);
    }

    private static void moveTo(Store s, JsonObject m, JsonObject to) {
        if (Store.str(to, "folder").equals(Store.str(m, "folder"))) return;
        s.delete(MAILS, Store.str(m, "id"));
        m.remove("id");
        put(s, m, to);
    }

    private static boolean flag(JsonObject m, String name) {
        return "1".equals(Store.str(m, name));
    }

    /** A mail as the list replies carry it (no body). */
    private static JsonObject summary(JsonObject m, JsonObject f) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", Long.parseLong(Store.str(m, "uid")));
        o.addProperty("date", Long.parseLong(Store.str(m, "date")));
        for (String k : new String[]{"subject", "message_id", "summary", "to_address", "from_address", "sender_address"})
            o.addProperty(k, Store.str(m, k));
        for (String k : new String[]{"to", "from", "cc", "bcc", "reply_to", "sender", "attach"}) o.add(k, m.get(k));
        o.addProperty("has_attach", Integer.parseInt(Store.str(m, "has_attach")));
        o.addProperty("folder", Store.str(f, "folder"));
        o.addProperty("folder_name", Store.str(f, "folder_name"));
        o.addProperty("folder_type", Store.str(f, "folder_type"));
        o.addProperty("detail_id", Store.str(m, "id"));
        o.addProperty("email_send_id", Store.str(m, "email_send_id"));
        return o;
    }

    private static JsonObject attachment(JsonObject m, String field, String value) {
        for (JsonElement e : m.getAsJsonArray("attach"))
            if (value.equals(Store.str(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        return null;
    }

    // ---- writing and sending ----

    private static final Pattern DATA_CID = Pattern.compile("src=\"[^\"]*\"\\s*data_cid=\"([^\"]+)\"");

    /**
     * A mail from the caller's form: addresses (";"-separated, names from the "data" JSON), subject, body,
     * the uploaded attachments (attachs), the original mail's kept ones (old_attachs) and the inline
     * images the body points at (data_cid="file id", turned into cid: references).
     */
    private static JsonObject compose(Call c, Store s, String box, JsonObject account) throws ApiError {
        JsonObject names = new JsonObject();
        String data = c.param("data", "");
        if (data.startsWith("[")) {
            for (JsonElement e : new JsonParser().parse(data).getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                if (Store.str(p, "email") != null) names.addProperty(Store.str(p, "email").toLowerCase(Locale.ROOT), Store.str(p, "personal"));
            }
        }
        JsonObject m = new JsonObject();
        m.addProperty("date", String.valueOf(Store.now()));
        m.addProperty("subject", c.param("subject", ""));
        m.addProperty("message_id", "<" + java.util.UUID.randomUUID() + "@" + box.substring(box.indexOf('@') + 1) + ">");
        JsonArray from = new JsonArray();
        from.add(person(box, account == null ? null : Store.str(account, "user_name")));
        m.add("from", from);
        m.add("sender", from);
        m.add("reply_to", from);
        m.addProperty("from_address", box);
        m.addProperty("sender_address", box);
        for (String k : new String[]{"to", "cc", "bcc"}) {
            JsonArray list = new JsonArray();
            for (String addr : split(c.param(k, ""))) list.add(person(addr, Store.str(names, addr.toLowerCase(Locale.ROOT))));
            m.add(k, list);
        }
        m.addProperty("to_address", String.join(",", split(c.param("to", ""))));
        JsonArray attach = new JsonArray();
        for (String id : csv(c.param("attachs"))) attach(s, attach, id, "", 1);
        JsonObject original = null;
        String oldUid = c.param("mail_uid", ""), oldFolder = c.param("folder", "");
        if (!oldUid.isEmpty() && !oldFolder.isEmpty()) {
            JsonObject f = folder(s, box, oldFolder);
            original = f == null ? null : mail(s, box, Store.str(f, "folder"), oldUid);
        } else if (!c.param("email_id", c.param("draft_id", "")).isEmpty()) {
            JsonObject drafts = folderOfType(s, box, "draft");
            original = mail(s, box, Store.str(drafts, "folder"), c.param("email_id", c.param("draft_id", "")));
        }
        for (String id : csv(c.param("old_attachs"))) {
            JsonObject kept = original == null ? null : attachment(original, "file_id", id);
            if (kept != null) attach.add(kept.deepCopy());
        }
        String content = c.param("content", "");
        Matcher matcher = DATA_CID.matcher(content);
        StringBuffer body = new StringBuffer();
        while (matcher.find()) {
            String cid = "img" + matcher.group(1);
            attach(s, attach, matcher.group(1), cid, 0);
            matcher.appendReplacement(body, Matcher.quoteReplacement("src=\"cid:" + cid + "\""));
        }
        matcher.appendTail(body);
        m.addProperty("content", body.toString());
        String text = body.toString().replaceAll("<[^>]*>", " ").replaceAll("&nbsp;", " ").replaceAll("\\s+", " ").trim();
        m.addProperty("summary", text.length() > 100 ? text.substring(0, 100) : text);
        m.add("attach", attach);
        int attached = 0;
        for (JsonElement e : attach) if ("1".equals(Store.str(e.getAsJsonObject(), "is_attach"))) attached++;
        m.addProperty("has_attach", attached > 0 ? "1" : "0");
        m.addProperty("email_send_id", "0");
        for (String k : new String[]{"seen", "star", "answered", "forward"}) m.addProperty(k, "0");
        return m;
    }

    private static void attach(Store s, JsonArray attach, String fileId, String cid, int isAttach) throws ApiError {
        Store.StoredFile f = s.file(fileId);
        if (f == null) throw new ApiError(Codes.BAD_REQUEST, "附件不存在: " + fileId);
        JsonObject a = new JsonObject();
        a.addProperty("file_id", f.id);
        a.addProperty("name", f.name);
        a.addProperty("file_size", f.bytes.length);
        a.addProperty("content_id", cid);
        a.addProperty("is_attach", isAttach);
        attach.add(a);
    }

    private static JsonObject person(String email, String name) {
        JsonObject p = new JsonObject();
        p.addProperty("personal", name == null ? "" : name);
        p.addProperty("email", email);
        return p;
    }

    private static JsonElement send(Call c, Store s) throws ApiError {
        String box = box(c, s);
        JsonObject account = account(c, s);
        Set<String> recipients = new LinkedHashSet<>();
        for (String k : new String[]{"to", "cc", "bcc"})
            for (String addr : split(c.param(k, ""))) recipients.add(addr.toLowerCase(Locale.ROOT));
        if (recipients.isEmpty()) throw new ApiError(Codes.BAD_REQUEST, "收件人不能为空");
        for (String addr : recipients)
            if (!addr.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(Codes.BAD_REQUEST, "收件人地址不正确: " + addr);
        JsonObject m = compose(c, s, box, account);
        // the mail replied to or forwarded is flagged in its folder
        String oldUid = c.param("mail_uid", ""), oldFolder = c.param("folder", "");
        if (!oldUid.isEmpty() && !oldFolder.isEmpty()) {
            JsonObject f = folder(s, box, oldFolder);
            JsonObject original = f == null ? null : mail(s, box, Store.str(f, "folder"), oldUid);
            if (original != null && "1".equals(c.param("is_reply"))) original.addProperty("answered", "1");
            if (original != null && "1".equals(c.param("is_forward"))) original.addProperty("forward", "1");
        }
        String draft = c.param("draft_id", "");
        if (!draft.isEmpty()) {
            JsonObject d = mail(s, box, Store.str(folderOfType(s, box, "draft"), "folder"), draft);
            if (d != null) s.delete(MAILS, Store.str(d, "id"));
        }
        JsonObject sendRecord = new JsonObject();
        sendRecord.addProperty("_owner", c.memberId());
        String sendId = Store.str(s.insert(SENDS, sendRecord), "email_send_id");
        m.addProperty("email_send_id", sendId);
        m.addProperty("seen", "1");
        JsonObject sent = folder(s, box, c.param("sent_folder", ""));
        if (sent == null || !"sent".equals(Store.str(sent, "folder_type"))) sent = folderOfType(s, box, "sent");
        put(s, m, sent);
        for (String addr : recipients) {
            JsonObject copy = m.deepCopy();
            copy.remove("id");
            copy.add("bcc", new JsonArray());
            copy.addProperty("seen", "0");
            copy.addProperty("_send_owner", c.memberId());
            JsonObject contact = null;
            for (JsonObject row : s.rows("contact"))
                if (Store.str(row, "emails") != null && Store.str(row, "emails").toLowerCase(Locale.ROOT).contains(addr)) contact = row;
            copy.addProperty("_contacts_id", contact == null ? "0" : Store.str(contact, s.keyOf("contact")));
            JsonObject target = s.row(BOXES, addr);
            if (target != null) put(s, copy, folderOfType(s, addr, "inbox"));
        }
        return new JsonObject();
    }

    /** A delivered mail opened by its recipient: an "opened" action on the sender's send record. */
    private static void opened(Store s, JsonObject m, String box) {
        String owner = Store.str(m, "_send_owner"), sendId = Store.str(m, "email_send_id");
        if (owner == null || "0".equals(sendId) || box.equals(Store.str(m, "from_address"))) return;
        java.time.ZonedDateTime now = java.time.ZonedDateTime.now();
        String time = now.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        JsonObject a = new JsonObject();
        a.addProperty("_owner", owner);
        a.addProperty("_id", java.util.UUID.randomUUID().toString().replace("-", ""));
        a.addProperty("email_send_id", Long.parseLong(sendId));
        a.addProperty("contacts_id", Long.parseLong(Store.str(m, "_contacts_id")));
        a.addProperty("type", 1);
        a.addProperty("action_times", 1);
        a.addProperty("ip", "127.0.0.1");
        a.addProperty("local_time", time);
        a.addProperty("remote_time", time);
        a.addProperty("server_time", Store.now());
        a.addProperty("time_zone", now.getZone().getId());
        JsonArray location = new JsonArray();
        location.add(box);
        a.add("location", location);
        a.addProperty("created_at", time);
        a.addProperty("updated_at", time);
        JsonObject row = s.insert(ACTIONS, a);
        row.addProperty("id", Long.parseLong(Store.str(row, "id")));
    }

    /** Addresses the caller wrote to (type 1) or got mail from (type 2), as mail contacts. */
    private static JsonElement contacts(Call c, Store s) throws ApiError {
        String box = box(c, s), type = AuthApi.need(c, "type");
        String folderType = "1".equals(type) ? "sent" : "inbox", field = "1".equals(type) ? "to" : "from";
        JsonObject f = folderOfType(s, box, folderType);
        JsonArray out = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        for (JsonObject m : mails(s, box, Store.str(f, "folder"))) {
            for (JsonElement e : m.getAsJsonArray(field)) {
                String addr = Store.str(e.getAsJsonObject(), "email").toLowerCase(Locale.ROOT);
                if (!seen.add(addr)) continue;
                JsonObject member = s.find("member", "email", addr);
                JsonObject o = new JsonObject();
                o.addProperty("id", (long) seen.size());
                o.addProperty("email", addr);
                String name = member != null ? Store.str(member, "member_name") : Store.str(e.getAsJsonObject(), "personal");
                o.addProperty("member_name", name == null ? "" : name);
                o.addProperty("member_id", member == null ? 0 : Long.parseLong(Store.str(member, "member_id")));
                o.addProperty("company_id", member == null ? 0 : Long.parseLong(Store.str(member, "company_id")));
                o.addProperty("data_id", member == null ? 0 : Long.parseLong(Store.str(member, "member_id")));
                o.addProperty("data_type", member == null ? 3 : 2);
                o.addProperty("update_time", Store.str(m, "date"));
                o.addProperty("avatar", member == null ? "" : Store.str(member, "avatar"));
                o.addProperty("name_initial", member == null ? addr.substring(0, 1).toUpperCase(Locale.ROOT) : Store.str(member, "name_initial"));
                o.addProperty("name_initial_all", member == null ? "" : Store.str(member, "name_initial_all"));
                o.addProperty("name_quanpin", member == null ? "" : Store.str(member, "name_quanpin"));
                out.add(o);
            }
        }
        return out;
    }

    private static List<String> split(String addresses) {
        List<String> out = new ArrayList<>();
        for (String a : addresses.split("[;,]")) if (!a.trim().isEmpty()) out.add(a.trim());
        return out;
    }

    private static Set<String> csv(String v) {
        Set<String> out = new LinkedHashSet<>();
        if (v != null) for (String p : v.split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }
}
