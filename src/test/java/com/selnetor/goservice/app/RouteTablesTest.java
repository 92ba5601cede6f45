package com.selnetor.goservice.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.facade.service.InterceptorService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selnetor.component.netdisk.ui.disklist.mydisk.MyDiskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ARouter starts from the registered route tables (no dex scan under Robolectric): its own interceptor service,
 * which every activity navigation goes through, and an app route are found by path.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteTablesTest {

    @Test
    public void initLoadsTheRegisteredTables() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RouteTables.register(app);
        ARouter.init(app);

        assertNotNull(ARouter.getInstance().build("/arouter/service/interceptor").navigation());
        assertNotNull(ARouter.getInstance().navigation(InterceptorService.class));

        // The interceptors run on ARouter's pool, then the activity starts on the main thread.
        ARouter.getInstance().build("/netdisk/MyDiskActivity").navigation(app);
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(MyDiskActivity.class.getName(), started.getComponent().getClassName());
    }
}
