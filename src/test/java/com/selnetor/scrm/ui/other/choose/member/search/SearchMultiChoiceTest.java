/*
 * Robolectric test for SearchMultiChoiceActivity with a CRM customer strategy, run twice from one
 * host. First a customer inserted straight into the stub server store is found by keyword, and
 * tapping the single result posts a ChooseContactEvent. That first screen is then torn down, and a
 * second one gets a keyword that matches nothing, so its add button leads to
 * AddCustomerQuickActivity. There the website field is found by walking the view tree and filled
 * in, and completing creates the customer, which arrives as the second pick. Both customers are
 * deleted from the store at the end.
 */
package com.selnetor.scrm.ui.other.choose.member.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.selnetor.common.bean.MultiChoices;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.event.ChooseContactEvent;
import com.selnetor.scrm.entity.ChooseOption;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.other.choose.member.stategy.ChooseCrmCustomerStrategy;
import com.selnetor.scrm.ui.sell.add.AddCustomerQuickActivity;
import com.selnetor.stubs.server.Store;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The member picker's search screen (built, opened by no screen): a CRM customer found by keyword is picked at once; a keyword
 * that finds nothing goes to the quick-create screen, and the customer created there is the pick.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SearchMultiChoiceTest {
    /**
     * Picks arrive in order: index 0 is from the search result, index 1 from the created customer.
     */
    private final List<ChooseContactEvent> picks = new ArrayList<>();

    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Subscribe
    public void onPick(ChooseContactEvent event) {
        picks.add(event);
    }

    @Test
    public void customerFoundIsPickedAndOneNotFoundIsCreated() {
        AppTest.logIn();
        // Row fields for the customer; the keyword typed later is a prefix of this name, so it
        // finds exactly this row.
        JsonObject row = new JsonObject();
        row.addProperty("company_id", "1");
        row.addProperty("customer_name", "澜舟精密机械");
        row.addProperty("salesman", "1");
        // The store's key for the customer table is read back as text, so it can be compared with
        // the picked id.
        String id = Store.str(AppTest.server().store().insert("customer", row), AppTest.server().store().keyOf("customer"));
        // Registered after the insert and before either screen opens, so both picks are caught.
        EventBus.getDefault().register(this);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        // open returns the controller, so this screen can be paused, stopped and destroyed before
        // the second one starts.
        ActivityController<SearchMultiChoiceActivity> first = open(caller);
        SearchMultiChoiceActivity search = first.get();
        ((EditText) search.findViewById(R.id.et_search)).setText("澜舟精密");
        RecyclerView rows = search.findViewById(R.id.rv_search);
        // Checks the count, a bound row and the adapter's data together, so the one row is the
        // search result and not an earlier state of the list.
        AppTest.waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.findViewHolderForAdapterPosition(0) != null
                && ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 1);
        // Tapping the result posts the pick at once, with no confirm step.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        MultiChoices picked = picks.get(0).getSelectList().get(0);
        assertEquals(id, String.valueOf(picked.getId()));
        assertTrue(search.isFinishing());
        first.pause().stop().destroy();

        // This keyword matches no customer, so the screen shows its add button in place of
        // results.
        search = open(caller).get();
        ((EditText) search.findViewById(R.id.et_search)).setText("远帆家居");
        SearchMultiChoiceActivity notFound = search;
        AppTest.waitFor(() -> notFound.findViewById(R.id.btn_add) != null && notFound.findViewById(R.id.btn_add).isShown());
        search.findViewById(R.id.btn_add).performClick();
        AddCustomerQuickActivity quick = AppTest.next(AddCustomerQuickActivity.class);
        // The keyword goes to the quick-create screen as its name extra, so the user does not type
        // it again.
        assertEquals("远帆家居", quick.getIntent().getStringExtra(AddCustomerQuickActivity.KEY_NAME));
        // Waits until the name field shows the keyword and the website row is laid out.
        AppTest.waitFor(() -> nameInput(quick) != null && website(quick.getWindow().getDecorView()) != null);
        // the name came with the screen; the user fills in the website, which the form also asks for
        EditText website = website(quick.getWindow().getDecorView());
        website.requestFocus();
        website.setText("www.yuanfan-home.example");
        AppTest.idle();
        // The returned boolean shows that the toolbar menu handled the complete action.
        assertTrue(((Toolbar) quick.findViewById(R.id.commonToolbar)).getMenu().performIdentifierAction(R.id.item_complete, 0));
        // The second pick comes only after the server creates the customer, so it is awaited
        // instead of being read at once.
        AppTest.waitFor(() -> picks.size() == 2);
        assertTrue(picks.get(1).isFresh());
        assertEquals("远帆家居", picks.get(1).getSelectList().get(0).getName());
        assertTrue(search.isFinishing());
        // the customer lists of later tests in this JVM show only their own rows on screen
        AppTest.server().store().delete("customer", id);
        // The created customer's key is known only from the pick, so it is read from there.
        AppTest.server().store().delete("customer", String.valueOf(picks.get(1).getSelectList().get(0).getId()));
    }

    private static EditText nameInput(Activity form) {
        return find(form.getWindow().getDecorView(), "远帆家居");
    }

    /**
     * Walks the tree depth first for a title view whose text starts with the website label, then
     * returns the et_value input in the row two parents up; returns null while no such row is laid
     * out.
     */
    private static EditText website(View v) {
        if (v.getId() == R.id.input_title && ((TextView) v).getText().toString().startsWith("网址"))
            return ((View) v.getParent().getParent()).findViewById(R.id.et_value);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = website(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Depth-first search for an et_value EditText whose text equals the given text exactly;
     * returns null if none matches.
     */
    private static EditText find(View v, String text) {
        if (v instanceof EditText && v.getId() == R.id.et_value && text.equals(((EditText) v).getText().toString())) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * The strategy travels in the start intent; the screen is built from the intent the host
     * recorded and taken through setup.
     */
    private static ActivityController<SearchMultiChoiceActivity> open(Activity caller) {
        SearchMultiChoiceActivity.start(caller, new ChooseCrmCustomerStrategy(new ChooseOption(true)));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(SearchMultiChoiceActivity.class, intent).setup();
    }
}
