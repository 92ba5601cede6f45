/*
 * Stands in for the other hosts the app names, answered by this same server under path prefixes:
 *   /ocr/...        the business-card OCR host: POST /ocr/ocr/businesscard reads the card image with
 *                   Debian's tesseract-ocr and fills the reply's items from the text it finds
 *   /websearch/...  the web-search host: GET info (resolve a result link) and app (a result page),
 *                   searching the websites the store holds
 *   /imrest/...     the IM REST host: POST /imrest/v4/openim/querystate answers Online for members
 *                   that hold a live login token
 *   /h5/...         the H5 host: the web pages the app opens (stubserver/h5.html, a hash-routed page)
 */
package com.selnetor.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Hosts {
    private Hosts() {
    }

    static void install(Routes r, Store s) {
        r.raw("ocr/ocr/businesscard", Hosts::businessCard);
        r.raw("websearch/app", c -> ReplacementServer.Raw.json(
                ReplacementServer.envelope(Codes.OK, "success", new JsonPrimitive(results(c, s)))));
        r.raw("websearch/info", c -> ReplacementServer.Raw.json(
                ReplacementServer.envelope(Codes.OK, "success", new JsonPrimitive(resolve(c.param("url", ""))))));
        r.raw("imrest/v4/openim/querystate", c -> ReplacementServer.Raw.json(queryState(c, s)));
        r.raw("h5", c -> {
            try (InputStream in = Hosts.class.getResourceAsStream("/stubserver/h5.html")) {
                return new ReplacementServer.Raw(200, "text/html; charset=utf-8", ReplacementServer.readAll(in));
            }
        });
    }

    // ---- IM REST: querystate ----

    private static JsonObject queryState(Call c, Store s) {
        JsonArray result = new JsonArray();
        JsonElement accounts = c.json != null && c.json.isJsonObject() ? first(c.json.getAsJsonObject(),
                "To_Account", "to_account", "toAccount") : null;
        if (accounts != null && accounts.isJsonArray()) {
            for (JsonElement a : accounts.getAsJsonArray()) {
                String account = a.getAsString();
                JsonObject member = null;
                synchronized (s) {
                    for (JsonObject m : s.rows("member")) {
                        String id = Store.str(m, "member_id");
                        String prefix = Store.str(m, "im_account_pre");
                        if (account.equals((prefix == null ? "" : prefix) + id) || account.equals(id)) member = m;
                    }
                }
                JsonObject state = new JsonObject();
                state.addProperty("To_Account", account);
                state.addProperty("State", member != null && s.liveToken(Store.str(member, "member_id")) != null ? "Online" : "Offline");
                result.add(state);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("ActionStatus", "OK");
        reply.addProperty("ErrorInfo", "");
        reply.addProperty("ErrorCode", 0);
        reply.add("QueryResult", result);
        return reply;
    }

    private static JsonElement first(JsonObject o, String... names) {
        for (String n : names) if (o.has(n)) return o.get(n);
        return null;
    }

    // ---- web search ----

    private static final int PAGE = 10;

    /** One page of results as HTML: rows of the store with a website whose text holds the key; "" past the last page. */
    private static String results(Call c, Store s) throws Exception {
        String key = c.param("key", "").toLowerCase();
        int page = Math.max(1, Route.number(c.param("page"), 1));
        List<String> hits = new ArrayList<>();
        synchronized (s) {
            for (String table : new String[]{"company", "customer", "contact", "outside_contact", "global_company"})
                for (JsonObject row : s.rows(table)) {
                    String site = Store.str(row, "website");
                    if (site == null || site.isEmpty() || key.isEmpty()) continue;
                    boolean match = false;
                    for (Map.Entry<String, JsonElement> m : row.entrySet())
                        if (!m.getKey().startsWith("_") && m.getValue().isJsonPrimitive()
                                && m.getValue().getAsString().toLowerCase().contains(key)) match = true;
                    if (!match) continue;
                    String title = site;
                    for (String f : new String[]{"customer_name", "company_name", "name", "title"})
                        if (Store.str(row, f) != null && !Store.str(row, f).isEmpty()) {
                            title = Store.str(row, f);
                            break;
                        }
                    String link = c.origin + "/websearch/url?type=" + URLEncoder.encode(c.param("type", ""), "UTF-8")
                            + "&q=" + URLEncoder.encode(site, "UTF-8");
                    hits.add("<div class=\"result\"><a href=\"" + html(link) + "\">" + html(title) + "</a><p>"
                            + html(site) + "</p></div>");
                }
        }
        int from = (page - 1) * PAGE;
        if (from >= hits.size()) return "";
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(html(c.param("key", ""))).append("</title></head><body>");
        for (String h : hits.subList(from, Math.min(hits.size(), from + PAGE))) sb.append(h);
        return sb.append("</body></html>").toString();
    }

    /** A result link's target address (its q parameter); any other address as it is. */
    private static String resolve(String url) throws Exception {
        Matcher m = Pattern.compile("[?&]q=([^&]*)").matcher(url);
        String target = m.find() ? URLDecoder.decode(m.group(1), "UTF-8") : url;
        return target.isEmpty() || target.matches("(?i)https?://.*") ? target : "http://" + target;
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- business-card OCR ----

    private static ReplacementServer.Raw businessCard(Call c) throws Exception {
        JsonObject result = new JsonObject();
        JsonArray items = new JsonArray();
        Call.Part image = c.files.isEmpty() ? null : c.files.get(0);
        if (image != null) {
            result.addProperty("filename", image.fileName);
            for (String[] item : readCard(tesseract(image.bytes))) {
                JsonObject o = new JsonObject();
                o.addProperty("item", item[0]);
                o.addProperty("value", item[1]);
                items.add(o);
            }
        }
        result.addProperty("code", items.size() == 0 ? 3 : 0);
        result.addProperty("message", items.size() == 0 ? "未识别到名片信息" : "OK");
        result.add("data", items);
        JsonObject reply = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(result);
        reply.addProperty("http_code", 200);
        reply.add("result_list", list);
        return ReplacementServer.Raw.json(reply);
    }

    private static String languages;

    /** The image's text as tesseract reads it (Simplified Chinese too where that model is installed). */
    static String tesseract(byte[] image) throws Exception {
        if (languages == null) {
            Process p = new ProcessBuilder("tesseract", "--list-langs").redirectErrorStream(true).start();
            String out = new String(ReplacementServer.readAll(p.getInputStream()), StandardCharsets.UTF_8);
            p.waitFor(30, TimeUnit.SECONDS);
            languages = out.contains("chi_sim") ? "chi_sim+eng" : "eng";
        }
        File in = File.createTempFile("card", ".img");
        try {
            Files.write(in.toPath(), image);
            ProcessBuilder b = new ProcessBuilder("tesseract", in.getPath(), "stdout", "-l", languages);
            // one thread: on a busy machine OpenMP's waiting threads make a one-second read take minutes
            b.environment().put("OMP_THREAD_LIMIT", "1");
            Process p = b.start();
            byte[] text = ReplacementServer.readAll(p.getInputStream());
            if (!p.waitFor(60, TimeUnit.SECONDS)) p.destroyForcibly();
            return new String(text, StandardCharsets.UTF_8);
        } finally {
            in.delete();
        }
    }

    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    private static final Pattern WEB = Pattern.compile("(?i)(https?://|www\\.)[^\\s,;，]+");
    private static final Pattern LABEL = Pattern.compile("^(?i)(telephone|mobile|e-mail|website|address|phone|email|cell|addr|fax|tel|mob|web|add"
            + "|手机|电话|传真|邮箱|网址|地址)(?:\\s*[:：.]\\s*|\\s+|(?=[^A-Za-z]))(.+)$");
    private static final Pattern SHORT_LABEL = Pattern.compile("^(?i)([tmfe])\\s*[:：]\\s*(.+)$");
    private static final Pattern NUMBER = Pattern.compile("\\+?\\(?\\d[\\d\\s()-]{5,}\\d");
    private static final Pattern COMPANY = Pattern.compile("(?i)公司|集团|工作室|事务所|\\b(co|ltd|inc|corp|company|group|llc|gmbh|limited|corporation)\\b");
    private static final Pattern POSITION = Pattern.compile("(?i)经理|总监|主管|工程师|总裁|董事|主任|专员|顾问|助理|总经理|"
            + "\\b(manager|director|engineer|ceo|cto|cfo|coo|president|officer|consultant|assistant|specialist|sales|founder|partner|head)\\b");
    private static final Pattern ADDRESS = Pattern.compile("(?i)路|街|号|区|市|省|大厦|\\b(road|rd|street|st|avenue|ave|floor|room|building|district)\\b");
    private static final Pattern CJK = Pattern.compile("[\\u4e00-\\u9fff]");

    /** Card text to [item, value] pairs, with the item names the app's form filler looks for. */
    static List<String[]> readCard(String text) {
        List<String[]> items = new ArrayList<>();
        boolean named = false;
        for (String raw : text.split("\\r?\\n")) {
            String line = raw.replaceAll("[\\s|]+", " ").trim();
            if (line.isEmpty()) continue;
            Matcher m = EMAIL.matcher(line);
            while (m.find()) items.add(new String[]{"邮箱", m.group()});
            line = m.replaceAll(" ");
            m = WEB.matcher(line);
            while (m.find()) items.add(new String[]{"网址", m.group()});
            line = m.replaceAll(" ").trim();
            m = LABEL.matcher(line);
            Matcher shortLabel = SHORT_LABEL.matcher(line);
            if (m.matches() || shortLabel.matches()) {
                Matcher l = m.matches() ? m : shortLabel;
                String label = l.group(1).toLowerCase(), value = l.group(2).trim();
                String item = label.matches("mobile|cell|mob|m|手机") ? "手机" : label.matches("fax|f|传真") ? "传真"
                        : label.matches("telephone|phone|tel|t|电话") ? "电话" : label.matches("address|addr|add|地址") ? "地址" : null;
                if (item != null && !value.isEmpty()) items.add(new String[]{item, value});
                continue;
            }
            m = NUMBER.matcher(line);
            while (m.find()) {
                String digits = m.group().replaceAll("\\D", "");
                if (digits.length() < 7) continue;
                items.add(new String[]{digits.matches("(86)?1[3-9]\\d{9}") ? "手机" : "电话", m.group().trim()});
            }
            String rest = m.replaceAll(" ").replaceAll("\\s+", " ").trim();
            if (rest.length() < 2) continue;
            boolean cjk = CJK.matcher(rest).find();
            if (COMPANY.matcher(rest).find()) {
                items.add(new String[]{cjk ? "公司" : "英文公司", rest});
            } else if (POSITION.matcher(rest).find()) {
                items.add(new String[]{cjk ? "职位" : "英文职位", rest});
            } else if (ADDRESS.matcher(rest).find() && rest.matches(".*\\d.*")) {
                items.add(new String[]{"地址", rest});
            } else if (!named && !rest.matches(".*\\d.*")
                    && (cjk ? rest.replace(" ", "").length() <= 4 : rest.matches("[A-Za-z.'-]+( [A-Za-z.'-]+){0,2}"))) {
                items.add(new String[]{cjk ? "姓名" : "英文姓名", rest});
                named = true;
            }
        }
        return items;
    }
}
