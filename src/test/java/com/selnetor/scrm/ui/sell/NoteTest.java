package com.selnetor.scrm.ui.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.Note;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.sell.detail.DetailActivity;
import com.selnetor.scrm.ui.sell.detail.note.detail.NoteDetailActivity;
import com.selnetor.scrm.ui.sell.detail.note.newnote.NoteNewActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 32: a pinned follow-up note on a customer; the detail's notes tab shows a note added or deleted on return. */
@RunWith(RobolectricTestRunner.class)
public class NoteTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void writesAPinnedNote() {
        JsonObject customer = SalesTestViews.record("customer", "customer_name", "海川电子", "1", null);
        AppTest.logIn();
        NoteNewActivity screen = AppTest.start(new Intent(AppTest.context(), NoteNewActivity.class)
                .putExtra("type", 0).putExtra("inType", 0)
                .putExtra("id", Long.parseLong(Store.str(customer, "customer_id"))).putExtra("note", new Note()));
        ((EditText) screen.findViewById(R.id.et_note)).setText("下周寄样品");
        screen.findViewById(R.id.switch_top).performClick();
        assertTrue(SalesTestViews.menu(screen, R.id.item_complete));

        AppTest.waitFor(screen::isFinishing);
        JsonObject note = AppTest.server().store().find("note", "content", "下周寄样品");
        assertEquals(Store.str(customer, "customer_id"), Store.str(note, "_target"));
        assertEquals("1", Store.str(note, "is_top"));
    }

    @Test
    public void theNotesTabShowsTheChangeOnReturn() {
        SalesTestViews.record("customer", "customer_name", "白鹭纺织", "1", null);
        AppTest.logIn();
        DetailActivity detail = SalesTestViews.customerFromHome("白鹭纺织");
        SalesTestViews.clickUp(((com.flyco.tablayout.SlidingTabLayout) detail.findViewById(R.id.tlSlidTab)).getTitleView(2));
        View add = detail.findViewById(R.id.tv_new_note);
        AppTest.waitFor(() -> add.isShown() && AppTest.texts(detail).contains("这个客户还没有笔记"));
        add.performClick();

        NoteNewActivity screen = SalesTestViews.over(detail, NoteNewActivity.class);
        ((EditText) screen.findViewById(R.id.et_note)).setText("约周五看厂");
        assertTrue(SalesTestViews.menu(screen, R.id.item_complete));
        SalesTestViews.backTo(screen, detail);
        AppTest.waitFor(() -> AppTest.texts(detail).contains("约周五看厂") && !AppTest.texts(detail).contains("这个客户还没有笔记"));

        SalesTestViews.clickUp(SalesTestViews.all(detail.findViewById(R.id.rv_note), R.id.tv_content).get(0));
        NoteDetailActivity note = SalesTestViews.over(detail, NoteDetailActivity.class);
        note.findViewById(R.id.ll_note_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SalesTestViews.backTo(note, detail);
        AppTest.waitFor(() -> !AppTest.texts(detail).contains("约周五看厂") && AppTest.texts(detail).contains("这个客户还没有笔记"));
    }
}
