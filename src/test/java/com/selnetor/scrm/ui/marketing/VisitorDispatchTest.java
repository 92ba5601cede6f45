/*
 * Exercises the visitor dispatch screen and its list of dispatched agents against the server
 * shared by the class. Tests seed rows in the visitor_dispatch_rule, visitor_dispatch and member
 * tables, start VisitorDispatchActivity or DispatchedServerListActivity directly, and check both
 * the screen and what the store holds. Entries with method "2" and type "1" are those dispatched
 * by a fixed rule in order. The last two tests remove the dispatch entries and members they add.
 */
package com.selnetor.scrm.ui.marketing;

import static com.selnetor.scrm.ui.marketing.WebTestSupport.pick;
import static com.selnetor.scrm.ui.marketing.WebTestSupport.textsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.marketing.visitordispatch.VisitorDispatchActivity;
import com.selnetor.scrm.ui.marketing.visitordispatch.serverlist.DispatchedServerListActivity;
import com.selnetor.stubs.server.Store;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Visitor dispatch rules. Every agent in turn is the company's rule until a rule is set;
 * dispatching by a fixed rule in order takes the agents picked (with their departments), which then
 * become the rule; switched to dispatch by area, the screen lists the area entries instead.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorDispatchTest {
    /**
     * Runs once before all tests here, so the tests share one server and store.
     */
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void dispatchInOrderThenByArea() {
        AppTest.logIn();
        // The dispatch screen is started directly rather than through Home.
        VisitorDispatchActivity a = Robolectric.buildActivity(VisitorDispatchActivity.class).setup().get();
        CheckBox normal = a.findViewById(R.id.cb_normal), fixed = a.findViewById(R.id.cb_fixed_date);
        // The every-agent-in-turn box starts checked, and the create button stays disabled while
        // it is.
        AppTest.waitFor(normal::isChecked);
        assertFalse(a.findViewById(R.id.btn_create_member).isEnabled());

        // Ticking the fixed rule enables adding agents.
        fixed.performClick();
        AppTest.idle();
        assertTrue(a.findViewById(R.id.btn_create_member).isEnabled());
        a.findViewById(R.id.btn_create_member).performClick();
        pick("王强");
        AppTest.waitFor(() -> a.findViewById(R.id.stv_dispatch_list).getVisibility() == View.VISIBLE);
        // Rule row "1" is now stored with method "2" and type "1", the same values the other tests
        // seed for entries dispatched in order.
        assertEquals("2", Store.str(AppTest.server().store().row("visitor_dispatch_rule", "1"), "method"));
        assertEquals("1", Store.str(AppTest.server().store().row("visitor_dispatch_rule", "1"), "type"));

        // Opens the list of agents dispatched under this rule.
        a.findViewById(R.id.stv_dispatch_list).performClick();
        DispatchedServerListActivity list = AppTest.next(DispatchedServerListActivity.class);
        RecyclerView agents = list.findViewById(R.id.rv_server_list);
        // until the agents arrive, the list's one row is its empty view
        AppTest.waitFor(() -> {
            WebTestSupport.column(agents, R.id.stv_server_item);
            return agents.getChildAt(0) != null && textsOf(agents.getChildAt(0)).contains("王强");
        });
        // The same row also shows the agent's department.
        assertTrue(textsOf(agents.getChildAt(0)).contains("销售一组"));

        a.findViewById(R.id.tv_dispatch_type).performClick();
        PopupWindow rules = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's list is found by searching its content view, since the test has no id for
        // it.
        RecyclerView options = findList(rules.getContentView());
        WebTestSupport.column(options, R.id.tv_item_mail_sort);
        // Option 1 is dispatch by area, as the header text checked below confirms.
        options.getChildAt(1).findViewById(R.id.tv_item_mail_sort).performClick();
        AppTest.waitFor(() -> a.findViewById(R.id.btn_create_member).getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.text_dispatch_by_area),
                ((android.widget.TextView) a.findViewById(R.id.tv_dispatch_type)).getText().toString());
        // In area mode the create button is relabelled for adding area entries.
        assertEquals(a.getString(R.string.text_create_dispatch_areas),
                ((android.widget.TextView) a.findViewById(R.id.btn_create_member)).getText().toString());
    }

    @Test
    public void tickingTheFixedRuleListsItsEntries() {
        // Removing rule row "1" leaves the company with no rule, so the screen falls back to every
        // agent in turn.
        AppTest.server().store().delete("visitor_dispatch_rule", "1");
        // One entry dispatched in order for member 3, kept by id to delete it afterwards.
        String entry = Store.str(WebTestSupport.row("visitor_dispatch", "company_id", "1", "member_id", "3", "method", "2", "type", "1"), "id");
        AppTest.logIn();
        VisitorDispatchActivity a = Robolectric.buildActivity(VisitorDispatchActivity.class).setup().get();
        View list = a.findViewById(R.id.stv_dispatch_list);
        // every agent in turn: its (empty) list has arrived
        AppTest.waitFor(() -> ((CheckBox) a.findViewById(R.id.cb_normal)).isChecked() && !list.isEnabled());

        // Ticking the fixed rule shows the list because an entry exists.
        a.findViewById(R.id.cb_fixed_date).performClick();
        AppTest.waitFor(() -> list.getVisibility() == View.VISIBLE);
        // Removes the seeded entry so later tests see the store without it.
        AppTest.server().store().delete("visitor_dispatch", entry);
    }

    @Test
    public void listsEveryAgentDispatchedInOrder() {
        // 21 more agents, more than one page of 20
        Store store = AppTest.server().store();
        List<String> entries = new ArrayList<>();
        // Members 301 through 321 inclusive, 21 in all, each with one entry dispatched in order.
        for (int i = 301; i <= 321; i++) {
            WebTestSupport.row("member", "member_id", "" + i, "company_id", "1", "member_name", "客服" + i, "department_id", "1");
            entries.add(Store.str(WebTestSupport.row("visitor_dispatch", "company_id", "1", "member_id", "" + i, "method", "2", "type", "1"), "id"));
        }
        // Every matching entry in the store is counted, including ones other tests left, so the
        // expected total does not depend on what else is stored.
        int dispatched = 0;
        for (JsonObject d : store.rows("visitor_dispatch"))
            if ("2".equals(Store.str(d, "method")) && "1".equals(Store.str(d, "type"))) dispatched++;
        AppTest.logIn();
        // The dispatchRule extra selects rule "1".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DispatchedServerListActivity.class).putExtra("dispatchRule", "1");
        DispatchedServerListActivity list = Robolectric.buildActivity(DispatchedServerListActivity.class, intent).setup().get();
        TextView total = list.findViewById(R.id.tv_total_result);
        // An empty total means the first response has not arrived yet.
        AppTest.waitFor(() -> total.getText().length() > 0);
        assertEquals(list.getString(R.string.text_server_dispatched_title, dispatched), total.getText().toString());
        // The adapter must hold every entry, so the list has to load past the first page of 20.
        assertEquals(dispatched, ((RecyclerView) list.findViewById(R.id.rv_server_list)).getAdapter().getItemCount());
        // Entry i belongs to member 301 + i, so each pair is removed together.
        for (int i = 0; i < entries.size(); i++) {
            store.delete("visitor_dispatch", entries.get(i));
            store.delete("member", "" + (301 + i));
        }
    }

    /**
     * Depth-first search for the first RecyclerView in child order, returning null when the tree
     * holds none.
     */
    private static RecyclerView findList(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        return null;
    }
}
