/*
 * Drives the tracking-code screen under Robolectric against the replacement server, which is
 * started once for the class. A local JDK HttpServer on a free port then serves two pages for the
 * screen's install check. The private check helper opens the URL dialog, types a URL, confirms,
 * and returns the message of the dialog that follows the loading one. The test calls check twice:
 * first with the page that lacks the snippet, then with the one that carries it. Between the two
 * calls it asserts the new label of the check button.
 */
package com.selnetor.scrm.ui.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.marketing.websiteinject.WebsiteInjectActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The website tracking code. The screen shows the company's snippet, copies it, and checks
 * a site: a page without the snippet is reported as not installed, a page that carries it as installed.
 */
@RunWith(RobolectricTestRunner.class)
public class WebsiteInjectTest {
    /**
     * Runs once before any test in the class, so the server is up before logIn is called.
     */
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    /**
     * Takes the latest dialog before and after tapping the check button, so the wait below can
     * skip both of them. Only a dialog opened after the URL is confirmed can count as the result.
     */
    private static String check(WebsiteInjectActivity a, String url) {
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.btn_check_install).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        Button confirm = input.findViewById(R.id.btn_confirm);
        // With the input still empty the confirm button is disabled, and typing a URL enables it.
        assertFalse(confirm.isEnabled());
        ((EditText) input.findViewById(R.id.et_infoInput)).setText(url);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // the loading dialog ("checking") comes first, then the result dialog
        AppTest.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Dialogs are compared by identity; the earlier dialog and the input dialog give null,
            // so only a new dialog's tv_msg is read.
            TextView msg = d == input || d == before ? null : d.findViewById(R.id.tv_msg);
            return msg != null && !msg.getText().toString().equals(a.getString(R.string.text_checking_install));
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString();
    }

    @Test
    public void showCopyAndCheckTheSnippet() throws Exception {
        AppTest.logIn();
        WebsiteInjectActivity a = Robolectric.buildActivity(WebsiteInjectActivity.class).setup().get();
        TextView code = a.findViewById(R.id.tv_script_code);
        AppTest.waitFor(() -> code.getText().length() > 0);
        String snippet = code.getText().toString();
        assertTrue(snippet, snippet.startsWith("<script"));

        a.findViewById(R.id.btn_copy_script).performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(snippet, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", ex -> {
            // Only the path "/with" puts the snippet into the head; any other path, such as
            // "/without", gets an empty head.
            String page = "<html><head>" + (ex.getRequestURI().getPath().equals("/with") ? snippet : "") + "</head></html>";
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            // The length sent is the byte count of the UTF-8 body, not the character count of the
            // page.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        site.start();
        try {
            String base = "http://127.0.0.1:" + site.getAddress().getPort();
            assertEquals(a.getString(R.string.text_script_not_found), check(a, base + "/without"));
            // After a failed check, the same button reads as a check-again button.
            assertEquals(a.getString(R.string.text_check_script_again), ((Button) a.findViewById(R.id.btn_check_install)).getText().toString());
            assertEquals(a.getString(R.string.text_script_has_install), check(a, base + "/with"));
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            site.stop(0);
        }
    }
}
