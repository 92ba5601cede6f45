/*
 * Collects application, activity and fragment lifecycle hooks from config modules and runs them in
 * step with the Application. The constructor asks each module parsed from the manifest to add to
 * three lists. attachBaseContext and onCreate forward to the app hooks, and onCreate also
 * initializes AppManager, applies module options and registers the activity callbacks. onTerminate
 * undoes those registrations, runs the app hooks' onTerminate, then clears its references.
 */
package com.selnetor.goengine.base.delegate;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.selnetor.goengine.integration.ActivityLifecycle;
import com.selnetor.goengine.integration.AppManager;
import com.selnetor.goengine.integration.ConfigModule;
import com.selnetor.goengine.integration.ManifestParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: Application的管理类
 */

public class AppDelegate implements AppLifecycles {

    private List<AppLifecycles>                        appLifecycles;
    private List<Application.ActivityLifecycleCallbacks> activityCallbacksList;
    private List<ConfigModule>                         configModules;
    /**
     * Passed only to the internal ActivityLifecycle created in onCreate.
     */
    private List<FragmentManager.FragmentLifecycleCallbacks> fragmentCallbacks;
    private Application                                application;
    private Application.ActivityLifecycleCallbacks activityCallbacks;

    /**
     * 用于管理{@link AppLifecycles}，{@link Activity#onCreate(Bundle)}
     * {@link Application.ActivityLifecycleCallbacks}三者的生命周期,使其与Application一致
     * {@link Fragment}的生命周期也由此类管理
     */
    public AppDelegate(@NonNull Context context) {
        this.appLifecycles = new ArrayList<>();
        this.activityCallbacksList = new ArrayList<>();
        this.fragmentCallbacks = new ArrayList<>();
        this.configModules = new ManifestParser(context).parse();

        // Each module appends to the shared lists, so hooks from several modules run in module
        // order.
        for (ConfigModule module : configModules) {
            module.injectAppLifecycles(context, this.appLifecycles);
            module.injectActivityLifecycles(context, this.activityCallbacksList);
            module.injectFragmentLifecycles(context, this.fragmentCallbacks);
        }
    }

    @Override
    public void attachBaseContext(@NonNull Context base) {
        for (AppLifecycles lifecycle : appLifecycles) {
            lifecycle.attachBaseContext(base);
        }
    }

    @Override
    public void onCreate(@NonNull Application application) {
        this.application = application;
        AppManager.init(this.application);

        for (ConfigModule module : configModules) {
            module.applyOptions(this.application);
        }

        // Modules are needed only up to applyOptions, so the list is released here.
        configModules = null;

        // The internal callback, built around the AppManager singleton and the fragment hooks, is
        // registered before any injected activity callback.
        activityCallbacks = new ActivityLifecycle(AppManager.getInstance(), this.fragmentCallbacks);
        this.application.registerActivityLifecycleCallbacks(activityCallbacks);

        for (Application.ActivityLifecycleCallbacks callback : activityCallbacksList) {
            this.application.registerActivityLifecycleCallbacks(callback);
        }

        // App hooks run last, after AppManager, the options and all activity callbacks are in
        // place.
        for (AppLifecycles lifecycle : appLifecycles) {
            lifecycle.onCreate(this.application);
        }

    }

    @Override
    public void onTerminate(@NonNull Application application) {
        // A non-null activityCallbacks shows onCreate ran, so only then are AppManager released
        // and the internal callback removed.
        if (activityCallbacks != null) {
            AppManager.getInstance().release();
            this.application.unregisterActivityLifecycleCallbacks(activityCallbacks);
        }

        if (activityCallbacksList != null && !activityCallbacksList.isEmpty()) {
            for (Application.ActivityLifecycleCallbacks callbacks : activityCallbacksList) {
                this.application.unregisterActivityLifecycleCallbacks(callbacks);
            }
        }

        if (appLifecycles != null && !appLifecycles.isEmpty()) {
            for (AppLifecycles lifecycle : appLifecycles) {
                lifecycle.onTerminate(this.application);
            }
        }

        this.activityCallbacks = null;
        this.activityCallbacksList = null;
        this.appLifecycles = null;
        this.application = null;
    }
}
