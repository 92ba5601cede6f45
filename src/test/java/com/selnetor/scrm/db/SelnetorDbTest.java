/*
 * Each test gives Utils the Robolectric application, switches to a member's database and writes
 * through the table helpers, then reads the rows back. One test round-trips contacts, frequent
 * contacts, role groups and areas. The other shows that each member id opens its own file,
 * selnetor<id>.db, and that data stays in the file it was written to.
 */
package com.selnetor.scrm.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnetor.goengine.utils.Utils;
import com.selnetor.scrm.engine.db.Area;
import com.selnetor.scrm.engine.db.Contact;
import com.selnetor.scrm.engine.db.MsgEntity;
import com.selnetor.scrm.engine.db.OffenContact;
import com.selnetor.scrm.engine.db.RoleGroup;
import com.selnetor.scrm.engine.db.RoleGroupEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/**
 * The per-user database: greenDAO's DaoMaster on Robolectric's SQLite, opened by SelnetorDb the
 * way login opens it (switchUser with the member id) and filled the way the directory sync and
 * the push receiver fill it (server JSON parsed with Gson, then the table classes).
 */
@RunWith(RobolectricTestRunner.class)
public class SelnetorDbTest {
    /**
     * The asserts show what parsing and storage do to this JSON: department_id "5" reads back as
     * the Long 5, is_department_top_leader 1.0 reads back as the int 1, and work_address is kept
     * as its own JSON text with 44.0 and 4403.0 unchanged.
     */
    private static final String MEMBER_JSON = "{\"member_id\":\"43\",\"member_name\":\"张三\",\"mobile\":\"13800001111\","
            + "\"department_id\":\"5\",\"status\":1.0,\"name_quanpin\":\"zhangsan\",\"is_department_top_leader\":1.0,"
            + "\"last_update_time\":\"1700000000\",\"work_address\":{\"province\":44.0,\"city\":4403.0},"
            + "\"role_group\":[{\"role_group_id\":7.0,\"role_list\":[70.0,71.0]}]}";
    private static final String MESSAGE_JSON = "{\"message_id\":\"9\",\"app_id\":\"12\",\"subject\":\"新邮件\","
            + "\"status\":0,\"send_time\":1700000000}";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
    }

    @Test
    public void syncedDataRoundTripsThroughTheMembersDatabase() throws Exception {
        Gson gson = new Gson();
        // Opens selnetor42.db; the file check comes after the writes.
        SelnetorDb.switchUser(42L);
        SelnetorDb.getSession().getContactDao().insertOrReplaceInTx(gson.fromJson(MEMBER_JSON, Contact.class));
        // Member id 43 matches the contact inserted above, so getMemberContacts finds it. The last
        // argument is the time getLastUpdateTime returns.
        OffenContact often = new OffenContact(null, 43L, 0, 1, "1700000000");
        OffenContactTb.create().saveContacts(Collections.singletonList(often));
        RoleGroupTb.create().saveRoleGroups(gson.fromJson("{\"role_group\":[{\"role_group_id\":\"7\","
                + "\"role_group_name\":\"销售\",\"role_list\":[{\"role_id\":\"70\",\"role_name\":\"经理\"}]}]}", RoleGroup.class));
        // The anonymous TypeToken subclass keeps the List<Area> element type, so Gson builds Area
        // objects.
        List<Area> areas = gson.fromJson("[{\"id\":\"2\",\"province_id\":\"44\",\"city_id\":\"4403\",\"area_id\":\"0\","
                + "\"name\":\"深圳市\",\"status\":\"1\",\"last_update_time\":1700000000}]", new TypeToken<List<Area>>() {
        }.getType());
        AreaTb.getInstance().saveAll(areas);

        assertTrue(app.getDatabasePath("selnetor42.db").exists());
        Contact back = OffenContactTb.create().getMemberContacts().get(0);
        assertEquals("张三", back.getMemberName());
        assertEquals(Long.valueOf(5L), back.getDepartmentId());
        assertEquals(1, back.getIsDepartmentTopLeader());
        assertEquals("{\"province\":44.0,\"city\":4403.0}", back.getWorkAddress());
        assertEquals("1700000000", OffenContactTb.create().getLastUpdateTime());

        RoleGroupEntity group = RoleGroupTb.create().getRoleGroupsWithRoles().get(0);
        assertEquals("销售", group.getRoleGroupName());
        assertEquals("经理", group.getSubList().get(0).getRoleName());
        assertEquals("深圳市", AreaTb.getInstance().findByCityId(4403).getName());
        // The latest time comes from the saved area's last_update_time, 1700000000.
        assertEquals(1700000000L, AreaTb.getInstance().getLatestUpdateTime());
    }

    @Test
    public void anotherMembersLoginOpensTheirOwnDatabase() throws Exception {
        SelnetorDb.switchUser(42L);
        MessageTb.getInstance().save(new Gson().fromJson(MESSAGE_JSON, MsgEntity.class));
        // The message exists only in member 42's database.
        assertEquals(Long.valueOf(1), MessageTb.getInstance().countByAppId(12L));

        SelnetorDb.switchUser(7L);
        assertTrue(app.getDatabasePath("selnetor7.db").exists());
        // Member 7's new database has no pending messages, so nothing written for 42 shows up
        // here.
        assertEquals(Long.valueOf(0), MessageTb.getInstance().countPending());

        SelnetorDb.switchUser(42L);
        // Switching back reopens 42's file, and the message saved earlier is still there.
        assertEquals("新邮件", MessageTb.getInstance().getByMessageId(9L).getSubject());
    }
}
