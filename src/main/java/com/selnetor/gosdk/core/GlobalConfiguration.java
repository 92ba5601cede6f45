/*
 * Supplies the framework's configuration hooks. initComponents starts the Utils and GoHttp helpers
 * with the given context. injectAppLifecycles appends one application callback that initialises
 * ARouter when the application is created. The activity and fragment hooks add nothing to their
 * lists.
 */
package com.selnetor.gosdk.core;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selnetor.goengine.base.delegate.AppLifecycles;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.integration.ConfigModule;
import com.selnetor.goengine.utils.Utils;

import java.util.List;

/**
 * 框架配置实现
 */

public class GlobalConfiguration implements ConfigModule {
    @Override
    public void initComponents(Context context) {
        Utils.init(context);
        GoHttp.init(context);
    }

    @Override
    public void injectAppLifecycles(Context context, List<AppLifecycles> lifecycles) {
        // Appending keeps any callbacks already in the shared list rather than replacing them.
        lifecycles.add(new AppLifecycles() {
            @Override
            public void onCreate(@NonNull Application application) {
                // ARouter has to be initialised before any route is built, such as the navigations
                // in RouterUtils.
                ARouter.init(application);
            }

            @Override
            public void attachBaseContext(@NonNull Context context) {

            }

            @Override
            public void onTerminate(@NonNull Application application) {

            }
        });
    }

    @Override
    public void injectActivityLifecycles(Context context, List<Application.ActivityLifecycleCallbacks> lifecycles) {

    }

    @Override
    public void injectFragmentLifecycles(Context context, List<FragmentManager.FragmentLifecycleCallbacks> lifecycles) {

    }
}
