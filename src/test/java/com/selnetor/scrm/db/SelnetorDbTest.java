package com.selnetor.scrm.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.selnetor.goengine.utils.Utils;
import com.selnetor.scrm.engine.db.Contact;
import com.selnetor.scrm.engine.db.Department;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/**
 * The per-user directory database: greenDAO's DaoMaster on Robolectric's SQLite, opened by
 * SelnetorDb as login opens it (switchUser with the member id), filled the way the directory sync
 * fills it (member JSON parsed with Gson, then the table classes).
 */
@RunWith(RobolectricTestRunner.class)
public class SelnetorDbTest {
    private static final String MEMBER_JSON = "{\"member_id\":43,\"member_name\":\"张三\",\"mobile\":\"13800001111\","
            + "\"email\":\"zhang@example.com\",\"department_id\":5,\"status\":1,\"name_quanpin\":\"zhangsan\","
            + "\"name_initial\":\"Z\",\"name_initial_all\":\"zs\",\"is_department_top_leader\":1,\"sort\":2,"
            + "\"last_update_time\":\"1700000000\",\"work_address\":{\"province\":1,\"city\":2},"
            + "\"role_group\":[{\"role_group_id\":7,\"role_list\":[70,71]}]}";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
    }

    @Test
    public void syncedDirectoryRoundTripsThroughTheMembersDatabase() throws Exception {
        SelnetorDb.switchUser(42L);
        DepartmentTb.getInstance().replaceAll(Collections.singletonList(new Department(5L, 0L, "销售部", 43L, 1, 1L, 1,
                1700000000L, null, 1, "1700000000", 1, "xiaoshoubu", "X", "xsb")));
        ContactTb.getInstance().saveAll(Collections.singletonList(new Gson().fromJson(MEMBER_JSON, Contact.class)));

        assertTrue(app.getDatabasePath("selnetor42.db").exists());
        Contact back = ContactTb.getInstance().findByMemberId(43L);
        assertEquals("张三", back.getMemberName());
        assertEquals(Long.valueOf(5L), back.getDepartmentId());
        assertEquals(1, back.getIsDepartmentTopLeader());
        assertEquals("{\"province\":1,\"city\":2}", back.getWorkAddress());
        assertEquals("1700000000", ContactTb.getInstance().getLatestUpdateTime());

        // The role group the sync stored as JSON text is what role filtering reads.
        assertEquals(1, ContactTb.getInstance().listByRole(7L, 71L, null, null).size());
        assertTrue(ContactTb.getInstance().listByRole(7L, 72L, null, null).isEmpty());

        // A pinyin search goes through greenDAO's LIKE and marks the matched part of the name.
        List<Contact> found = ContactTb.getInstance().search("zhang");
        assertEquals(1, found.size());
        assertEquals(0, found.get(0).getStartIndex());
        assertEquals("销售部", DepartmentTb.getInstance().queryTopDepartments().get(0).getDepartmentName());
    }

    @Test
    public void anotherMembersLoginOpensTheirOwnDatabase() throws Exception {
        SelnetorDb.switchUser(42L);
        ContactTb.getInstance().saveAll(Collections.singletonList(new Gson().fromJson(MEMBER_JSON, Contact.class)));

        SelnetorDb.switchUser(7L);
        assertTrue(app.getDatabasePath("selnetor7.db").exists());
        assertNull(ContactTb.getInstance().findActiveByMemberId(43L));
        assertEquals(0, ContactTb.getInstance().countActive());

        SelnetorDb.switchUser(42L);
        assertEquals("张三", ContactTb.getInstance().findActiveByMemberId(43L).getMemberName());
    }
}
