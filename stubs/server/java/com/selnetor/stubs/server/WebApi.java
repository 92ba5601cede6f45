/*
 * Stands in for the app's backend: the website side of marketing. The company's tracking code (a
 * script tag carrying the company's public code) and the check whether a given page has it (the
 * page is fetched and searched for that code).
 */
package com.selnetor.stubs.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class WebApi {
    private WebApi() {
    }

    static void install(Routes r, Store s) {
        // ---- tracking code ----
        r.add("scrm_marketing/returnCompanyCode", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("code", "<script src=\"https://track.webapp.example/track.js\" data-code=\""
                    + companyCode(c.companyId()) + "\" async></script>");
            return o;
        });
        r.add("scrm_marketing/checkCompanyCode", c -> {
            String page = fetch(AuthApi.need(c, "url"));
            JsonObject o = new JsonObject();
            o.addProperty("status", page != null && page.contains(companyCode(c.companyId())) ? 1 : 0);
            return o;
        });
    }

    /** The company's public code, as the tracking snippet and the visitor pages carry it. */
    static String companyCode(String companyId) {
        return Base64.getUrlEncoder().withoutPadding()
                .encodeToString(("company-" + companyId).getBytes(StandardCharsets.UTF_8));
    }

    /** The page at the address (http or https, 5 s at most), or null when it can't be had. */
    static String fetch(String address) {
        try {
            String a = address.trim();
            if (!a.matches("(?i)https?://.*")) a = "http://" + a;
            HttpURLConnection conn = (HttpURLConnection) new URL(a).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setInstanceFollowRedirects(true);
            if (conn.getResponseCode() >= 400) return null;
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
