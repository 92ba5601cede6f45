/*
 * Handles permission requests below API 23 with one synchronous check: request() tests each
 * permission with a shared StrictChecker and reports at once, with no dialog or rationale step.
 * The builder-style setters store the permissions and callbacks and must run before request(),
 * which iterates over the permission array. If any check fails, onDenied receives just the failing
 * permissions; otherwise onGranted receives the whole requested list.
 */
package com.selnetor.goengine.permission;

import android.support.annotation.NonNull;

import com.selnetor.goengine.permission.checker.PermissionChecker;
import com.selnetor.goengine.permission.checker.StrictChecker;
import com.selnetor.goengine.permission.source.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * API < 23的请求处理
 */
class LRequest implements Request {
    private static final PermissionChecker checker = new StrictChecker();

    private Source   source;
    private String[] permissions;

    private Action deniedAction;
    private Action grantedAction;

    LRequest(Source source) {
        this.source = source;
    }

    @NonNull
    @Override
    public Request setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    @NonNull
    @Override
    public Request setRationale(Rationale rationale) {
        // The rationale is dropped without being stored, so it never affects this request.
        return this;
    }

    @NonNull
    @Override
    public Request onGranted(Action<List<String>> granted) {
        this.grantedAction = granted;
        return this;
    }

    @NonNull
    @Override
    public Request onDenied(Action<List<String>> denied) {
        this.deniedAction = denied;
        return this;
    }

    @Override
    public void request() {
        List<String> deniedPerms = getDeniedPermissions(source, permissions);
        if (deniedPerms.isEmpty()) {
            notifyGranted();
        } else {
            notifyDenied(deniedPerms);
        }
    }

    /**
     * 通知权限授权成功
     */
    private void notifyGranted() {
        if (grantedAction != null) {
            // The granted callback always gets every requested permission, in the order they were
            // set.
            List<String> includeSuccessPermissions = Arrays.asList(permissions);
            // Exceptions from the granted callback are caught and printed, whereas notifyDenied
            // lets them propagate to the caller of request().
            try {
                grantedAction.onAction(includeSuccessPermissions);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通知权限授权失败
     *
     * @param deniedPermissions
     *         失败的权限
     */
    private void notifyDenied(@NonNull List<String> deniedPermissions) {
        if (deniedAction != null) {
            deniedAction.onAction(deniedPermissions);
        }
    }

    /**
     * 使用权限检查器对失败权限进行检查(一次扫描获取所有失败权限)
     *
     * @param source
     *         请求资源类
     * @param permissions
     *         请求的权限
     * @return 失败的权限
     */
    private static List<String> getDeniedPermissions(@NonNull final Source source, @NonNull final String... permissions) {
        // Example: checking CAMERA and RECORD_AUDIO with only CAMERA failing returns [CAMERA]; the
        // order follows the input array.
        List<String> denied = new ArrayList<>(1);
        for (String permission : permissions) {
            if (!checker.hasPermission(source.getContext(), permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
