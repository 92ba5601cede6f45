/*
 * Stands in for the app's backend: the route table. Each API path the app calls is one row here: a
 * generic Route over a table of the store (see Route for the operations), or a handler with its own
 * logic. Paths are written without their leading slash. To add an endpoint, add one line to your
 * area's section, e.g.
 *
 *   add(Route.page("scrm_marketing/leaveMessageList", "leave_message").search("keyword").reply(Route.Shape.TOTAL));
 */
package com.selnetor.stubs.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class Routes {
    private final Map<String, Handler> api = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Map<String, ReplacementServer.RawHandler> raw = new LinkedHashMap<>();

    Routes(ReplacementServer server) {
        Store store = server.store();
        add("api_proxy", server::proxy);
        AuthApi.install(this, store);
        DirectoryApi.install(this, store);
        FileApi.install(this, store);
        Hosts.install(this, store);

        // ---- start and sign-in (also AuthApi; StartApi: the update check, the IM sign-in data) ----
        StartApi.install(this, store);
        // ---- directory (also DirectoryApi) ----
        add(Route.list("user_center/v3/department_list", "department").since("last_update_time"));
        add(Route.list("user_center/v3/contacts", "outside_contact").since("last_update_time"));
        add(Route.list("company_center/v3/get_positions_list", "position").since("last_update_time"));
        add(Route.detail("company_center/v3/view", "company").by("company_id"));
        add(Route.list("user_center/v3/role_group", "role_group").wrap("role_group"));
        add(Route.list("user_center/v3/allOffen", "often_contact").mine().since("last_update_time:update_time"));
        add(Route.list("company_center/v3/area", "area").since("last_update_time"));
        add(Route.list("company_center/v3/area_state", "country"));

        // ---- messages ----
        add(Route.list("message_center/v3/app_list", "message").mine().newest());
        // (set_read_do and delete_do: UserApi, below)

        // ---- workbench and search (also BenchApi: figures, follow-up actions, keywords, the global company database) ----
        BenchApi.install(this, store);
        // ---- sales: customers and contacts (also SalesApi: forms, duplicate checks, lists and counts, shares, transfer, notes) ----
        SalesApi.install(this, store);
        // ---- mail (also MailApi: accounts, mailboxes, folders, mails, sending, attachments) ----
        MailApi.install(this, store);
        // ---- marketing: mails and flows (MarketingApi: templates, mails, senders, statistics, flows, triggers) ----
        MarketingApi.install(this, store);
        // ---- marketing: windows, dispatch, online service (WebApi: tracking code, windows, dispatch, chats, landing pages) ----
        WebApi.install(this, store);
        // ---- announcements, inquiries, user centre (UserApi: also marking and deleting app messages,
        // profile, settings, release notes, feedback, the Facebook binding and its OAuth dialog host) ----
        UserApi.install(this, store);
        // ---- pickers, browser (also PickersApi: recent images; the picker's contact and customer searches are SalesApi's) ----
        PickersApi.install(this, store);
        // ---- net disk (also NetDiskApi; its upload_do keeps the file in the disk's tree) ----
        NetDiskApi.install(this, store);
        // ---- social media, old search screens (SocialApi: posts, scheduled posts, comments, likes, the monitoring feed) ----
        SocialApi.install(this, store);
    }

    /** Adds a generic row. */
    public Routes add(Route route) {
        api.put(route.path, route);
        return this;
    }

    /** Adds a path with its own handler. */
    public Routes add(String path, Handler handler) {
        api.put(Call.normalize(path), handler);
        return this;
    }

    /** Paths answered without a token (the caller is still known when a live token comes with them). */
    public Routes open(String... paths) {
        for (String p : paths) open.add(Call.normalize(p));
        return this;
    }

    /** Paths starting with this prefix are answered by a raw handler (files, other hosts). */
    public Routes raw(String prefix, ReplacementServer.RawHandler handler) {
        raw.put(Call.normalize(prefix), handler);
        return this;
    }

    Handler api(String path) {
        return api.get(path);
    }

    boolean isOpen(String path) {
        return open.contains(path);
    }

    ReplacementServer.RawHandler raw(String path) {
        for (Map.Entry<String, ReplacementServer.RawHandler> e : raw.entrySet())
            if (path.equals(e.getKey()) || path.startsWith(e.getKey().endsWith("/") ? e.getKey() : e.getKey() + "/"))
                return e.getValue();
        return null;
    }
}
