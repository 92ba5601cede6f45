/*
 * A single Robolectric test for MemberChooseDetailActivity. The chosen members go in as a sticky
 * list on the default EventBus before the screen starts, one row's remove control is clicked, and
 * confirming posts a ChooseContactEvent that onBack stores in the volatile field for the asserts.
 */
package com.selnetor.scrm.ui.other.choose.member.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.scrm.R;
import com.selnetor.scrm.db.ContactTb;
import com.selnetor.scrm.engine.db.Contact;
import com.selnetor.scrm.engine.event.ChooseContactEvent;
import com.selnetor.scrm.entity.MultiContactEntity;
import com.selnetor.scrm.testing.AppTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The member picker's list of the members chosen (built, opened by no screen): one is taken off, the rest go back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MemberChooseDetailTest {
    /**
     * Set only by onBack; it stays null if the confirm posts nothing, so the first assert would
     * then fail with an exception.
     */
    private volatile ChooseContactEvent back;

    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Subscribe
    public void onBack(ChooseContactEvent event) {
        back = event;
    }

    @Test
    public void memberTakenOffTheListAndTheRestGoBack() throws Exception {
        AppTest.logIn();
        ArrayList<MultiChoices> chosen = new ArrayList<>();
        // Takes members 2 and 3 from the local contact table, in the order the table lists them.
        for (Contact c : ContactTb.getInstance().listAll())
            if (c.getMemberId() == 2L || c.getMemberId() == 3L) chosen.add(new MultiContactEntity(c));
        // Posted sticky before the screen starts, so the list is already there when the screen
        // looks for it.
        EventBus.getDefault().postSticky(chosen);
        EventBus.getDefault().register(this);

        MemberChooseDetailActivity detail = AppTest.start(new Intent(AppTest.context(), MemberChooseDetailActivity.class));
        RecyclerView rows = detail.findViewById(R.id.rv_topContact);
        AppTest.waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);
        // The control with the call icon's id takes the row off; the asserts show that row 0 held
        // member 2.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_contact_call).performClick();
        AppTest.idle();
        detail.findViewById(R.id.btn_member_detail_sure).performClick();

        // The event comes back flagged fresh and carries only the member left, id 3.
        assertTrue(back.isFresh());
        assertEquals(1, back.getSelectList().size());
        assertEquals(Long.valueOf(3L), back.getSelectList().get(0).getId());
        assertTrue(detail.isFinishing());
    }
}
