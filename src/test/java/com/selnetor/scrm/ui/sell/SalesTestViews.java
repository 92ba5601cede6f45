package com.selnetor.scrm.ui.sell;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.scrm.ui.sell.contacts.ContactsListActivity;
import com.selnetor.scrm.ui.sell.detail.DetailActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.List;

/** Finds the sales screens' views the way a user sees them: form rows by their title, toolbar items. */
final class SalesTestViews {
    private SalesTestViews() {
    }

    /** Every view under root (root included) with that id. */
    static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), id));
        return out;
    }

    /** The input of the form row whose title starts with this text (waits until the form shows it). */
    static EditText field(Activity activity, String title) {
        EditText[] found = new EditText[1];
        AppTest.waitFor(() -> {
            for (View t : all(activity.getWindow().getDecorView(), R.id.input_title)) {
                String text = ((TextView) t).getText().toString();
                if (text.startsWith(title) && t.isShown()) {
                    found[0] = ((View) t.getParent().getParent()).findViewById(R.id.et_value);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The form input whose hint starts with this text (a picker row shows no title until it holds a value). */
    static EditText byHint(Activity activity, String hint) {
        EditText[] found = new EditText[1];
        AppTest.waitFor(() -> {
            for (View v : all(activity.getWindow().getDecorView(), R.id.et_value)) {
                CharSequence h = ((EditText) v).getHint();
                if (h != null && h.toString().startsWith(hint) && v.isShown()) found[0] = (EditText) v;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the nearest clickable view at or above v (a list row's container). */
    static void clickUp(View v) {
        while (v != null && !v.isClickable()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        if (v != null) v.performClick();
    }

    /** Types into a form row: the row takes the focus first, as a tap on it gives it. */
    static EditText type(Activity activity, String title, String text) {
        EditText input = field(activity, title);
        input.requestFocus();
        input.setText(text);
        AppTest.idle();
        return input;
    }

    /** Taps a toolbar menu item as the user would (a disabled item does nothing); true if it acted. */
    static boolean menu(Activity activity, int itemId) {
        AppTest.idle();
        Toolbar toolbar = activity.findViewById(R.id.commonToolbar);
        return toolbar.getMenu().performIdentifierAction(itemId, 0);
    }

    /** A customer or contact row of the company with its salesman (and shares), as the server stores it. */
    static JsonObject record(String table, String nameField, String name, String salesman, String shares) {
        JsonObject row = new JsonObject();
        row.addProperty("company_id", "1");
        row.addProperty(nameField, name);
        row.addProperty("salesman", salesman);
        if (shares != null) row.add("_shares", new JsonParser().parse(shares));
        return AppTest.server().store().insert(table, row);
    }

    /** A field added to the company's customer form, after the seeded ones, as the server stores it. */
    static JsonObject formField(String field, String title, String dataType, String format, JsonObject checkRule) {
        JsonObject row = new JsonObject();
        row.addProperty("company_id", "1");
        row.addProperty("form_type", "1");
        row.addProperty("sort", "11");
        row.addProperty("field", field);
        row.addProperty("title", title);
        row.addProperty("data_type", dataType);
        row.addProperty("data_type_format", format);
        row.add("check_rule", checkRule);
        row.addProperty("visible", 1);
        row.addProperty("can_disable", 1);
        return AppTest.server().store().insert("form_field", row);
    }

    /** Home ▸ Sales ▸ 客户 ▸ the customer's row (the user scrolls down to it): its detail. */
    static DetailActivity customerFromHome(String name) {
        HomeActivity home = AppTest.start(new Intent(AppTest.context(), HomeActivity.class));
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.commonTabLayout)).getChildAt(0)).getChildAt(1).performClick();
        home.findViewById(R.id.ll_sell_customers).performClick();
        ContactsListActivity list = AppTest.next(ContactsListActivity.class);
        clickUp(scrollTo(list.findViewById(R.id.recycler_view), R.id.tv_client_name, name));
        return AppTest.next(DetailActivity.class);
    }

    /** The text view (of that id) in the list's rows that shows the name; other tests' rows come first, so the user scrolls down to it. */
    static View scrollTo(RecyclerView rows, int id, String name) {
        View[] found = new View[1];
        AppTest.waitFor(() -> {
            for (View v : all(rows, id)) if (name.equals(((TextView) v).getText().toString().trim())) found[0] = v;
            if (found[0] == null) rows.scrollBy(0, rows.getHeight() / 2);
            return found[0] != null;
        });
        return found[0];
    }

    /** The screen the app starts over this one, this one paused as the system pauses a covered screen. */
    static <T extends Activity> T over(Activity below, Class<T> next) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(below);
        return AppTest.next(next);
    }

    /** Once the screen on top has closed, the one below resumes, as the system resumes it. */
    static void backTo(Activity top, Activity below) {
        AppTest.waitFor(top::isFinishing);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(below);
    }
}
