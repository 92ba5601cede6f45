/*
 * Combines the standard and strict checkers. && stops after a standard failure, so the strict
 * check runs only once the standard one passes.
 */
package com.selnetor.goengine.permission.checker;

import android.content.Context;

/**
 * 系统授权状态与 AppOps 都通过才算有权限，用于系统弹窗返回后的复查
 */
public final class DoubleChecker implements PermissionChecker {

    private final PermissionChecker standard = new StandardChecker();
    private final PermissionChecker strict = new StrictChecker();

    @Override
    public boolean hasPermission(Context context, String... permissions) {
        return standard.hasPermission(context, permissions) && strict.hasPermission(context, permissions);
    }
}
