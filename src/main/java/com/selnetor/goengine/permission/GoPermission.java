/*
 * Static entry point for runtime permissions. with picks a request type by platform level, and the
 * other helpers check for permanently denied permissions or open the app's settings page.
 */
package com.selnetor.goengine.permission;

import android.content.Context;
import android.os.Build;

import com.selnetor.goengine.permission.source.ContextSource;
import com.selnetor.goengine.permission.source.Source;

import java.util.List;

/**
 * 运行时权限请求的入口：
 * {@code GoPermission.with(activity).setPermissions(..).setRationale(..).onGranted(..).onDenied(..).request()}
 */
public final class GoPermission {

    private GoPermission() {
    }

    public static Request with(Context context) {
        Source source = new ContextSource(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // MRequest is used from API 23, where runtime permissions exist. Older devices get
            // LRequest.
            return new MRequest(source);
        }
        return new LRequest(source);
    }

    /**
     * 被拒绝的权限中是否有用户选了“不再询问”的（系统不再弹窗，只能去设置页授权）
     */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
        Source source = new ContextSource(context);
        for (String permission : deniedPermissions) {
            // Returns at the first permission for which the source reports no rationale. An empty
            // list gives false.
            if (!source.isShowRationalePermission(permission)) {
                return true;
            }
        }
        return false;
    }

    public static SettingService permissionSetting(Context context) {
        return new SettingService(context);
    }
}
