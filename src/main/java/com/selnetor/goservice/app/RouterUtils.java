/*
 * Wraps ARouter calls so callers give only a path, plus, for the net disk, an open type, a maximum
 * file count and a request code. The extras are stored under the NetDiskKeys names, so the target
 * page needs to read them with the same keys.
 */
package com.selnetor.goservice.app;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selnetor.goservice.app.paramkeys.NetDiskKeys;

/**
 * @描述 简单封装
 */
public class RouterUtils {

    /**
     * Throwing here blocks creating an instance even by reflection. Only the static methods are
     * meant to be used.
     */
    private RouterUtils() {
        throw new IllegalStateException("you can't instantiate me!");
    }

    public static final String PARAMS ="params";


    public static void navigation(String path) {
        ARouter.getInstance()
                .build(path)
                .navigation();

    }

    /**
     * Uses the given Context to start the target instead of the no-argument form above.
     */
    public static void navigation(Context context, String path) {
        ARouter.getInstance()
                .build(path)
                .navigation(context);

    }


    public static void toNetDisk(Activity activity, String path, int opentype, int maxcount, int requestCode) {

        // Navigation with a request code starts the page for a result, which comes back to the
        // activity with that code.
        ARouter.getInstance()
                .build(path)
                .withInt(NetDiskKeys.OPEN_TYPE, opentype)
                .withInt(NetDiskKeys.FILE_MAX_COUNT, maxcount)
                .navigation(activity, requestCode);

    }

}
