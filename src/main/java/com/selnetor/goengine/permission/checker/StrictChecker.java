/*
 * Checks permissions in two stages: the standard grant check first, then, from Android 6.0,
 * whether AppOps has the matching operation set to ignored for this app's uid and package.
 */
package com.selnetor.goengine.permission.checker;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * 除系统授权状态外，还检查 AppOps 中该权限对应的操作是否被禁止
 */
public final class StrictChecker implements PermissionChecker {

    private final PermissionChecker standard = new StandardChecker();

    @Override
    public boolean hasPermission(Context context, String... permissions) {
        if (!standard.hasPermission(context, permissions)) {
            return false;
        }
        // permissionToOp and the AppOps check exist from Android 6.0 (API 23), so earlier versions
        // rely on the standard result alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Without the AppOps service the standard result stands.
        if (appOps == null) {
            return true;
        }
        for (String permission : permissions) {
            // permissionToOp gives null for permissions with no AppOps operation, and those are
            // skipped. Only MODE_IGNORED fails the check; every other mode counts as granted.
            String op = AppOpsManager.permissionToOp(permission);
            if (op != null && appOps.checkOpNoThrow(op, Process.myUid(), context.getPackageName())
                    == AppOpsManager.MODE_IGNORED) {
                return false;
            }
        }
        return true;
    }
}
