/*
 * Checks each permission with ContextCompat.checkSelfPermission and fails on the first one that is
 * not granted. An empty argument list passes and returns true.
 */
package com.selnetor.goengine.permission.checker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 按系统的授权状态检查
 */
public final class StandardChecker implements PermissionChecker {

    @Override
    public boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
