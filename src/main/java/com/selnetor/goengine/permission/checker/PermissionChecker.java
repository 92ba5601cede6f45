/*
 * Contract for deciding whether a context holds the given permissions.
 */
package com.selnetor.goengine.permission.checker;

import android.content.Context;

/**
 * 检查是否已获得权限
 */
public interface PermissionChecker {

    boolean hasPermission(Context context, String... permissions);
}
