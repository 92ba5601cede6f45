/*
 * Plugs this module into the host's ConfigModule hooks. applyOptions initialises Utils with the
 * given context, and the inject methods append this module's app and activity lifecycle callbacks
 * to the lists they are given, leaving the fragment list unchanged.
 */
package com.selnetor.component.netdisk.app.config;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.selnetor.component.netdisk.app.AppLifecyclesImpl;
import com.selnetor.goengine.base.delegate.AppLifecycles;
import com.selnetor.goengine.integration.ConfigModule;
import com.selnetor.goengine.utils.Utils;
import com.selnetor.scrm.app.ActivityLifecycleCallbacksImpl;

import java.util.List;

public class GlobalConfiguration implements ConfigModule {
    @Override
    public void applyOptions(Context context) {
        Utils.init(context);
    }

    @Override
    public void injectAppLifecycles(Context context, List<AppLifecycles> lifecycles) {
        // Each call adds a new instance, so calling this twice registers AppLifecyclesImpl twice.
        lifecycles.add(new AppLifecyclesImpl());
    }

    @Override
    public void injectActivityLifecycles(Context context, List<Application.ActivityLifecycleCallbacks> lifecycles) {
        lifecycles.add(new ActivityLifecycleCallbacksImpl());
    }

    @Override
    public void injectFragmentLifecycles(Context context, List<FragmentManager.FragmentLifecycleCallbacks> lifecycles) {
    }
}
