/*
 * Seeds flows with storeFlow and drives the flow list against the stub store. In the first test,
 * each row's switch writes the opposite of the stored status. The delete control shows only on a
 * disabled flow and asks before the flow leaves both the store and the list. The test then
 * searches by name and opens a result as a drawn chart. The second test replaces a flow's options
 * with a hand-built node list whose split has no nodes on one side, and checks that the chart
 * still draws.
 */
package com.selnetor.scrm.ui.marketing;

import static com.selnetor.scrm.ui.marketing.MarketingTestSupport.row;
import static com.selnetor.scrm.ui.marketing.MarketingTestSupport.storeFlow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.marketing.flowchart.flow.FlowChartActivity;
import com.selnetor.scrm.ui.marketing.flowchart.list.FlowChartListActivity;
import com.selnetor.scrm.ui.marketing.flowchart.search.SearchFlowActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The automation flow library: switch a flow on and off, delete it, search and open one. */
@RunWith(RobolectricTestRunner.class)
public class FlowChartListTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void switchesDeletesSearchesAndOpensFlows() {
        // The two flows differ only in the second argument, their starting status: "0" here and
        // "1" for the next one.
        JsonObject spring = storeFlow("春季促销流程", "0", "1", 5);
        JsonObject care = storeFlow("会员关怀流程", "1", "1", 5);
        Store store = AppTest.server().store();
        AppTest.logIn();
        FlowChartListActivity list = Robolectric.buildActivity(FlowChartListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // Both rows must be bound before their controls are used.
        AppTest.waitFor(() -> row(rv, "春季促销流程") != null && row(rv, "会员关怀流程") != null);

        // on: the switch asks for the opposite of the stored status
        row(rv, "春季促销流程").findViewById(R.id.sw_flow_status).performClick();
        AppTest.waitFor(() -> "1".equals(Store.str(spring, "status")));

        // an enabled flow offers no delete; switched off, it does, and deleting asks first
        assertEquals(View.GONE, row(rv, "会员关怀流程").findViewById(R.id.llRemove).getVisibility());
        row(rv, "会员关怀流程").findViewById(R.id.sw_flow_status).performClick();
        // The wait covers both the stored status and the row being rebound with its delete control
        // showing.
        AppTest.waitFor(() -> "0".equals(Store.str(care, "status"))
                && row(rv, "会员关怀流程").findViewById(R.id.llRemove).getVisibility() == View.VISIBLE);
        row(rv, "会员关怀流程").findViewById(R.id.llRemove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String careId = Store.str(care, "marketing_mail_flow_id");
        // Deletion is complete once the store has no row for the id and the list no longer shows
        // the flow.
        AppTest.waitFor(() -> store.row("marketing_mail_flow", careId) == null && row(rv, "会员关怀流程") == null);

        // search by name, then open the flow read-only as a drawn chart
        SearchFlowActivity search = Robolectric.buildActivity(SearchFlowActivity.class).setup().get();
        EditText input = search.findViewById(R.id.et_search);
        input.setText("春季");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.recycler_view);
        AppTest.waitFor(() -> row(results, "春季促销流程") != null);
        // The other flow does not match the keyword.
        assertNull(row(results, "会员关怀流程"));
        row(results, "春季促销流程").performClick();
        FlowChartActivity chart = AppTest.next(FlowChartActivity.class);
        // idle lets the chart finish building before its texts are read.
        AppTest.idle();
        assertEquals("春季促销流程", chart.getSupportActionBar().getTitle().toString());
        // describe(chart) is the failure message, so a missing text shows what the screen did
        // contain.
        assertTrue(AppTest.describe(chart), AppTest.texts(chart).contains("邮箱是a@b.example"));
    }

    @Test
    public void opensAFlowWhoseSplitHasAnEmptyNoBranch() {
        // trigger, wait, then a split whose yes branch waits and sends a mail; its no branch is empty
        JsonObject flow = storeFlow("老客唤醒流程", "0", "1", 5);
        // Replaces the seeded flow's options before login and the list load. Nodes are linked only
        // by parent_id, each child of the one before it, from 1 to 5. Node 4 is the only child of
        // the split, node 3, so one of the split's branches has no nodes. Each node's terms is an
        // array of arrays.
        flow.add("options", new JsonParser().parse("["
                + "{\"self_id\":1,\"parent_id\":0,\"type\":1,\"logic\":1,\"terms\":[[{\"first\":\"contacts\",\"type\":1,"
                + "\"describe\":\"邮箱是a@b.example\",\"rules\":[{\"key\":\"eq\",\"value\":[\"a@b.example\"]}]}]]},"
                + "{\"self_id\":2,\"parent_id\":1,\"type\":2,\"logic\":1,\"terms\":[[{\"type\":1,\"value\":\"0\"}]]},"
                + "{\"self_id\":3,\"parent_id\":2,\"type\":3,\"logic\":1,\"terms\":[[{\"first\":\"contacts\",\"type\":1,"
                + "\"describe\":\"邮箱是c@d.example\",\"rules\":[{\"key\":\"eq\",\"value\":[\"c@d.example\"]}]}]]},"
                + "{\"self_id\":4,\"parent_id\":3,\"type\":2,\"logic\":1,\"terms\":[[{\"type\":1,\"value\":\"0\"}]]},"
                + "{\"self_id\":5,\"parent_id\":4,\"type\":4,\"logic\":1,\"terms\":[[{\"marketing_mail_id\":5,"
                + "\"describe\":\"春季新品\"}]]}]"));
        AppTest.logIn();
        FlowChartListActivity list = Robolectric.buildActivity(FlowChartListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        AppTest.waitFor(() -> row(rv, "老客唤醒流程") != null);
        row(rv, "老客唤醒流程").performClick();
        FlowChartActivity chart = AppTest.next(FlowChartActivity.class);
        AppTest.idle();
        // The condition text of the split node must appear, so building the chart has to get past
        // the empty branch.
        assertTrue(AppTest.describe(chart), AppTest.texts(chart).contains("邮箱是c@d.example"));
    }
}
