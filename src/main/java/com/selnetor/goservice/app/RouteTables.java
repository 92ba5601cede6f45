package com.selnetor.goservice.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Registers ARouter's route tables without the auto-register build plugin and without scanning the dex
 * files: before {@code ARouter.init(application)}, it stores the table class names in ARouter's router-map
 * cache for the installed version, so init loads them from that cache ("Load router map from cache").
 * Do not call {@code ARouter.openDebug()}: in debug mode init rebuilds the map by scanning the dex files.
 */
public final class RouteTables {

    /** ARouter's own tables (arouter-api: interceptor and autowired services) and the app's. */
    static final Set<String> TABLES = new HashSet<>(Arrays.asList(
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$app"));

    private RouteTables() {
    }

    /**
     * Call before {@code ARouter.init(application)}.
     */
    public static void register(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("package info of " + context.getPackageName(), e);
        }
        context.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
                .putStringSet("ROUTER_MAP", TABLES)
                .putString("LAST_VERSION_NAME", info.versionName)
                .putInt("LAST_VERSION_CODE", info.versionCode)
                .commit();
    }
}
