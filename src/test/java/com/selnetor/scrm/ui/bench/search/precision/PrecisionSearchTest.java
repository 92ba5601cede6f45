package com.selnetor.scrm.ui.bench.search.precision;

import static com.selnetor.scrm.ui.bench.BenchViews.row;
import static com.selnetor.scrm.ui.bench.BenchViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.bench.BenchViews;
import com.selnetor.scrm.ui.bench.search.detail.GlobalBusinessDetailsActivity;
import com.selnetor.scrm.ui.bench.search.detail.contact.SearchContactDetailsActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The precise search, started by intent, finds one contact of the global database by
 * its email (adds it to the CRM and opens the contact profile), or one company by its website's
 * domain (adds it as a customer and opens the company profile).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PrecisionSearchTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    private static PrecisionSearchActivity start() {
        AppTest.logIn();
        Store store = AppTest.server().store();
        if (store.row("global_company", "gz1") == null) {
            JsonObject firm = new JsonObject();
            firm.addProperty("id", "gz1");
            firm.addProperty("customer_name", "Vogt Präzisionsteile GmbH");
            firm.addProperty("website", "https://www.vogt-precise.example/en");
            firm.addProperty("found_year", 1990);
            store.insert("global_company", firm);
            JsonObject person = new JsonObject();
            person.addProperty("id", "pz1");
            person.addProperty("customer_id", "gz1");
            person.addProperty("first_name", "Lena");
            person.addProperty("last_name", "Vogt");
            person.addProperty("email", "l.vogt@vogt-precise.example\u0003lena@vogt-precise.example");
            person.addProperty("position", "Einkauf");
            person.addProperty("sex", 2);
            store.insert("global_contact", person);
        }
        return AppTest.start(new Intent(AppTest.context(), PrecisionSearchActivity.class));
    }

    private static void search(PrecisionSearchActivity a, String info) {
        EditText et = a.findViewById(R.id.et_search);
        et.setText(info);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void findsAContactByEmailAddsAndOpensIt() {
        PrecisionSearchActivity a = start();
        search(a, "Lena@Vogt-Precise.example");
        AppTest.waitFor(() -> row(a, "Lena Vogt") != null);
        assertEquals("共1条结果", ((TextView) a.findViewById(R.id.tv_list_count)).getText().toString());
        assertNotNull(text(row(a, "Lena Vogt"), "Einkauf"));

        TextView add = row(a, "Lena Vogt").findViewById(R.id.tv_add_to_my_contact);
        add.performClick();
        AppTest.waitFor(() -> !row(a, "Lena Vogt").findViewById(R.id.tv_add_to_my_contact).isEnabled());
        assertNotNull(AppTest.server().store().find("contact", "mongo_id", "pz1"));

        row(a, "Lena Vogt").performClick();
        SearchContactDetailsActivity detail = AppTest.next(SearchContactDetailsActivity.class);
        assertNotNull(text(detail, "Lena Vogt"));
        BenchViews.forget("contact", "mongo_id", "pz1");
    }

    @Test
    public void findsACompanyByItsDomainAndAddsItAsCustomer() {
        PrecisionSearchActivity a = start();
        a.findViewById(R.id.tv_search_type).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppTest.idle();
        ((View) text(menu.getContentView(), "公司").getParent()).performClick();
        assertEquals("输入公司域名", ((EditText) a.findViewById(R.id.et_search)).getHint().toString());

        // the email's domain is no website: nothing
        search(a, "l.vogt@vogt-precise.example");
        AppTest.waitFor(() -> "共0条结果".equals(((TextView) a.findViewById(R.id.tv_list_count)).getText().toString()));
        search(a, "vogt-precise.example");
        AppTest.waitFor(() -> row(a, "Vogt Präzisionsteile GmbH") != null);

        row(a, "Vogt Präzisionsteile GmbH").findViewById(R.id.tv_add_to_my_contact).performClick();
        AppTest.waitFor(() -> !row(a, "Vogt Präzisionsteile GmbH").findViewById(R.id.tv_add_to_my_contact).isEnabled());
        JsonObject added = AppTest.server().store().find("customer", "customer_name", "Vogt Präzisionsteile GmbH");
        assertEquals("https://www.vogt-precise.example/en", Store.str(added, "website"));
        assertEquals("app", Store.str(added, "source"));

        row(a, "Vogt Präzisionsteile GmbH").performClick();
        GlobalBusinessDetailsActivity detail = AppTest.next(GlobalBusinessDetailsActivity.class);
        assertNotNull(text(detail, "Vogt Präzisionsteile GmbH"));
        BenchViews.forget("customer", "customer_name", "Vogt Präzisionsteile GmbH");
    }
}
