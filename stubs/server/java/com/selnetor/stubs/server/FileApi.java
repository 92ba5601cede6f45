/*
 * Stands in for the app's backend: files. Uploads keep the bytes in the store and answer the file's
 * id and URLs; download and file_flow (images, thumbnails) serve the bytes back by file id.
 */
package com.selnetor.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

final class FileApi {
    static final String FLOW = "file_service/v3/file_flow/", DOWNLOAD = "file_service/v3/download";

    private FileApi() {
    }

    static void install(Routes r, Store s) {
        r.add("file_service/v3/upload_attachment", c -> info(save(c, s, 0)));
        r.add("file_service/v3/upload_img_do", c -> {
            if (c.files.isEmpty()) throw new ApiError(Codes.BAD_REQUEST, "没有上传文件");
            if (c.files.get(0).name == null || !c.files.get(0).name.endsWith("[]")) return info(save(c, s, 0));
            JsonArray out = new JsonArray();
            for (int i = 0; i < c.files.size(); i++) {
                JsonObject f = info(save(c, s, i));
                f.addProperty("sort", String.valueOf(i));
                out.add(f);
            }
            return out;
        });
        r.add("file_service/v3/file/upload_do", c -> info(save(c, s, 0)));
        r.raw(DOWNLOAD, c -> attachment(serve(c, s.file(c.param("file_id"))), s.file(c.param("file_id"))));
        r.raw(FLOW, c -> serve(c, s.file(c.path.substring(FLOW.length()))));
    }

    private static Store.StoredFile save(Call c, Store s, int index) throws ApiError {
        if (c.files.size() <= index) throw new ApiError(Codes.BAD_REQUEST, "没有上传文件");
        Call.Part p = c.files.get(index);
        String name = c.param("name", p.fileName);
        String type = p.contentType == null || p.contentType.startsWith("multipart/") ? guess(name) : p.contentType;
        return s.saveFile(name, type, p.bytes, c.memberId());
    }

    private static String guess(String name) {
        String t = URLConnection.guessContentTypeFromName(name);
        return t == null ? "application/octet-stream" : t;
    }

    /** The file as the upload replies name it (FileData / FileEntity). */
    static JsonObject info(Store.StoredFile f) {
        JsonObject o = new JsonObject();
        int dot = f.name.lastIndexOf('.');
        o.addProperty("file_id", f.id);
        o.addProperty("file_name", f.name);
        o.addProperty("file_size", String.valueOf(f.bytes.length));
        o.addProperty("file_ext", dot < 0 ? "" : f.name.substring(dot + 1));
        o.addProperty("url", "/" + FLOW + f.id);
        o.addProperty("file_path", "/" + FLOW + f.id);
        o.addProperty("download_url", "/" + DOWNLOAD + "?file_id=" + f.id);
        return o;
    }

    /** A download names the file (Content-Disposition), so the saved file keeps its name. */
    private static ReplacementServer.Raw attachment(ReplacementServer.Raw raw, Store.StoredFile f) throws Exception {
        return f == null ? raw : raw.header("Content-Disposition",
                "attachment; filename*=UTF-8''" + java.net.URLEncoder.encode(f.name, "UTF-8").replace("+", "%20"));
    }

    /** The file's bytes; a "Range: bytes=from-[to]" request (a resumed download) gets that part, 206. */
    static ReplacementServer.Raw serve(Call c, Store.StoredFile f) {
        if (f == null) return new ReplacementServer.Raw(404, "text/plain; charset=utf-8", "no such file".getBytes(StandardCharsets.UTF_8));
        String range = c.header("Range");
        java.util.regex.Matcher m = range == null ? null : java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
        if (m == null || !m.matches()) return new ReplacementServer.Raw(200, f.contentType, f.bytes).header("Accept-Ranges", "bytes");
        int from = (int) Math.min(Long.parseLong(m.group(1)), f.bytes.length);
        int to = m.group(2).isEmpty() ? f.bytes.length - 1 : (int) Math.min(Long.parseLong(m.group(2)), f.bytes.length - 1);
        if (from > to) return new ReplacementServer.Raw(416, f.contentType, new byte[0]).header("Content-Range", "bytes */" + f.bytes.length);
        return new ReplacementServer.Raw(206, f.contentType, java.util.Arrays.copyOfRange(f.bytes, from, to + 1))
                .header("Content-Range", "bytes " + from + "-" + to + "/" + f.bytes.length).header("Accept-Ranges", "bytes");
    }
}
