package com.selnetor.component.netdisk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnetor.goservice.app.service.AppInfoService;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.stubs.server.ReplacementServer;

import java.lang.reflect.Proxy;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.RuntimeEnvironment;

/**
 * The net disk's tests (on AppTest: the replacement server, the real Application and login): a member signed in,
 * the net disk's screens opened and closed, calls to the server to set up and check what the app sees, and a wait
 * for the background requests (network, transfers).
 */
class NetDiskTestSupport {
    final ReplacementServer server = AppTest.server();
    String token;

    /**
     * Signs the app in as that member (AppTest.logIn: token, member, database, directory sync with the net-disk
     * rights) on a net disk emptied of the JVM's earlier tests' files.
     */
    NetDiskTestSupport start(String account) throws Exception {
        for (String table : new String[]{"netdisk_document", "netdisk_collect", "netdisk_share"})
            for (JsonObject row : server.store().rows(table))
                server.store().delete(table, row.get(server.store().keyOf(table)).getAsString());
        return signIn(account);
    }

    NetDiskTestSupport signIn(String account) {
        AppTest.logIn(account, ReplacementServer.PASSWORD);
        token = GlobalVariables.getInstance().getToken();
        return this;
    }

    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> screens = new java.util.ArrayList<>();
    boolean manager = true;

    void stop() {
        // destroyed screens leave the event bus
        for (org.robolectric.android.controller.ActivityController<?> c : screens) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }

    /** Opens a screen (the chat-button service as ARouter injects it, once AppInfoServiceImpl is routed). */
    <T extends android.app.Activity> T open(Class<T> screen, android.content.Intent intent) {
        org.robolectric.android.controller.ActivityController<T> c = org.robolectric.Robolectric.buildActivity(screen, intent).create();
        try {
            java.lang.reflect.Field f = screen.getField("mService");
            if (f.get(c.get()) == null) f.set(c.get(), appInfo(manager));
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
            // the screen has no chat button
        }
        c.start().resume().visible();
        screens.add(c);
        settle();
        return c.get();
    }

    /** Opens the screen the given one started last. */
    android.app.Activity next(android.app.Activity from) throws Exception {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class), intent);
    }

    /** A call to the server as the signed-in member (setting up or checking what the app sees). */
    JsonObject call(String path, String... kv) throws Exception {
        return callAs(token, path, kv);
    }

    JsonObject callAs(String token, String path, String... kv) throws Exception {
        FormBody.Builder b = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) b.add(kv[i], kv[i + 1]);
        Request.Builder r = new Request.Builder().url(server.url() + "/" + path).post(b.build());
        if (token != null) r.header("Authorization", token);
        return new JsonParser().parse(new OkHttpClient().newCall(r.build()).execute().body().string()).getAsJsonObject();
    }

    /** Stores a file in the member's disk (0 my, 1 company) as the upload would; returns its documents_id. */
    String upload(String type, String folderId, String name, byte[] bytes) throws Exception {
        String uploadToken = call("file_service/v3/file/upload_token", "name", name, "size", String.valueOf(bytes.length))
                .getAsJsonObject("data").get("token").getAsString();
        okhttp3.MultipartBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("token", uploadToken).addFormDataPart("name", name)
                .addFormDataPart("folder_id", folderId).addFormDataPart("type", type)
                .addFormDataPart("file", name, okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/octet-stream"), bytes))
                .build();
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/file_service/v3/file/upload_do")
                .header("Authorization", token).post(body).build()).execute().close();
        for (com.google.gson.JsonElement e : call("file_service/v3/netdisk/list", "list_type", "0".equals(type) ? "my" : "theCompany",
                "folder_id", folderId).getAsJsonObject("data").getAsJsonArray("list"))
            if (name.equals(e.getAsJsonObject().get("documents_name").getAsString()))
                return e.getAsJsonObject().get("documents_id").getAsString();
        throw new AssertionError("not uploaded: " + name);
    }

    String folder(String type, String parent, String name) throws Exception {
        return call("file_service/v3/netdisk/create_folder_do", "folder_name", name, "folder_id", parent, "type", type)
                .getAsJsonObject("data").get("documents_id").getAsString();
    }

    /** The names in one folder of a disk, as the server lists them for the signed-in member. */
    java.util.List<String> names(String listType, String folderId) throws Exception {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement e : call("file_service/v3/netdisk/list", "list_type", listType, "folder_id", folderId)
                .getAsJsonObject("data").getAsJsonArray("list"))
            out.add(e.getAsJsonObject().get("documents_name").getAsString());
        return out;
    }

    /** Runs the main looper until the background requests have answered. */
    static void settle() {
        for (int i = 0; i < 40; i++) {
            // the clock moves too, so delayed posts (a list refreshed after an upload) run
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out so its rows are views. */
    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static AppInfoService appInfo(boolean manager) {
        return (AppInfoService) Proxy.newProxyInstance(NetDiskTestSupport.class.getClassLoader(), new Class[]{AppInfoService.class},
                (p, m, args) -> m.getName().equals("isNetDiskManager") ? manager
                        : m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : m.getReturnType() == String.class ? "" : null);
    }
}
