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

/** Job 46: the automation flow library: switch a flow on and off, delete it, search and open one. */
@RunWith(RobolectricTestRunner.class)
public class FlowChartListTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void switchesDeletesSearchesAndOpensFlows() {
        JsonObject spring = storeFlow("春季促销流程", "0", "1", 5);
        JsonObject care = storeFlow("会员关怀流程", "1", "1", 5);
        Store store = AppTest.server().store();
        AppTest.logIn();
        FlowChartListActivity list = Robolectric.buildActivity(FlowChartListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        AppTest.waitFor(() -> row(rv, "春季促销流程") != null && row(rv, "会员关怀流程") != null);

        // on: the switch asks for the opposite of the stored status
        row(rv, "春季促销流程").findViewById(R.id.sw_flow_status).performClick();
        AppTest.waitFor(() -> "1".equals(Store.str(spring, "status")));

        // an enabled flow offers no delete; switched off, it does, and deleting asks first
        assertEquals(View.GONE, row(rv, "会员关怀流程").findViewById(R.id.llRemove).getVisibility());
        row(rv, "会员关怀流程").findViewById(R.id.sw_flow_status).performClick();
        AppTest.waitFor(() -> "0".equals(Store.str(care, "status"))
                && row(rv, "会员关怀流程").findViewById(R.id.llRemove).getVisibility() == View.VISIBLE);
        row(rv, "会员关怀流程").findViewById(R.id.llRemove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String careId = Store.str(care, "marketing_mail_flow_id");
        AppTest.waitFor(() -> store.row("marketing_mail_flow", careId) == null && row(rv, "会员关怀流程") == null);

        // search by name, then open the flow read-only as a drawn chart
        SearchFlowActivity search = Robolectric.buildActivity(SearchFlowActivity.class).setup().get();
        EditText input = search.findViewById(R.id.et_search);
        input.setText("春季");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.recycler_view);
        AppTest.waitFor(() -> row(results, "春季促销流程") != null);
        assertNull(row(results, "会员关怀流程"));
        row(results, "春季促销流程").performClick();
        FlowChartActivity chart = AppTest.next(FlowChartActivity.class);
        AppTest.idle();
        assertEquals("春季促销流程", chart.getSupportActionBar().getTitle().toString());
        assertTrue(AppTest.describe(chart), AppTest.texts(chart).contains("邮箱是a@b.example"));
    }
}
