/*
 * Tests binding and unbinding a Facebook account against the replacement server, which serves the
 * OAuth dialog. The bind test clicks the row until the screen starts an activity for a result,
 * then builds the bind page from that intent. It reads the dialog URL the page's WebView loaded,
 * posts the sign-in form itself to get the redirect, and hands the redirect to the page's
 * WebViewClient. The page's result goes back to the binding screen, which must then list the
 * account the server stored. The unbind test seeds a row, removes it through the row's icon and a
 * confirm, and waits for both the row and its view to go.
 */
package com.selnetor.scrm.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.allen.library.SuperTextView;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.user.info.bind.BindFacebookActivity;
import com.selnetor.scrm.ui.user.info.bind.UserBindingActivity;
import com.selnetor.stubs.server.Store;
import com.tencent.smtt.sdk.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Binding a Facebook account: the OAuth dialog (the replacement server's) signs in, its
 * redirect hands the token back, and the server binds the account, which the screen then lists.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookBindTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    /**
     * Returns member 1's social_account row with exactly this name, or null. The store is scanned
     * on each call, so waits see changes.
     */
    private static JsonObject account(String name) {
        for (JsonObject a : AppTest.server().store().rows("social_account"))
            if ("1".equals(Store.str(a, "_owner")) && name.equals(Store.str(a, "name"))) return a;
        return null;
    }

    /** What the person does on the dialog's page: types the page's name and logs in; returns the redirect. */
    private static String signIn(String dialog, String name) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(dialog).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read here.
        post.setInstanceFollowRedirects(false);
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            // The body is name=<url-encoded name>; URLEncoder turns the space into + and the other
            // non-ASCII characters into UTF-8 percent escapes.
            out.write(("name=" + java.net.URLEncoder.encode(name, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // Sign-in must answer with a redirect; its Location is what the page's client receives
        // below.
        assertEquals(302, post.getResponseCode());
        return post.getHeaderField("Location");
    }

    @Test
    public void bindsTheAccountSignedInOnTheDialog() throws Exception {
        AppTest.logIn();
        // A name unique to this test, so account() and the screen's texts match only the row it
        // creates.
        String name = "星河贸易 8501";
        try {
            UserBindingActivity bind = Robolectric.buildActivity(UserBindingActivity.class).setup().get();
            ShadowActivity screen = shadowOf(bind);
            // the row opens the dialog once the app's Facebook settings have come
            AppTest.waitFor(() -> {
                bind.findViewById(R.id.stv_facebook).performClick();
                return screen.peekNextStartedActivityForResult() != null;
            });
            // Consumes the recorded start. Its intent builds the page and later identifies the
            // result handed back.
            ShadowActivity.IntentForResult request = screen.getNextStartedActivityForResult();
            // Robolectric does not launch started activities, so the page is built by hand from
            // the same intent.
            BindFacebookActivity page = Robolectric.buildActivity(BindFacebookActivity.class, request.intent).setup().get();
            WebView web = page.findViewById(R.id.web_view);
            // This WebView wraps a platform WebView, whose shadow records the last URL loaded; it
            // must be the server's OAuth dialog. The URL also serves as the assertion's message.
            String dialog = shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
            assertTrue(dialog, dialog.startsWith(AppTest.server().url() + "/fb/v3.0/dialog/oauth?client_id="));

            String redirect = signIn(dialog, name);
            // The redirect goes straight to the page's client, which must intercept it (return
            // true), finish the page and set RESULT_OK.
            assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, redirect));
            assertTrue(page.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
            // Delivers the page's result to the binding screen as if the page had returned, after
            // which the stored account and its text are awaited.
            screen.receiveResult(request.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

            AppTest.waitFor(() -> account(name) != null);
            AppTest.waitFor(() -> AppTest.texts(bind).contains(name));
        } finally {
            JsonObject a = account(name);
            Store store = AppTest.server().store();
            // The key column comes from keyOf, so cleanup doesn't depend on how the table is
            // keyed.
            if (a != null) store.delete("social_account", Store.str(a, store.keyOf("social_account")));
        }
    }

    @Test
    public void unbindingRemovesTheAccountsRow() {
        AppTest.logIn();
        String name = "星河贸易 8502";
        // A bound row for member 1 (_owner and member_id "1") with this test's own name, so the
        // binding screen lists it on load.
        JsonObject bound = new JsonObject();
        bound.addProperty("account_id", "8502");
        bound.addProperty("type", 1);
        bound.addProperty("account_type", 1);
        bound.addProperty("member_id", "1");
        bound.addProperty("company_id", "1");
        bound.addProperty("_owner", "1");
        bound.addProperty("name", name);
        bound.addProperty("u_name", name);
        Store store = AppTest.server().store();
        store.insert("social_account", bound);
        try {
            UserBindingActivity bind = Robolectric.buildActivity(UserBindingActivity.class).setup().get();
            ViewGroup accounts = bind.findViewById(R.id.ll_account_list);
            AppTest.waitFor(() -> UserViews.row(accounts, name) != null);
            ((SuperTextView) UserViews.row(accounts, name)).getRightIconIV().performClick();
            UserViews.confirm();
            // account() rescans the store, so this waits for the server-side removal.
            AppTest.waitFor(() -> account(name) == null);
            // the accounts are reloaded: the unbound account's row goes
            AppTest.waitFor(() -> UserViews.row(accounts, name) == null);
        } finally {
            JsonObject a = account(name);
            if (a != null) store.delete("social_account", Store.str(a, store.keyOf("social_account")));
        }
    }
}
