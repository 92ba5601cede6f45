package com.selnetor.component.netdisk;

import static com.selnetor.component.netdisk.NetDiskTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.selnetor.component.netdisk.ui.disklist.mydisk.MyDiskActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetDiskSmokeTest {
    NetDiskTestSupport s = new NetDiskTestSupport();

    @After
    public void tearDown() {
        s.stop();
    }

    MyDiskActivity open() {
        ActivityController<MyDiskActivity> c = Robolectric.buildActivity(MyDiskActivity.class).create();
        c.get().mService = appInfo(true);
        c.start().resume().visible();
        settle();
        return c.get();
    }

    @Test
    public void createFolderAndMoveIntoItself() throws Exception {
        s.start("13800138000");
        MyDiskActivity a = open();
        a.findViewById(R.id.tv_create_file).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_infoInput)).setText("项目");
        d.findViewById(R.id.btn_confirm).performClick();
        settle();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        RecyclerView rv = a.findViewById(R.id.rv_disk_folder_list);
        TextView name = row(rv, 0).findViewById(R.id.tv_folderName);
        assertEquals("项目", name.getText().toString());
        System.out.println(s.call("file_service/v3/netdisk/list", "list_type", "my"));
        // open the folder
        row(rv, 0).performClick();
        settle();
        System.out.println("TITLE " + a.getTitle() + " count " + rv.getAdapter().getItemCount());
        a.onBackPressed();
        settle();
        System.out.println("TITLE back " + a.getTitle() + " count " + rv.getAdapter().getItemCount());
        // item menu
        row(rv, 0).findViewById(R.id.mrl_folderEdit).performClick();
        settle();
        System.out.println("popup " + org.robolectric.shadows.ShadowPopupWindow.class);
    }
}
