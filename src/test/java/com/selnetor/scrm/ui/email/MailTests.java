package com.selnetor.scrm.ui.email;

import com.google.gson.JsonObject;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.scrm.entity.BindEmailParams;
import com.selnetor.scrm.net.EmailApi;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.stubs.server.ReplacementServer;
import com.selnetor.stubs.server.Store;

import java.util.List;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Shared by the mail tests: a mailbox bound on the server (Home then fetches the accounts, the Mail
 * page the folders), mail sent through the app's mail API, and the server's mails of a folder.
 */
final class MailTests {
    private MailTests() {
    }

    static EmailApi api() {
        return GoHttp.newRetrofitRequest().create(EmailApi.class);
    }

    /** Binds a 163.com mailbox (created on first bind) on the server; the app fetches the account itself. */
    static void bind(String address, String password) {
        BindEmailParams params = new BindEmailParams();
        params.setEmail(address);
        params.setPwd(password);
        params.setEmailName("163邮箱");
        params.setPopHost("pop.163.com");
        params.setPopPort("995");
        params.setSmtpHost("smtp.163.com");
        params.setSmtpPort("465");
        api().bindAccount(params).blockingFirst();
    }

    static String upload(String name, String text) {
        MultipartBody.Part part = MultipartBody.Part.createFormData("file_name", name,
                RequestBody.create(MediaType.parse("text/plain"), text));
        return api().uploadAttachment(part, 1000).blockingFirst().getFileId();
    }

    /**
     * Lina (13800138001) and Zhang Wei (the README account) bind lina.{tag} and zhangwei.{tag} @163.com; Zhang Wei then
     * sends what {@code sends} sends, and Lina signs in again with her mailbox bound.
     */
    static void zhangWeiMailsLina(String tag, Runnable sends) {
        AppTest.logIn("13800138001", ReplacementServer.PASSWORD);
        bind("lina." + tag + "@163.com", "pw-lina");
        AppTest.logIn();
        bind("zhangwei." + tag + "@163.com", "pw-zhang");
        sends.run();
        AppTest.logIn("13800138001", ReplacementServer.PASSWORD);
        bind("lina." + tag + "@163.com", "pw-lina");
    }

    static void send(String to, String subject, String content, String attachs) {
        api().sendThirdMail(to, "", "", subject, content, attachs, "", "", "", "", "", "", "", "", "Sent")
                .blockingFirst();
    }

    /**
     * Opens the app from the launcher (the user signed in before, as the splash finds it) and taps Home's Mail
     * tab once Home has the mail accounts.
     */
    static com.selnetor.scrm.ui.home.HomeActivity openMailTab() {
        AppTest.launch();
        com.selnetor.scrm.ui.home.HomeActivity home = AppTest.next(com.selnetor.scrm.ui.home.HomeActivity.class);
        android.view.View mailTab = mailTab(home);
        android.support.v4.view.ViewPager pager = home.findViewById(com.selnetor.scrm.R.id.vp_container);
        // until Home has the accounts, a tap only says they are being fetched
        AppTest.waitFor(() -> {
            if (pager.getCurrentItem() != 0) mailTab.performClick();
            return pager.getCurrentItem() == 0;
        });
        return home;
    }

    /** Home's first tab, Mail. */
    static android.view.View mailTab(com.selnetor.scrm.ui.home.HomeActivity home) {
        android.view.ViewGroup tabs = home.findViewById(com.selnetor.scrm.R.id.commonTabLayout);
        return ((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(0);
    }

    /** A context that starts screens as a notification or another task would (new task). */
    static android.content.Context launcher() {
        return new android.content.ContextWrapper(AppTest.context()) {
            @Override
            public void startActivity(android.content.Intent intent) {
                super.startActivity(intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
    }

    /** Lays a screen out again (after its lists changed), on a 1080 x 1920 window. */
    static void layout(android.app.Activity activity) {
        android.view.View root = activity.getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The server's mails of a mailbox's folder, by uid. */
    static List<JsonObject> mails(String address, String folder) {
        return AppTest.server().store().rows("mail").stream()
                .filter(m -> address.equals(Store.str(m, "_box")) && folder.equals(Store.str(m, "folder")))
                .collect(Collectors.toList());
    }
}
