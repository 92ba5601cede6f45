/*
 * Checks that logging in fills the local directory tables from the replacement server, and that a
 * later sync brings in a member added on the server afterwards. The expected counts come from the
 * server's rows for company 1 and are compared with DepartmentTb, PositionTb and ContactTb. Then a
 * new member row is inserted and the sync runs again, and ContactTb must have grown by exactly
 * that one contact.
 */
package com.selnetor.scrm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.selnetor.scrm.db.ContactTb;
import com.selnetor.scrm.db.DepartmentTb;
import com.selnetor.scrm.db.PositionTb;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.engine.db.Contact;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.stubs.server.ReplacementServer;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The directory sync (SyncService, through api_proxy and the zlib member list) fills the
 * user's tables, and a member the server adds later comes in with the next sync.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void fillsTheDirectoryTablesAndPicksUpANewMember() throws Exception {
        AppTest.logIn();
        Store store = AppTest.server().store();

        assertEquals(inCompany(store.rows("department")), DepartmentTb.getInstance().queryAll().size());
        assertEquals(inCompany(store.rows("position")), PositionTb.create().getPositions().size());
        int members = ContactTb.getInstance().listAll().size();
        assertEquals(inCompany(store.rows("member")), members);
        assertEquals(Store.str(store.row("company", "1"), "company_name"),
                GlobalVariables.getInstance().getCompanyInfo().getCompanyName());

        // The new member copies member 2's fields with its own id, account and name. Its update
        // time is in seconds, one minute past the current clock, so it is later than when the
        // login's sync ran.
        JsonObject member = store.row("member", "2").deepCopy();
        member.addProperty("member_id", "90");
        member.addProperty("account", "13800138090");
        member.addProperty("mobile", "13800138090");
        member.addProperty("member_name", "王芳");
        member.addProperty("last_update_time", String.valueOf(System.currentTimeMillis() / 1000 + 60));
        store.insert("member", member);

        assertTrue(AppTest.syncDirectory());
        List<Contact> contacts = ContactTb.getInstance().listAll();
        assertEquals(members + 1, contacts.size());
        assertTrue(contacts.stream().anyMatch(c -> c.getMemberId() == 90L && "王芳".equals(c.getMemberName())));
        // The server is started once and shared by the test classes, so the added row is taken out
        // again.
        store.delete("member", "90");
    }

    /**
     * A row with no company_id counts as company 1's: of rows with company_id "1", "93" and none,
     * 2 are counted.
     */
    private static long inCompany(List<JsonObject> rows) {
        return rows.stream().filter(r -> !r.has("company_id") || "1".equals(Store.str(r, "company_id"))).count();
    }
}
