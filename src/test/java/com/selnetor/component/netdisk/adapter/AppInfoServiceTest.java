package com.selnetor.component.netdisk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selnetor.goservice.app.service.AppInfoService;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.other.AppInfoServiceImpl;
import com.selnetor.scrm.testing.AppTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The app-info service the net disk reaches through ARouter. Its list adapter gets it
 * injected by the committed Autowired class and names a sharer from the directory; the service
 * answers with the signed-in session.
 */
@RunWith(RobolectricTestRunner.class)
public class AppInfoServiceTest {

    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void netDiskGetsTheAppInfoServiceInjected() {
        AppTest.logIn();
        NetDiskFolderAdapter adapter = new NetDiskFolderAdapter(0, new ArrayList<>(), 9);
        AppInfoService service = adapter.mAppInfoService;
        assertNotNull(service);
        assertSame(AppInfoServiceImpl.class, service.getClass());
        assertSame(service, ARouter.getInstance().navigation(AppInfoService.class));

        assertEquals("李娜", service.getUserNameById(2L));
        assertEquals("", service.getUserNameById(999L));
        assertEquals(GlobalVariables.getInstance().getToken(), service.getToken());
        assertEquals(AppTest.server().url(), service.getBaseUrl());
        // The seeded administrator manages the company, so the net disk too.
        assertEquals(true, service.isNetDiskManager());
        assertFalse(service.isService());
    }
}
