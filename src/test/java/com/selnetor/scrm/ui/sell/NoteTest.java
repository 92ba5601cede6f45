/*
 * Runs the note screens in Robolectric against a stub server, seeding customers with
 * SalesTestViews.record and notes directly through the store. Notes are written on the new-note
 * screen, which gets a type and an id as extras. The tests check the stored note row, the customer
 * detail's notes tab after returning, and the pin icon in search results. Every check polls with
 * AppTest.waitFor.
 */
package com.selnetor.scrm.ui.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.Note;
import com.selnetor.scrm.entity.NoteEntity;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.sell.detail.DetailActivity;
import com.selnetor.scrm.ui.sell.detail.note.detail.NoteDetailActivity;
import com.selnetor.scrm.ui.sell.detail.note.newnote.NoteNewActivity;
import com.selnetor.scrm.ui.sell.detail.note.search.NoteSearchActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** A pinned follow-up note on a customer; the detail's notes tab shows a note added or deleted on return. */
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
        // Passes type 0 with a customer_id, and a blank Note as the note extra.
        NoteNewActivity screen = AppTest.start(new Intent(AppTest.context(), NoteNewActivity.class)
                .putExtra("type", 0).putExtra("inType", 0)
                .putExtra("id", Long.parseLong(Store.str(customer, "customer_id"))).putExtra("note", new Note()));
        ((EditText) screen.findViewById(R.id.et_note)).setText("下周寄样品");
        screen.findViewById(R.id.switch_top).performClick();
        assertTrue(SalesTestViews.menu(screen, R.id.item_complete));

        AppTest.waitFor(screen::isFinishing);
        JsonObject note = AppTest.server().store().find("note", "content", "下周寄样品");
        // The note row stores its owner in _target and the pin as is_top 1.
        assertEquals(Store.str(customer, "customer_id"), Store.str(note, "_target"));
        assertEquals("1", Store.str(note, "is_top"));
    }

    @Test
    public void theNotesTabShowsTheChangeOnReturn() {
        SalesTestViews.record("customer", "customer_name", "白鹭纺织", "1", null);
        AppTest.logIn();
        DetailActivity detail = SalesTestViews.customerFromHome("白鹭纺织");
        // Selects the notes tab, index 2, through its title view.
        SalesTestViews.clickUp(((com.flyco.tablayout.SlidingTabLayout) detail.findViewById(R.id.tlSlidTab)).getTitleView(2));
        View add = detail.findViewById(R.id.tv_new_note);
        // The empty message must show before the note is added, so its later absence shows that
        // the list reloaded.
        AppTest.waitFor(() -> add.isShown() && AppTest.texts(detail).contains("这个客户还没有笔记"));
        add.performClick();

        NoteNewActivity screen = SalesTestViews.over(detail, NoteNewActivity.class);
        ((EditText) screen.findViewById(R.id.et_note)).setText("约周五看厂");
        assertTrue(SalesTestViews.menu(screen, R.id.item_complete));
        SalesTestViews.backTo(screen, detail);
        AppTest.waitFor(() -> AppTest.texts(detail).contains("约周五看厂") && !AppTest.texts(detail).contains("这个客户还没有笔记"));

        // Opens the first note in the list. Deleting it needs the dialog's positive button.
        SalesTestViews.clickUp(SalesTestViews.all(detail.findViewById(R.id.rv_note), R.id.tv_content).get(0));
        NoteDetailActivity note = SalesTestViews.over(detail, NoteDetailActivity.class);
        note.findViewById(R.id.ll_note_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SalesTestViews.backTo(note, detail);
        AppTest.waitFor(() -> !AppTest.texts(detail).contains("约周五看厂") && AppTest.texts(detail).contains("这个客户还没有笔记"));
    }

    @Test
    public void aNotePinnedInTheSearchStaysPinnedAsTheKeywordGrows() {
        JsonObject customer = SalesTestViews.record("customer", "customer_name", "金桥五金", "1", null);
        JsonObject row = new JsonObject();
        row.addProperty("type", "1");
        row.addProperty("_target", Store.str(customer, "customer_id"));
        row.addProperty("_company", "1");
        row.addProperty("content", "样品已寄出");
        row.addProperty("is_top", "0");
        // The create time is in seconds and one hour back, e.g. 1700003600000 ms gives 1700003600
        // - 3600 = 1700000000.
        row.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000 - 3600));
        row.addProperty("update_time", "0");
        AppTest.server().store().insert("note", row);
        AppTest.logIn();
        Note note = new Note();
        // The id is read from the same object that was passed to insert, which has set it there.
        note.setNoteId(Long.parseLong(Store.str(row, "id")));
        note.setContent("样品已寄出");
        note.setCreateTime(Long.parseLong(Store.str(row, "create_time")));
        NoteEntity notes = new NoteEntity();
        notes.setNoteList(Collections.singletonList(note));
        // The search screen gets the one-note list in its note extra, with isManager true and type
        // 0 for the customer.
        NoteSearchActivity screen = AppTest.start(new Intent(AppTest.context(), NoteSearchActivity.class).putExtra("note", notes)
                .putExtra("id", Long.parseLong(Store.str(customer, "customer_id"))).putExtra("isManager", true).putExtra("type", 0));

        EditText search = screen.findViewById(R.id.et_search);
        search.setText("样品");
        View results = screen.findViewById(R.id.rv_note_search);
        // 样品 matches the one note, so one pin icon shows.
        AppTest.waitFor(() -> SalesTestViews.all(results, R.id.iv_note_top).size() == 1);
        SalesTestViews.all(results, R.id.iv_note_top).get(0).performClick();
        // Pinning must reach the store as is_top 1 and turn the icon red.
        AppTest.waitFor(() -> "1".equals(Store.str(row, "is_top")) && pinned(results));
        // A longer keyword re-runs the search, and the same note must still show as pinned.
        search.setText("样品已");
        AppTest.waitFor(() -> SalesTestViews.all(results, R.id.iv_note_top).size() == 1);
        assertTrue(pinned(results));
    }

    /** Whether the one result shows the red (pinned) pin. */
    private static boolean pinned(View results) {
        // Compares the resource the pin's drawable was created from with the red pin.
        ImageView pin = (ImageView) SalesTestViews.all(results, R.id.iv_note_top).get(0);
        return shadowOf(pin.getDrawable()).getCreatedFromResId() == R.drawable.btn_settop_red;
    }
}
