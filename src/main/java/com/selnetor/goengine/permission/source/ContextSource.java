/*
 * Source backed by a plain Context, which it returns as is; the rationale question can only be
 * answered when that Context is an Activity.
 */
package com.selnetor.goengine.permission.source;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

/**
 * 以 Context 发起请求；只有 Activity 能给出是否需要说明
 */
public class ContextSource extends Source {

    private final Context context;

    public ContextSource(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean isShowRationalePermission(String permission) {
        // Runtime rationale exists only from Android 6.0, and shouldShowRequestPermissionRationale
        // is an Activity method, so a service or application context gets false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !(context instanceof Activity)) {
            return false;
        }
        return ((Activity) context).shouldShowRequestPermissionRationale(permission);
    }
}
