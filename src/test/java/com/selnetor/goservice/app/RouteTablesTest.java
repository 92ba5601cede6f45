package com.selnetor.goservice.app;

import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.alibaba.android.arouter.facade.service.InterceptorService;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ARouter starts from the registered route tables (no dex scan under Robolectric): its own interceptor
 * service, which every activity navigation goes through, is found by path.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteTablesTest {

    @Test
    public void initLoadsTheRegisteredTables() {
        Application app = RuntimeEnvironment.getApplication();
        RouteTables.register(app);
        ARouter.init(app);

        Object interceptors = ARouter.getInstance().build("/arouter/service/interceptor").navigation();
        assertNotNull(interceptors);
        assertNotNull(ARouter.getInstance().navigation(InterceptorService.class));
    }
}
