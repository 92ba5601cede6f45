/*
 * Opens the net-disk home and checks its my-disk label, then taps the my-disk and company-disk
 * entries in turn. For each one, it checks that the opened list shows the folder made in that disk
 * and that the screen has its title.
 */
package com.selnetor.component.netdisk;

import static com.selnetor.component.netdisk.NetDiskTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selnetor.component.netdisk.ui.disklist.companydisk.CompanyDiskActivity;
import com.selnetor.component.netdisk.ui.disklist.mydisk.MyDiskActivity;
import com.selnetor.component.netdisk.ui.home.NetWorkDiskHomeActivity;
import com.selnetor.scrm.testing.AppTest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The net-disk home offers the four disks; each opens that disk's list.
 */
@RunWith(RobolectricTestRunner.class)
public class NetWorkDiskHomeTest {
    private final NetDiskTestSupport s = new NetDiskTestSupport();

    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void homeOpensTheDisks() throws Exception {
        // One folder goes in each disk's root (type "0" my disk, "1" company), so row 0 of each
        // list shows which disk opened.
        s.start(com.selnetor.stubs.server.ReplacementServer.ACCOUNT);
        s.folder("0", "0", "合同");
        s.folder("1", "0", "制度");
        NetWorkDiskHomeActivity home = s.open(NetWorkDiskHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NetWorkDiskHomeActivity.class));
        assertEquals("我的网盘", ((TextView) home.findViewById(R.id.tv_disk_mine)).getText().toString());

        // s.next opens whatever the home started last, using its intent.
        home.findViewById(R.id.tv_disk_mine).performClick();
        MyDiskActivity mine = (MyDiskActivity) s.next(home);
        RecyclerView list = mine.findViewById(R.id.rv_disk_folder_list);
        assertEquals("合同", ((TextView) row(list, 0).findViewById(R.id.tv_folderName)).getText().toString());
        assertEquals("我的网盘", mine.getTitle().toString());

        // The home is still open, so it can start the company disk next; s.next takes that newly
        // started screen.
        home.findViewById(R.id.tv_disk_company).performClick();
        CompanyDiskActivity company = (CompanyDiskActivity) s.next(home);
        list = company.findViewById(R.id.rv_disk_folder_list);
        assertEquals("制度", ((TextView) row(list, 0).findViewById(R.id.tv_folderName)).getText().toString());
        assertTrue(company.getTitle().toString().contains("公司网盘"));
    }
}
