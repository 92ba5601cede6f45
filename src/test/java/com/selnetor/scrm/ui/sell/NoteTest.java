package com.selnetor.scrm.ui.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.Note;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.sell.detail.note.newnote.NoteNewActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 32: a pinned follow-up note on a customer. */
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
}
